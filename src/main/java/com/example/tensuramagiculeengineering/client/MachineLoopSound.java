package com.example.tensuramagiculeengineering.client;

import com.example.tensuramagiculeengineering.config.InfuserConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

/**
 * The looping sound of an operating machine. It sits on its block, loops, fades in and out, and
 * follows the machine's output with its volume and pitch.
 */
public class MachineLoopSound extends AbstractTickableSoundInstance {

    /** A fade step per tick, so a machine that winds down does not cut the sound dead. */
    private static final float FADE_STEP = 0.05f;

    private final BlockPos pos;
    private final Loudness loudness;
    private final float maxVolume;
    private final float basePitch;
    private final float pitchRamp;

    /**
     * @param loudness Scales this machine's volume by its own output.
     * @param pitchRamp How far the pitch climbs at full output; 0 keeps it level.
     */
    public MachineLoopSound(SoundEvent event, BlockPos pos, float maxVolume, float basePitch,
                            float pitchRamp, Loudness loudness) {
        super(event, SoundSource.BLOCKS, SoundInstance.createUnseededRandom());
        this.pos = pos;
        this.loudness = loudness;
        this.maxVolume = maxVolume;
        this.basePitch = basePitch;
        this.pitchRamp = pitchRamp;

        // The sound starts at the block centre, silent and at base pitch, and loops with no gap.
        this.looping = true;
        this.delay = 0;
        this.pitch = basePitch;
        this.volume = 0.0f;
        this.x = pos.getX() + 0.5;
        this.y = pos.getY() + 0.5;
        this.z = pos.getZ() + 0.5;
    }

    /** It starts at zero volume and fades in. */
    @Override
    public boolean canStartSilent() {
        return true;
    }

    @Override
    public void tick() {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;

        // With no level loaded the target is zero, so the sound fades out and releases itself.
        float want = level == null ? 0.0f
                : Math.max(0.0f, Math.min(1.0f, loudness.at(level, pos)));
        // For example, want 0.5, maxVolume 0.8 and a config volume of 1.0 give target 0.4. From
        // silence that is reached in 8 ticks of 0.05.
        float target = want * maxVolume * (float) InfuserConfig.machineSoundVolume;

        if (target > 0.0f) {
            // Pitch follows output at once, and only the volume is faded.
            pitch = basePitch + pitchRamp * want;
            volume = approach(volume, target);
            return;
        }

        // Wound down: fade to nothing, then release the instance so this machine may start
        // another one.
        volume = approach(volume, 0.0f);
        if (volume <= 0.0f) {
            MachineSounds.release(pos);
            stop();
        }
    }

    /**
     * Moves one FADE_STEP toward the target and never past it, so it settles exactly on it.
     */
    private static float approach(float from, float to) {
        if (from < to) {
            return Math.min(to, from + FADE_STEP);
        }
        return Math.max(to, from - FADE_STEP);
    }

    /** How loudly a machine is running. 0 silences it. */
    @FunctionalInterface
    public interface Loudness {
        float at(Level level, BlockPos pos);
    }
}
