// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect (see README: stubs/).
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;

public class MobEffect {
    /**
     * Category and color are ignored here.
     */
    protected MobEffect(MobEffectCategory category, int color) {
    }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.MOB_EFFECT.getKey(this)); }
}
