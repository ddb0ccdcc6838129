// Stand-in for Minecraft's net.minecraft.world.level.LevelReader (see README: stubs/).
package net.minecraft.world.level;

public interface LevelReader extends BlockAndTintGetter {
}
