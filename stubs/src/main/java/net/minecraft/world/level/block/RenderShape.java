// Stand-in for Minecraft's net.minecraft.world.level.block.RenderShape (see README: stubs/).
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    MODEL
}
