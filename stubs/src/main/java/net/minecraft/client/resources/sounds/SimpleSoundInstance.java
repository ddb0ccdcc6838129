// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SimpleSoundInstance (see README: stubs/).
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound played once as it is: at a place in the world, or for the interface. */
public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch, RandomSource random,
                               double x, double y, double z) {
        super(event, source, random);
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** An interface sound (a click): everywhere at once, a quarter volume as the game plays them. */
    public static SimpleSoundInstance forUI(Holder<SoundEvent> event, float pitch) {
        // Unlike the game's, this has no relative or attenuation setting.
        return new SimpleSoundInstance(event.value(), SoundSource.MASTER, 0.25F, pitch, SoundInstance.createUnseededRandom(), 0, 0, 0);
    }
}
