/*
 * Drives the restoration pod through the Game harness with Tensura present. Placing the pod item
 * fills every cell of PodShape around a core and spends one item, but placement is refused and
 * nothing is placed when a cell is taken or the top would pass the world's height limit. Magicule
 * comes in through a conduit or a cell's capability. Players standing inside are refilled each
 * tick at a cost set by restorationPodEfficiency, and ACTIVE follows whether anyone is being
 * restored. Breaking any cell clears the whole shape and drops nothing.
 */
package com.example.tensuramagiculeengineering.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tensuramagiculeengineering.compat.TensuraMagicule;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.registry.ModBlocks;
import com.example.tensuramagiculeengineering.registry.ModCapabilities;
import com.example.tensuramagiculeengineering.registry.ModItems;

import io.github.manasmods.tensura.storage.TensuraStorages;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

class RestorationPodTest {
    /**
     * The cells used below lie up to one block to either side of the core and up to three blocks
     * above it, so a player at (3.5, 1, 3.5) stands inside the pod.
     */
    private static final BlockPos CORE = new BlockPos(3, 0, 3);
    private Game game;

    @AfterEach
    void stop() {
        game.stop();
    }

    @Test
    void podBuildsWholeRestoresThePlayerInsideFromItsConduitAndComesDownWhole(@TempDir Path dir) {
        game = Game.start(dir, true);
        hold(new ItemStack(ModItems.RESTORATION_POD.get()));
        game.use(CORE, false);
        // Every cell, not just the core, must lead back to CORE, because later interactions and
        // getPod calls are aimed at other cells.
        for (Vec3i cell : PodShape.cells()) {
            BlockState state = game.level().getBlockState(PodShape.at(CORE, cell));
            assertTrue(state.is(ModBlocks.RESTORATION_POD.get()));
            assertEquals(CORE, RestorationPodBlock.coreOf(state, PodShape.at(CORE, cell)));
        }

        hold(ItemStack.EMPTY);
        // Using a cell three blocks up with an empty hand asks for the status, which reports the
        // stored amount against the pod's capacity.
        game.use(CORE.above(3), false);
        assertEquals("[action bar] Restoration Pod: 0 / 500,000 magicule", lastMessage());

        // Two blocks east of the core is outside the shape, so the conduit stands beside the pod
        // rather than replacing a cell.
        BlockPos conduit = CORE.offset(2, 0, 0);
        hold(new ItemStack(ModItems.MAGICULE_CONDUIT.get()));
        game.use(conduit, false);
        game.level().getCapability(ModCapabilities.MAGICULE, conduit, Direction.UP).receive(5000, false);
        // Empties the player's magicule out of a maximum of 1000, so exactly 1000 is missing and
        // must be restored.
        TensuraStorages.set(game.player(), 0, 1000);
        game.player().setPos(3.5, 1, 3.5);
        // A few ticks are enough to see restoring under way, with ACTIVE set even on a far upper
        // cell, before the player is full.
        game.tick(3);
        assertTrue(TensuraMagicule.getCurrentMagicule(game.player()) > 0);
        assertTrue(game.level().getBlockState(CORE.offset(1, 3, 1)).getValue(RestorationPodBlock.ACTIVE));
        // Once the player is full nothing more is restored, so ACTIVE drops and the store stops
        // falling.
        game.tick(10);
        assertEquals(1000, TensuraMagicule.getCurrentMagicule(game.player()), 1e-6);
        assertFalse(game.level().getBlockState(CORE).getValue(RestorationPodBlock.ACTIVE));
        // the conduit's 5000 arrives less its 2% loss; the player's 1000 cost 1000 / 0.9
        assertEquals(4900 - 1000 / 0.9, RestorationPodBlock.getPod(game.level(), CORE).getMagicule(), 1e-6);

        // Breaking an off-core cell takes the whole shape down and returns an empty drop list.
        assertTrue(game.breakBlock(CORE.offset(-1, 2, 1)).isEmpty());
        for (Vec3i cell : PodShape.cells()) assertTrue(game.level().getBlockState(PodShape.at(CORE, cell)).isAir());
        assertNull(game.level().getBlockEntity(CORE));
    }

    @Test
    void podIsRefusedWhereACellIsTakenOrTheTopWouldLeaveTheWorld(@TempDir Path dir) {
        game = Game.start(dir, true);
        game.level().setBlock(CORE.offset(1, 3, -1), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        hold(new ItemStack(ModItems.RESTORATION_POD.get(), 4));
        // The stone fills one top corner cell, so the whole placement is refused and even the core
        // stays air.
        assertEquals(InteractionResult.FAIL, game.use(CORE, false));
        assertTrue(game.level().getBlockState(CORE).isAir());
        // Three blocks above y 317 is 320, one past y 319, which the next placement shows is the
        // highest cell allowed.
        assertEquals(InteractionResult.FAIL, game.use(new BlockPos(0, 317, 0), false));
        assertTrue(game.level().getBlockState(new BlockPos(0, 317, 0)).isAir());

        game.use(new BlockPos(0, 316, 0), false);
        assertTrue(game.level().getBlockState(new BlockPos(1, 319, 1)).is(ModBlocks.RESTORATION_POD.get()));
        // Only the one successful placement spends an item: four were held, and three are left
        // after two refusals.
        assertEquals(3, game.player().getMainHandItem().getCount());
    }

    @Test
    void restoreSharesItsRateAmongPlayersInsideAndSpendsByEfficiency(@TempDir Path dir) {
        game = Game.start(dir, true);
        hold(new ItemStack(ModItems.RESTORATION_POD.get()));
        game.use(CORE, false);
        // Fetched through an outer cell, which resolves to the same block entity as the core.
        RestorationPodBlockEntity pod = RestorationPodBlock.getPod(game.level(), CORE.offset(-1, 1, -1));
        // Magicule can be fed through a cell above the core, not only through the core itself.
        game.level().getCapability(ModCapabilities.MAGICULE, CORE.above(3), Direction.UP).receive(1000, false);
        // At 0.5 efficiency every restored magicule costs two from the store, which the sums below
        // rely on.
        InfuserConfig.restorationPodEfficiency = 0.5;
        ServerPlayer first = game.player();
        ServerPlayer second = new ServerPlayer(game.level());
        ServerPlayer outside = new ServerPlayer(game.level());
        game.level().addNewPlayer(second);
        game.level().addNewPlayer(outside);
        first.setPos(3.5, 1, 3.5);
        second.setPos(2.5, 1, 4.5);
        // z 6.5 is three blocks from the core's centre and outside the shape, so this player is
        // never restored.
        outside.setPos(3.5, 1, 6.5);
        TensuraStorages.set(first, 999.6, 1000); // missing 0.4: not worth restoring
        TensuraStorages.set(second, 999.6, 1000);
        TensuraStorages.set(outside, 0, 1000);
        // Two players missing only 0.4 each do not start a restore, so nothing is spent and the
        // pod is not restoring.
        game.tick(1);
        assertFalse(pod.isRestoring());
        assertEquals(1000, pod.getMagicule());

        TensuraStorages.set(first, 950, 1000);
        TensuraStorages.set(second, 0, 1000);
        // One tick restores 200 in all: the first player needs only 50, so the second gets the
        // other 150. At 0.5 efficiency that costs 400, leaving 1000 - 400 = 600.
        game.tick(1);
        assertEquals(1000, TensuraMagicule.getCurrentMagicule(first), 1e-6);
        assertEquals(150, TensuraMagicule.getCurrentMagicule(second), 1e-6);
        assertEquals(0, TensuraMagicule.getCurrentMagicule(outside));
        assertEquals(600, pod.getMagicule(), 1e-6);

        game.tick(2); // 200 more, then only what is left: 200 magicule * 0.5
        assertEquals(450, TensuraMagicule.getCurrentMagicule(second), 1e-6);
        assertEquals(0, pod.getMagicule(), 1e-6);
        // With the store empty, the next tick finds nothing to spend, so ACTIVE goes off.
        game.tick(1);
        assertFalse(game.level().getBlockState(CORE).getValue(RestorationPodBlock.ACTIVE));
    }

    private void hold(ItemStack stack) {
        // Slot 0 is the held slot here, as the main-hand count check in the placement test shows.
        game.player().getInventory().setItem(0, stack);
    }

    private String lastMessage() {
        // Returns the newest message; the list must not be empty.
        return game.messages().get(game.messages().size() - 1);
    }
}
