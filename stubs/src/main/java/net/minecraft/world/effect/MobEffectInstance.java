// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance (see README: stubs/).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private final int duration;
    private final int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /**
     * Shows the level even at amplifier 0, unlike Minecraft.
     */
    @Override public String toString() { return effect.value() + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
