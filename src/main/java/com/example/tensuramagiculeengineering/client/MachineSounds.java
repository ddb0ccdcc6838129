package com.example.tensuramagiculeengineering.client;

import com.example.tensuramagiculeengineering.block.MagiculeBarrierBlockEntity;
import com.example.tensuramagiculeengineering.block.MagiculeCapacitorPortBlockEntity;
import com.example.tensuramagiculeengineering.block.ReactorControllerBlockEntity;
import com.example.tensuramagiculeengineering.block.RestorationPodBlock;
import com.example.tensuramagiculeengineering.config.InfuserConfig;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * The machines' sounds, client side. A running machine calls its loop every client tick; the first
 * call starts one {@link MachineLoopSound} for that position, later calls find it tracked and do
 * nothing. The loop reads the machine's output itself, fades out when it stops and then
 * {@link #release releases} the position. The cues are one-shot sounds. Vanilla sounds only.
 */
public final class MachineSounds {

    /** The loop playing at each machine. */
    private static final Map<BlockPos, MachineLoopSound> LOOPS = new HashMap<>();

    private MachineSounds() {
    }

    // ---- loops ----

    /** Infuser or extractor hum while LIT. */
    public static void machine(BlockPos pos, float pitch) {
        loop(pos, SoundEvents.BEACON_AMBIENT, 0.6f, pitch, 0.0f, (level, at) -> {
            BlockState state = level.getBlockState(at);
            return state.hasProperty(BlockStateProperties.LIT) && state.getValue(BlockStateProperties.LIT) ? 1.0f : 0.0f;
        });
    }

    /** The field's drone while it is up. */
    public static void barrier(BlockPos pos) {
        loop(pos, SoundEvents.CONDUIT_AMBIENT, 0.8f, 1.0f, 0.0f, (level, at) ->
                level.getBlockEntity(at) instanceof MagiculeBarrierBlockEntity barrier && barrier.getRadius() > 0
                        ? 1.0f : 0.0f);
    }

    /** A formed capacitor's hum: faint when empty, louder and higher the fuller it is. */
    public static void capacitor(BlockPos pos) {
        loop(pos, SoundEvents.BEACON_AMBIENT, 0.5f, 0.7f, 0.4f, (level, at) ->
                level.getBlockEntity(at) instanceof MagiculeCapacitorPortBlockEntity port && port.isRenderMaster()
                        ? 0.25f + 0.75f * (float) port.getRenderFillFraction() : 0.0f);
    }

    /** The reactor's roar, rising with its heat. */
    public static void reactor(BlockPos pos) {
        loop(pos, SoundEvents.BEACON_AMBIENT, 1.0f, 0.5f, 0.5f, (level, at) ->
                level.getBlockEntity(at) instanceof ReactorControllerBlockEntity controller
                        ? controller.getRenderHeat() : 0.0f);
    }

    /** The pod's chime while it restores someone. */
    public static void restorationPod(BlockPos pos) {
        loop(pos, SoundEvents.CONDUIT_AMBIENT, 0.7f, 1.3f, 0.0f, (level, at) -> {
            BlockState state = level.getBlockState(at);
            return state.hasProperty(RestorationPodBlock.ACTIVE) && state.getValue(RestorationPodBlock.ACTIVE) ? 1.0f : 0.0f;
        });
    }

    private static void loop(BlockPos pos, SoundEvent event, float volume, float pitch, float pitchRamp,
                             MachineLoopSound.Loudness loudness) {
        // Silenced in the config: start nothing rather than a loop that fades out at once.
        if (InfuserConfig.machineSoundVolume <= 0 || LOOPS.containsKey(pos)) return;
        BlockPos at = pos.immutable();
        MachineLoopSound sound = new MachineLoopSound(event, at, volume, pitch, pitchRamp, loudness);
        LOOPS.put(at, sound);
        Minecraft.getInstance().getSoundManager().play(sound);
    }

    /** Forget the loop at {@code pos}; the loop calls this once it has faded out. */
    public static void release(BlockPos pos) {
        LOOPS.remove(pos);
    }

    /** Stop and forget every loop, e.g. when leaving the level. */
    public static void clear() {
        for (MachineLoopSound sound : LOOPS.values()) {
            Minecraft.getInstance().getSoundManager().stop(sound);
        }
        LOOPS.clear();
    }

    // ---- cues ----

    public static void barrierUp(BlockPos pos) {
        cue(pos, SoundEvents.BEACON_ACTIVATE, 1.0f, 1.2f);
    }

    public static void barrierDown(BlockPos pos) {
        cue(pos, SoundEvents.BEACON_DEACTIVATE, 1.0f, 1.2f);
    }

    /** A capacitor has formed. */
    public static void formed(BlockPos pos) {
        cue(pos, SoundEvents.RESPAWN_ANCHOR_CHARGE, 1.0f, 1.0f);
    }

    /** A capacitor has come apart. */
    public static void unformed(BlockPos pos) {
        cue(pos, SoundEvents.CONDUIT_DEACTIVATE, 1.0f, 1.0f);
    }

    /** The capacitor's mode button: higher while the port is in output mode. */
    public static void toggle(boolean output) {
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, output ? 1.2f : 0.8f));
    }

    private static void cue(BlockPos pos, SoundEvent event, float volume, float pitch) {
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(event, SoundSource.BLOCKS,
                volume * (float) InfuserConfig.machineSoundVolume, pitch, SoundInstance.createUnseededRandom(),
                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5));
    }
}
