// Stand-in for Minecraft's net.minecraft.world.entity.player.Abilities (see README: stubs/).
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative: blocks and items are not used up. */
    public boolean instabuild;
}
