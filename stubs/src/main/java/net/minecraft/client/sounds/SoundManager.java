// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager (see README: stubs/).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;

/**
 * Plays sounds without audio: keeps what is playing, ticks the tickable ones every client tick and drops
 * the stopped ones. A sound that does not loop lasts a fixed {@link #ONE_SHOT_TICKS} (there are no sound files
 * to give its length).
 */
public class SoundManager {
    public static final int ONE_SHOT_TICKS = 20;

    /** Plumbing: what is playing now. */
    public record Playing(ResourceLocation event, double x, double y, double z,
                          float volume, float pitch) {
    }

    /** Playing sounds with their ticks left; -1 plays until stopped. */
    private final Map<SoundInstance, Integer> active = new LinkedHashMap<>();

    public void play(SoundInstance sound) {
        if (active.containsKey(sound)) return;
        if (sound.getVolume() <= 0.0F && !sound.canStartSilent()) return;
        active.put(sound, sound.isLooping() ? -1 : ONE_SHOT_TICKS);
    }

    public void stop(SoundInstance sound) {
        active.remove(sound);
    }

    /** Stops every sound (leaving a level does this). */
    public void stop() {
        active.clear();
    }

    public void tick(boolean paused) {
        if (paused) return;
        for (SoundInstance sound : new ArrayList<>(active.keySet())) {
            if (sound instanceof TickableSoundInstance tickable) {
                if (!tickable.isStopped()) tickable.tick();
                if (tickable.isStopped()) {
                    active.remove(sound);
                    continue;
                }
            }
            active.computeIfPresent(sound, (s, left) -> left < 0 ? left : left > 1 ? left - 1 : null);
        }
    }

    public List<Playing> playing() {
        List<Playing> out = new ArrayList<>();
        for (SoundInstance s : active.keySet()) {
            out.add(new Playing(s.getLocation(), s.getX(), s.getY(), s.getZ(), s.getVolume(), s.getPitch()));
        }
        return out;
    }
}
