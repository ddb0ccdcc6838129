// Stand-in for Minecraft's net.minecraft.world.level.BlockAndTintGetter (see README: stubs/).
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
