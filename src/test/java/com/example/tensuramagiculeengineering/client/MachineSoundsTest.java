/*
 * Exercises MachineSounds through the client sound manager. A working infuser plays one beacon hum
 * at its position. A powered barrier keeps a single conduit loop that rises and falls by 0.05 a
 * tick toward a level scaled by machineSoundVolume, and it plays a deactivate cue when its field
 * drops. Stopping the game clears what MachineSounds tracks, so later calls start fresh loops
 * instead of counting on old ones.
 */
package com.example.tensuramagiculeengineering.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tensuramagiculeengineering.block.MagiculeBarrierBlock;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.registry.ModCapabilities;
import com.example.tensuramagiculeengineering.registry.ModItems;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

class MachineSoundsTest {
    /**
     * The barrier's position; every conduit loop checked by loop() must sit at this block's
     * centre.
     */
    private static final BlockPos POS = new BlockPos(2, 0, 2);
    private Game game;

    @AfterEach
    void stop() {
        game.stop();
    }

    @Test
    void machineLoopsFollowTheirMachinesAndTheVolumeSettingAndTheBarrierCuesItsStateChanges(@TempDir Path dir) {
        game = Game.start(dir, true);
        BlockPos infuser = new BlockPos(6, 0, 2);
        hold(new ItemStack(ModItems.MAGICULE_INFUSER.get()));
        game.use(infuser, false);
        game.level().getCapability(ModCapabilities.MAGICULE, infuser, Direction.UP).receive(50_000, false);
        game.level().getCapability(Capabilities.ItemHandler.BLOCK, infuser, Direction.UP).insertItem(0,
                new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("tensura:low_quality_magic_crystal"))), false);
        game.tick(20);
        // Sounds play at block centres, so the infuser at x 6 is heard at x 6.5.
        assertEquals(List.of(infuser.getX() + 0.5), playing(SoundEvents.BEACON_AMBIENT).stream().map(SoundManager.Playing::x).toList());
        game.tick(120); // the crystal is done, LIT goes off and the hum fades out
        assertTrue(playing(SoundEvents.BEACON_AMBIENT).isEmpty());

        startBarrier();
        game.tick(1);
        // The loop rises by 0.05 a tick: 0.05 after one tick, 0.2 after four, and capped at 0.8 by
        // the twenty-fourth.
        assertEquals(0.05f, loop().volume(), 1e-6);
        game.tick(3);
        assertEquals(0.2f, loop().volume(), 1e-6);
        game.tick(20);
        assertEquals(0.8f, loop().volume(), 1e-6);
        assertEquals(1, playing(SoundEvents.CONDUIT_AMBIENT).size()); // one loop though asked every tick

        InfuserConfig.machineSoundVolume = 0.5;
        game.tick(10);
        // Half volume lowers the target to 0.8 * 0.5 = 0.4, reached by stepping down 0.05 a tick
        // for eight of these ten ticks.
        assertEquals(0.4f, loop().volume(), 1e-6);

        hold(ItemStack.EMPTY);
        game.use(POS, true); // takes the crystal: the field goes down
        game.tick(1);
        // The cue plays at 0.5 with the setting at 0.5, while the loop starts fading from 0.4 to
        // 0.35.
        assertEquals(0.5f, playing(SoundEvents.BEACON_DEACTIVATE).get(0).volume(), 1e-6);
        assertEquals(0.35f, loop().volume(), 1e-6);
        game.tick(10);
        // From 0.35, the fade reaches zero within seven ticks and the loop is dropped.
        assertTrue(playing(SoundEvents.CONDUIT_AMBIENT).isEmpty());

        hold(new ItemStack(ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get()));
        game.use(POS, false);
        game.tick(1);
        assertEquals(0.05f, loop().volume(), 1e-6); // released, so a new loop starts

        InfuserConfig.machineSoundVolume = 0;
        // At zero volume no loop is kept, even though the barrier is still active.
        game.tick(20);
        assertTrue(game.level().getBlockState(POS).getValue(MagiculeBarrierBlock.ACTIVE));
        assertTrue(playing(SoundEvents.CONDUIT_AMBIENT).isEmpty());
    }

    @Test
    void loggingOutForgetsTheTrackedLoops(@TempDir Path dir) {
        game = Game.start(dir, true);
        startBarrier();
        game.tick(2);
        assertEquals(1, playing(SoundEvents.CONDUIT_AMBIENT).size());

        game.stop();
        // Calls made after stop still start exactly one loop each, and the repeated barrier call
        // at the same position adds no second loop.
        MachineSounds.barrier(POS);
        MachineSounds.barrier(POS);
        MachineSounds.machine(POS.offset(1, 0, 0), 1.0f);
        assertEquals(1, playing(SoundEvents.CONDUIT_AMBIENT).size());
        assertEquals(1, playing(SoundEvents.BEACON_AMBIENT).size());
    }

    private void startBarrier() {
        hold(new ItemStack(ModItems.MAGICULE_BARRIER.get()));
        game.use(POS, false);
        hold(new ItemStack(ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get()));
        game.use(POS, false);
        game.level().getCapability(ModCapabilities.MAGICULE, POS, Direction.NORTH).receive(10_000, false);
    }

    private void hold(ItemStack stack) {
        game.player().getInventory().setItem(0, stack);
    }

    private static SoundManager.Playing loop() {
        // Fails unless exactly one conduit loop is playing, and it is at the barrier's block
        // centre.
        List<SoundManager.Playing> loops = playing(SoundEvents.CONDUIT_AMBIENT);
        assertEquals(1, loops.size());
        assertEquals(POS.getX() + 0.5, loops.get(0).x());
        return loops.get(0);
    }

    private static List<SoundManager.Playing> playing(SoundEvent event) {
        // Matches on the event's location, so every playing sound of that event is returned,
        // whatever its position.
        return Minecraft.getInstance().getSoundManager().playing().stream()
                .filter(p -> p.event().equals(event.getLocation())).toList();
    }
}
