// Stand-in for Minecraft's net.minecraft.world.entity.MobSpawnType (see README: stubs/).
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL,
    COMMAND
}
