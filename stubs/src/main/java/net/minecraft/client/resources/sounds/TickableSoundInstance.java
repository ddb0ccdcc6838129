// Stand-in for Minecraft's net.minecraft.client.resources.sounds.TickableSoundInstance (see README: stubs/).
package net.minecraft.client.resources.sounds;

/** A sound the sound manager ticks every client tick until it says it has stopped. */
public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
