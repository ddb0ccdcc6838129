// Stand-in for Minecraft's net.minecraft.world.entity.MobCategory (see README: stubs/).
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    MISC
}
