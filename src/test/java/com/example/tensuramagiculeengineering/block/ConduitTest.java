/*
 * Checks magicule conduits laid in a row along x at y 0. It covers how a network moves magicule
 * between extractors, conduits and infusers once per tick, how much it loses in transit, how
 * segments balance up to each conduit's capacity, and how FILL and the colour tint follow the
 * stored amount. Blocks are placed from the player's hand, stores are read through the MAGICULE
 * capability from above, and FILL is read on the server after checking that the client holds the
 * same state.
 */
package com.example.tensuramagiculeengineering.block;

import static org.junit.jupiter.api.Assertions.*;

import com.example.tensuramagiculeengineering.api.MagiculeStore;
import com.example.tensuramagiculeengineering.client.ConduitColours;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.registry.ModBlocks;
import com.example.tensuramagiculeengineering.registry.ModCapabilities;
import com.example.tensuramagiculeengineering.registry.ModItems;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

class ConduitTest {
    @TempDir
    Path dir;
    private Game game;

    @BeforeEach
    void start() {
        game = Game.start(dir, true);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    private void place(Item item, int x, int z) {
        game.player().getInventory().setItem(0, new ItemStack(item));
        game.use(new BlockPos(x, 0, z), false);
    }

    private MagiculeStore store(int x, int z) {
        return game.level().getCapability(ModCapabilities.MAGICULE, new BlockPos(x, 0, z), Direction.UP);
    }

    /**
     * assertSame requires the client's state to be the very state the server holds, so a FILL that
     * has not reached the client fails here.
     */
    private int fill(int x, int z) {
        BlockState server = game.level().getBlockState(new BlockPos(x, 0, z));
        assertSame(server, game.clientLevel().getBlockState(new BlockPos(x, 0, z)));
        return server.getValue(MagiculeConduitBlock.FILL);
    }

    private int tint(int x, int z) {
        BlockPos pos = new BlockPos(x, 0, z);
        // Asks the client's block colours for tint index 0 of the block at y 0.
        return Minecraft.getInstance().getBlockColors().getColor(game.clientLevel().getBlockState(pos), game.clientLevel(), pos, 0);
    }

    @Test
    void conduitJob() {
        place(ModItems.MAGICULE_EXTRACTOR.get(), 2, 0);
        place(ModItems.MAGICULE_CONDUIT.get(), 3, 0);
        place(ModItems.MAGISTEEL_CONDUIT.get(), 4, 0);
        Item crystal = BuiltInRegistries.ITEM.get(ResourceLocation.parse("tensura:high_quality_magic_crystal"));
        // The crystal goes into the extractor's slot 0 through its item handler, so the extractor
        // starts working without a menu.
        game.level().getCapability(Capabilities.ItemHandler.BLOCK, new BlockPos(2, 0, 0), Direction.UP)
                .insertItem(0, new ItemStack(crystal), false);
        // The tint of a conduit still holding nothing is the baseline for the brightness check.
        int emptyTint = tint(3, 0);

        game.tick(200);
        assertTrue(fill(3, 0) > 0 && fill(4, 0) > 0, "FILL painted");
        assertTrue(tint(3, 0) > emptyTint, "a fuller conduit is brighter");

        place(ModItems.MAGICULE_INFUSER.get(), 5, 0);
        game.tick(100);
        double infused = store(5, 0).getMagicule();
        double left = store(2, 0).getMagicule() + store(3, 0).getMagicule() + store(4, 0).getMagicule();
        assertTrue(infused > 20_000, "the infuser is fed: " + infused);
        // The crystal's 25,000 ends up in the infuser or still in the extractor and conduits; at
        // most 5% may be gone to transit loss.
        assertTrue(left + infused < 25_000 && left + infused > 25_000 * 0.95, "only the transit loss is gone");
    }

    @Test
    void aNetworkMovesAtItsWeakestMembersRateOncePerTick() {
        // With these flags conduits draw from infusers but do not feed them, so both infusers act
        // only as sources.
        InfuserConfig.conduitsFeedInfusers = false;
        InfuserConfig.conduitsDrainInfusers = true;
        game.player().getAbilities().instabuild = true;
        for (int z : new int[] {0, 3}) {
            place(ModItems.MAGICULE_INFUSER.get(), 2, z);
            game.player().getInventory().setItem(0, ItemStack.EMPTY);
            game.use(new BlockPos(2, 0, z), true); // a creative charge of 10,000
            // The z=0 row pairs a plain conduit with a magisteel one, while the z=3 row has two
            // magisteel conduits.
            place(z == 0 ? ModItems.MAGICULE_CONDUIT.get() : ModItems.MAGISTEEL_CONDUIT.get(), 3, z);
            place(ModItems.MAGISTEEL_CONDUIT.get(), 4, z);
        }
        assertEquals(10_000, store(2, 0).getMagicule());
        game.tick(1);
        // After one tick the mixed row has drawn 1,000, the amount its slower plain conduit
        // allows, while the all-magisteel row drew 5,000.
        assertEquals(9_000, store(2, 0).getMagicule(), 1e-6);
        assertEquals(1_000, store(3, 0).getMagicule() + store(4, 0).getMagicule(), 1e-6);
        assertEquals(5_000, store(2, 3).getMagicule(), 1e-6);
    }

    @Test
    void theConfiguredShareIsLostAndTheRestSplitEvenlyAmongConsumers() {
        place(ModItems.MAGICULE_INFUSER.get(), 2, 0);
        place(ModItems.MAGICULE_CONDUIT.get(), 3, 0);
        place(ModItems.MAGICULE_INFUSER.get(), 4, 0);
        store(3, 0).receive(5_000, false);
        // Loss is set after stocking the conduit, so it applies only to the tick that follows.
        InfuserConfig.conduitLoss = 0.25;
        game.tick(1);
        // One tick moves 1,000 out of 5,000; 25% of that (250) is lost and 750 splits between the
        // two infusers, 375 each.
        assertEquals(4_000, store(3, 0).getMagicule(), 1e-6);
        assertEquals(375, store(2, 0).getMagicule(), 1e-6);
        assertEquals(375, store(4, 0).getMagicule(), 1e-6);
    }

    @Test
    void segmentsBalanceSpillIntoRoomierOnesAndPaintTheirFill() {
        place(ModItems.MAGICULE_CONDUIT.get(), 2, 0);
        place(ModItems.MAGICULE_CONDUIT.get(), 3, 0);
        place(ModItems.MAGISTEEL_CONDUIT.get(), 4, 0);
        // An even split of 36,000 would be 12,000 each, but plain conduits hold 10,000, so they
        // fill to FILL 15 and 16,000 stays in the magisteel conduit.
        store(4, 0).receive(36_000, false);
        game.tick(10);
        assertEquals(10_000, store(2, 0).getMagicule(), 1e-6);
        assertEquals(10_000, store(3, 0).getMagicule(), 1e-6);
        assertEquals(16_000, store(4, 0).getMagicule(), 1e-6);
        assertEquals(15, fill(2, 0));
        assertEquals(5, fill(4, 0));
        assertEquals(0xFFFFFFFF, tint(2, 0));
        assertEquals(ConduitColours.tint(game.level().getBlockState(new BlockPos(4, 0, 0))), tint(4, 0));

        // x=5 stays empty, so conduits 6 and 7 form a separate segment from the first three.
        place(ModItems.MAGICULE_CONDUIT.get(), 6, 0);
        place(ModItems.MAGICULE_CONDUIT.get(), 7, 0);
        store(6, 0).receive(8_000, false);
        game.tick(10);
        assertEquals(4_000, store(6, 0).getMagicule(), 1e-6);
        assertEquals(4_000, store(7, 0).getMagicule(), 1e-6);
        // 4,000 of 10,000 is 6 of 15.
        assertEquals(6, fill(7, 0));
    }

    @Test
    void fillLevelAndTintRules() {
        assertEquals(0, MagiculeConduitBlock.fillLevel(0, 10_000));
        assertEquals(0, MagiculeConduitBlock.fillLevel(-5, 10_000));
        assertEquals(0, MagiculeConduitBlock.fillLevel(500, 0));
        // 5,000 of 10,000 is 7.5 of 15, read as 8; 30,000 clamps at 15.
        assertEquals(8, MagiculeConduitBlock.fillLevel(5_000, 10_000));
        assertEquals(15, MagiculeConduitBlock.fillLevel(10_000, 10_000));
        assertEquals(15, MagiculeConduitBlock.fillLevel(30_000, 10_000));

        BlockState empty = ModBlocks.MAGICULE_CONDUIT.get().defaultBlockState();
        // An empty conduit's tint is a dark grey, and the loop checks that every FILL from 0 to 15
        // gives equal blue and green channels with blue strictly rising.
        assertEquals(0xFF595959, ConduitColours.tint(empty));
        int previous = 0;
        for (int fill = 0; fill <= 15; fill++) {
            int tint = ConduitColours.tint(empty.setValue(MagiculeConduitBlock.FILL, fill));
            assertEquals(tint & 0xFF, tint >> 8 & 0xFF, "grey");
            assertTrue((tint & 0xFF) > previous, "brighter with FILL");
            previous = tint & 0xFF;
        }
        // The item form of a magisteel conduit is not tinted: its colour is plain white.
        assertEquals(0xFFFFFFFF, Minecraft.getInstance().getItemColors()
                .getColor(new ItemStack(ModItems.MAGISTEEL_CONDUIT.get()), 0));
    }
}
