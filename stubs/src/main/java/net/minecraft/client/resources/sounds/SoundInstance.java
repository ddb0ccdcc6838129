// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance (see README: stubs/).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/** A sound to play: which event, where, how loud and how high. */
public interface SoundInstance {
    ResourceLocation getLocation();

    boolean isLooping();

    float getVolume();

    float getPitch();

    double getX();

    double getY();

    double getZ();

    /** Whether it may start at volume zero (a sound that fades in); others are skipped when silent. */
    default boolean canStartSilent() {
        return false;
    }

    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }
}
