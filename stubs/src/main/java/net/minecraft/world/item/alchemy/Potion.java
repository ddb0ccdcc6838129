// Stand-in for Minecraft's net.minecraft.world.item.alchemy.Potion (see README: stubs/).
package net.minecraft.world.item.alchemy;

/** Only named: the contamination clouds carry custom effects and no potion. */
public class Potion {
}
