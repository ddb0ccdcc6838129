// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectCategory (see README: stubs/).
package net.minecraft.world.effect;

public enum MobEffectCategory {
    HARMFUL
}
