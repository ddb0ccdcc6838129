// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor (see README: stubs/).
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
}
