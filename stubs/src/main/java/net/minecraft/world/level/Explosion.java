// Stand-in for Minecraft's net.minecraft.world.level.Explosion (see README: stubs/).
package net.minecraft.world.level;

/** A finished explosion; nothing asks it anything. */
public class Explosion {
}
