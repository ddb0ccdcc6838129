/*
 * Checks magicule extractors, which burn an item in their slot 0 over a number of ticks into
 * stored magicule and push it to a neighbouring infuser at a limited rate. The tests cover the
 * screen (shift-clicking input, the yield tooltip), each grade's capacity and output rate, and the
 * efficiency and speed config factors. They also cover the status shown when work is held back,
 * with a reloaded extraction.json, and what hoppers and quick-moves may put in or take out. Each
 * test gets a fresh game in a temporary folder, and teardown releases shift so a failed test
 * cannot leave it held.
 */
package com.example.tensuramagiculeengineering.block;

import static org.junit.jupiter.api.Assertions.*;

import com.example.tensuramagiculeengineering.api.MagiculeStore;
import com.example.tensuramagiculeengineering.client.MagiculeExtractorScreen;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.menu.MagiculeExtractorMenu;
import com.example.tensuramagiculeengineering.registry.ModCapabilities;
import com.example.tensuramagiculeengineering.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

class ExtractorTest {
    private static final BlockPos POS = new BlockPos(2, 0, 0);

    @TempDir
    Path dir;
    private Game game;
    private ServerPlayer player;

    @BeforeEach
    void start() {
        game = Game.start(dir, true);
        player = game.player();
    }

    @AfterEach
    void stop() {
        Minecraft.getInstance().shiftDown = false;
        game.stop();
    }

    private static Item crystal(String quality) {
        // Builds a Tensura crystal id from the quality word, such as low, medium or high.
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse("tensura:" + quality + "_quality_magic_crystal"));
    }

    private void place(Item item, BlockPos pos) {
        player.getInventory().setItem(0, new ItemStack(item));
        game.use(pos, false);
    }

    private MagiculeExtractorBlockEntity extractor(BlockPos pos) {
        return (MagiculeExtractorBlockEntity) game.level().getBlockEntity(pos);
    }

    private MagiculeStore store(BlockPos pos) {
        return game.level().getCapability(ModCapabilities.MAGICULE, pos, Direction.UP);
    }

    private boolean lit(BlockPos pos) {
        // LIT is the extractor's block-state flag and, in these tests, is set while the extractor
        // is working.
        return game.level().getBlockState(pos).getValue(MagiculeExtractorBlock.LIT);
    }

    /** Whether the extractor screen shows a tooltip (anything not there without the mouse) over its arrow. */
    private static boolean tooltipOverArrow() {
        Minecraft mc = Minecraft.getInstance();
        // Renders the screen with the mouse at 0,0 and again over the arrow, then counts the
        // pixels that differ across the whole 1708x960 image.
        int[] plain = mc.renderScreen(0, 0).image().getRGB(0, 0, 1708, 960, null, 0, 1708);
        int[] hovered = mc.renderScreen(125 + 80, 37 + 50).image().getRGB(0, 0, 1708, 960, null, 0, 1708);
        int changed = 0;
        for (int i = 0; i < plain.length; i++) if (plain[i] != hovered[i]) changed++;
        // More than 500 changed pixels count as a tooltip.
        return changed > 500;
    }

    @Test
    void extractorJob() {
        place(ModItems.MAGICULE_EXTRACTOR.get(), POS);
        // The crystal sits in inventory slot 9, so the shift-click on the screen's first inventory
        // slot moves it into the extractor.
        player.getInventory().setItem(9, new ItemStack(crystal("medium")));
        game.use(POS, false);
        Minecraft mc = Minecraft.getInstance();
        assertInstanceOf(MagiculeExtractorScreen.class, mc.screen);
        mc.shiftDown = true;
        mc.screen.mouseClicked(125 + 16, 37 + 92, 0); // the first inventory slot
        mc.shiftDown = false;
        game.tick(1);
        // The client menu reports 6,000 as the yield of the medium crystal.
        assertEquals(6_000, ((MagiculeExtractorMenu) game.localPlayer().containerMenu).getYield());
        assertTrue(lit(POS));
        assertTrue(tooltipOverArrow(), "the yield shows over the arrow");

        game.tick(119);
        assertEquals(6_000, extractor(POS).getMagicule());
        assertTrue(extractor(POS).getItems().getStackInSlot(0).isEmpty());
        game.tick(1);
        assertFalse(lit(POS));
        assertFalse(tooltipOverArrow(), "no fuel, no yield");

        BlockPos infuser = POS.relative(Direction.SOUTH);
        // The infuser south of the extractor receives 500 in one tick, leaving 5,500.
        place(ModItems.MAGICULE_INFUSER.get(), infuser);
        game.tick(1);
        assertEquals(500, store(infuser).getMagicule());
        assertEquals(5_500, extractor(POS).getMagicule());
    }

    @Test
    void eachGradeHasItsCapacityAndOutputRate() {
        BlockPos infused = new BlockPos(2, 0, 3);
        place(ModItems.MAGICULE_EXTRACTOR.get(), POS);
        place(ModItems.INFUSED_MAGICULE_EXTRACTOR.get(), infused);
        place(ModItems.MAGICULE_INFUSER.get(), infused.relative(Direction.EAST));
        // The two grades differ in capacity: 50,000 for the plain extractor and 250,000 for the
        // infused one.
        assertEquals(50_000, store(POS).getCapacity());
        assertEquals(250_000, store(infused).getCapacity());
        assertEquals(0, store(POS).receive(100, false), "an extractor takes no magicule in");

        extractor(infused).getItems().setStackInSlot(0, new ItemStack(crystal("high")));
        game.tick(180);
        // After 180 ticks the high crystal's 25,000 has been stored, and one push of 2,500 has
        // reached the infuser to the east.
        assertEquals(25_000 - 2_500, extractor(infused).getMagicule());
        assertEquals(2_500, store(infused.relative(Direction.EAST)).getMagicule());
        // A simulated extract of a million is capped at 2,500, the infused grade's output rate.
        assertEquals(2_500, store(infused).extract(1_000_000, true), "at most its output rate at a time");
    }

    /** The output rate is per tick (as a reactor port's budget is): a conduit pulling must not add to the push. */
    @Test
    void efficiencyScalesTheYieldAndSpeedTheTime() {
        place(ModItems.MAGICULE_EXTRACTOR.get(), POS);
        game.use(POS, false);
        InfuserConfig.extractorEfficiency = 0.5;
        InfuserConfig.extractorSpeed = 0.5;
        extractor(POS).getItems().setStackInSlot(0, new ItemStack(crystal("low"), 2));
        // Efficiency 0.5 brings the two low crystals' per-item yield down to 500.
        assertEquals(500, ((MagiculeExtractorMenu) player.containerMenu).getYield());
        // With speed 0.5 one crystal takes 40 ticks: after 39 nothing is stored and progress reads
        // 39, and the 40th tick stores 500 and uses one crystal.
        game.tick(39);
        assertEquals(0, extractor(POS).getMagicule());
        assertEquals(39, extractor(POS).getProgress());
        game.tick(1);
        assertEquals(500, extractor(POS).getMagicule());
        assertEquals(1, extractor(POS).getItems().getStackInSlot(0).getCount());
    }

    @Test
    void statusNamesWhatHoldsTheExtractorBack() throws Exception {
        // The custom table gives low crystals 1,000 in 10 ticks, needs 4 stone at once, and gives
        // the infused crystal no time.
        Files.writeString(InfuserConfig.configDir().resolve("extraction.json"), """
                {"extraction": [
                  {"input": {"item": "tensura:low_quality_magic_crystal"}, "magicule": 1000, "time": 10},
                  {"input": {"item": "minecraft:stone", "count": 4}, "magicule": 100, "time": 10},
                  {"input": {"item": "tensura_magicule_engineering:infused_low_quality_magic_crystal"},
                   "magicule": 25000}]}
                """);
        // The reload command makes the extractor use the file just written.
        game.commands().execute("tme reload", player.createCommandSourceStack());
        place(ModItems.MAGICULE_EXTRACTOR.get(), POS);
        ExtractorItemHandler items = extractor(POS).getItems();
        game.tick(1);
        // An empty slot reads IDLE.
        assertEquals(InfuserStatus.IDLE, extractor(POS).getStatus());

        items.setStackInSlot(0, new ItemStack(ModItems.MAGICULE_CONDUIT.get()));
        game.tick(1);
        assertEquals(InfuserStatus.NO_RECIPE, extractor(POS).getStatus());
        // The table asks for 4 stone, so 3 reads NEED_MORE_INPUT rather than NO_RECIPE.
        items.setStackInSlot(0, new ItemStack(Items.STONE, 3));
        game.tick(1);
        assertEquals(InfuserStatus.NEED_MORE_INPUT, extractor(POS).getStatus());
        items.setStackInSlot(0, new ItemStack(ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get()));
        game.tick(1);
        // This status counts as a warning, and nothing is produced while it holds.
        assertEquals(InfuserStatus.INFUSED_ONLY_IN_REACTOR, extractor(POS).getStatus());
        assertTrue(extractor(POS).getStatus().isWarning());
        assertEquals(0, extractor(POS).getMagicule());

        InfuserConfig.extractorCapacity = 1_500;
        items.setStackInSlot(0, new ItemStack(crystal("low"), 3));
        // The first crystal stores 1,000 after 10 ticks; a second would make 2,000, above 1,500,
        // so it waits as BUFFER_FULL with 2 crystals left.
        game.tick(21);
        assertEquals(InfuserStatus.BUFFER_FULL, extractor(POS).getStatus());
        assertFalse(lit(POS));
        assertEquals(1_000, extractor(POS).getMagicule(), "the next 1,000 would not fit");
        assertEquals(2, items.getStackInSlot(0).getCount());
    }

    @Test
    void hoppersInsertOnlyExtractableItemsAndTakeNothing() {
        place(ModItems.MAGICULE_EXTRACTOR.get(), POS);
        // The extractor's item handler as seen from above, the face a hopper would use.
        IItemHandler hopper = game.level().getCapability(Capabilities.ItemHandler.BLOCK, POS, Direction.UP);
        ItemStack infusedCrystal = new ItemStack(ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get());
        assertFalse(hopper.isItemValid(0, infusedCrystal));
        // Rejected inserts return the stack untouched: the infused crystal and stone in slot 0,
        // and even a low crystal offered to slot 1.
        assertEquals(1, hopper.insertItem(0, infusedCrystal, false).getCount());
        assertEquals(1, hopper.insertItem(0, new ItemStack(Items.STONE), false).getCount());
        assertEquals(1, hopper.insertItem(1, new ItemStack(crystal("low")), false).getCount());
        assertTrue(hopper.insertItem(0, new ItemStack(crystal("low"), 2), false).isEmpty());
        // Taking from slot 0 through the handler gives nothing, so both crystals stay.
        assertTrue(hopper.extractItem(0, 2, false).isEmpty());
        assertEquals(2, extractor(POS).getItems().getStackInSlot(0).getCount());

        game.use(POS, false);
        MagiculeExtractorMenu menu = (MagiculeExtractorMenu) player.containerMenu;
        // Quick-moving menu slot 0 sends both crystals to player inventory slot 8.
        assertEquals(2, menu.quickMoveStack(player, 0).getCount());
        assertTrue(extractor(POS).getItems().getStackInSlot(0).isEmpty());
        assertEquals(2, player.getInventory().getItem(8).getCount());
        // Menu slot 36 holds that inventory stack, so quick-moving it puts both crystals back into
        // the extractor.
        assertEquals(2, menu.quickMoveStack(player, 36).getCount());
        assertEquals(2, extractor(POS).getItems().getStackInSlot(0).getCount());
    }
}
