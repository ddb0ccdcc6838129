/*
 * Exercises the magicule infuser end to end inside a test game. Before each test, a fresh Game
 * runs in a temporary directory with Tensura present, and the player places an infuser at POS from
 * hotbar slot 0. Each test then acts through the server menu, the client screen, block
 * capabilities and ticks. The tests cover a full job from charging to a dropped output, the
 * charging rules, the status that explains a stall, shift-click and hopper routing, conduit
 * transfer, menu sync of large numbers and the pixels the screen draws. The game, the player and
 * the client singleton mc are shared fields, and mc.shiftDown is cleared after each test.
 */
package com.example.tensuramagiculeengineering.block;

import static org.junit.jupiter.api.Assertions.*;

import com.example.tensuramagiculeengineering.api.MagiculeStore;
import com.example.tensuramagiculeengineering.client.MagiculeInfuserScreen;
import com.example.tensuramagiculeengineering.compat.TensuraMagicule;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.menu.MagiculeInfuserMenu;
import com.example.tensuramagiculeengineering.registry.ModCapabilities;
import com.example.tensuramagiculeengineering.registry.ModItems;

import io.github.manasmods.tensura.storage.TensuraStorages;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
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

class InfuserTest {
    /**
     * The infuser's spot, two blocks east of the origin; every helper reads the block, its state
     * and its capabilities here.
     */
    private static final BlockPos POS = new BlockPos(2, 0, 0);
    /** The screen's panel corner in GUI units (176x166 centred on 427x240). */
    private static final int LEFT = 125, TOP = 37;

    /**
     * JUnit gives each test a new directory, so each Game.start runs in a world of its own.
     */
    @TempDir
    Path dir;
    private Game game;
    private ServerPlayer player;
    /**
     * The client singleton is the same object in every test, which is why stop resets its shift
     * flag.
     */
    private final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void start() {
        // The true flag starts the game with Tensura present; InfuserWithoutTensuraTest passes
        // false and gets the no-Tensura messages instead.
        game = Game.start(dir, true);
        player = game.player();
        player.getInventory().setItem(0, new ItemStack(ModItems.MAGICULE_INFUSER.get()));
        // Using the spot with the infuser item in hand places it; a plain use afterwards opens the
        // menu instead, which openMenu relies on.
        game.use(POS, false);
    }

    @AfterEach
    void stop() {
        // Cleared before stopping, so a test that fails partway through shiftClick leaves no held
        // shift for the next test.
        mc.shiftDown = false;
        game.stop();
    }

    /**
     * Builds a Tensura crystal id from its quality word, so "low" reads
     * tensura:low_quality_magic_crystal.
     */
    private static Item crystal(String quality) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse("tensura:" + quality + "_quality_magic_crystal"));
    }

    private MagiculeInfuserBlockEntity infuser() {
        // Looked up afresh on each call, so checks see the block entity now in the world.
        return (MagiculeInfuserBlockEntity) game.level().getBlockEntity(POS);
    }

    private boolean lit() {
        // Reads the LIT block state property, which the tests use to see whether a job is running.
        return game.level().getBlockState(POS).getValue(MagiculeInfuserBlock.LIT);
    }

    private MagiculeInfuserMenu openMenu() {
        // A plain use on the placed infuser must answer CONSUME, and the server player's open
        // container must then be the infuser menu.
        assertEquals(InteractionResult.CONSUME, game.use(POS, false));
        return assertInstanceOf(MagiculeInfuserMenu.class, player.containerMenu);
    }

    private String lastMessage() {
        // Reads the newest chat message; it throws if the list is empty, which matters right after
        // a test clears the messages.
        return game.messages().get(game.messages().size() - 1);
    }

    private void shiftClick(double x, double y) {
        // The screen reads mc.shiftDown during the click, so the flag is set only around it and
        // later plain clicks stay plain.
        mc.shiftDown = true;
        mc.screen.mouseClicked(x, y, 0);
        mc.shiftDown = false;
    }

    @Test
    void infuserJob() {
        // A full pool: 100,000 current out of 100,000.
        TensuraStorages.set(player, 100_000, 100_000);
        // Inventory slot 9 is the first slot after the nine hotbar slots.
        player.getInventory().setItem(9, new ItemStack(crystal("low")));
        openMenu();
        assertInstanceOf(MagiculeInfuserScreen.class, mc.screen);
        shiftClick(LEFT + 16, TOP + 92); // the first inventory slot
        // The shift-click routed the crystal from the player's inventory straight into the
        // machine's input slot.
        assertEquals(crystal("low"), infuser().getItems().getStackInSlot(InfuserItemHandler.INPUT).getItem());
        // This tick comes before any magicule is in the buffer, so it does not count toward the
        // job's ticks below.
        game.tick(1);

        // The first child of the screen is the fill button; clicking 9 units in from its corner
        // lands inside it.
        AbstractWidget fill = (AbstractWidget) mc.screen.children().get(0);
        mc.screen.mouseClicked(fill.getX() + 9, fill.getY() + 9, 0);
        // A plain click moves one charge step: 10,000 from the 100,000 pool.
        assertEquals(10_000, infuser().getMagicule());
        // A shift-click pours what is left, 90,000, bringing the buffer to 100,000 and the pool to
        // 0.
        shiftClick(fill.getX() + 9, fill.getY() + 9);
        assertEquals(100_000, infuser().getMagicule());
        assertEquals(0, TensuraMagicule.getCurrentMagicule(player));

        // Ticks counted from here: 1 lights the block and 119 more finish the 120-tick job.
        game.tick(1);
        assertTrue(lit());
        game.tick(119);
        assertTrue(infuser().getItems().getStackInSlot(InfuserItemHandler.OUTPUT)
                .is(ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get()));
        assertTrue(infuser().getItems().getStackInSlot(InfuserItemHandler.INPUT).isEmpty());
        // The job took 50,000 from the 100,000 buffer.
        assertEquals(50_000, infuser().getMagicule());
        // With the input now empty, the next tick turns the light off.
        game.tick(1);
        assertFalse(lit());

        // Breaking the infuser drops its contents, including the finished crystal.
        List<ItemStack> drops = game.breakBlock(POS);
        assertTrue(drops.stream().anyMatch(s -> s.is(ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get())));
    }

    @Test
    void chargingFollowsTheButtonThePoolAndTheCreativeRule() {
        MagiculeInfuserMenu menu = openMenu();
        // A pool of 25,000 out of 50,000, set after the menu is open.
        TensuraStorages.set(player, 25_000, 50_000);
        // Button id 7 is not one the menu knows, so clickMenuButton returns false.
        assertFalse(menu.clickMenuButton(player, 7));
        // Fill pours the whole pool, 25,000, into the empty buffer and leaves the pool at 0.
        menu.clickMenuButton(player, MagiculeInfuserMenu.BUTTON_FILL);

        // The charge button is handled and returns true, but with the pool empty nothing moves and
        // a message says so.
        assertTrue(menu.clickMenuButton(player, MagiculeInfuserMenu.BUTTON_CHARGE));
        assertTrue(lastMessage().endsWith("No magicule moved: your pool is empty or the buffer is full"));
        assertEquals(25_000, infuser().getMagicule());

        TensuraStorages.set(player, 4_000, 50_000);
        // Use with true charges like the charge button; with only 4,000 in the pool it moves 4,000
        // rather than a full step, so 25,000 + 4,000 = 29,000.
        game.use(POS, true);
        assertTrue(lastMessage().endsWith("Charged 4,000 magicule"), lastMessage());
        assertEquals(29_000, infuser().getMagicule());
        game.use(POS, true);
        assertTrue(lastMessage().endsWith("No magicule moved: your pool is empty or the buffer is full"));

        // In creative with free charge off, fill still draws on the pool: 29,000 + 1,000 = 30,000,
        // and the pool drops to 0.
        player.getAbilities().instabuild = true;
        InfuserConfig.creativeFreeCharge = false;
        TensuraStorages.set(player, 1_000, 50_000);
        menu.clickMenuButton(player, MagiculeInfuserMenu.BUTTON_FILL);
        assertEquals(30_000, infuser().getMagicule());
        assertEquals(0, TensuraMagicule.getCurrentMagicule(player));
        // With free charge on, a creative fill tops the buffer up to InfuserConfig.bufferCapacity
        // without touching any pool.
        InfuserConfig.creativeFreeCharge = true;
        menu.clickMenuButton(player, MagiculeInfuserMenu.BUTTON_FILL);
        assertEquals(InfuserConfig.bufferCapacity, infuser().getMagicule());
        // Cleared so the next check reads the message from this click only; a click that sent
        // nothing would make lastMessage throw.
        game.messages().clear();
        menu.clickMenuButton(player, MagiculeInfuserMenu.BUTTON_CHARGE);
        assertTrue(lastMessage().endsWith("No magicule moved: your pool is empty or the buffer is full"));
    }

    @Test
    void statusNamesWhatHoldsTheInfuserBack() throws Exception {
        // The file holds two recipes: a low crystal needs 50,000 over 120 ticks, and medium
        // crystals go in pairs for 10 magicule over 5 ticks.
        Files.writeString(InfuserConfig.configDir().resolve("recipes.json"), """
                {"recipes": [
                  {"input": {"item": "tensura:low_quality_magic_crystal"}, "magicule": 50000, "time": 120,
                   "output": {"item": "tensura_magicule_engineering:infused_low_quality_magic_crystal"}},
                  {"input": {"item": "tensura:medium_quality_magic_crystal", "count": 2}, "magicule": 10, "time": 5,
                   "output": {"item": "tensura_magicule_engineering:infused_medium_quality_magic_crystal"}}]}
                """);
        // The reload command makes the infuser pick up the file just written.
        game.commands().execute("tme reload", player.createCommandSourceStack());
        InfuserItemHandler items = infuser().getItems();
        game.tick(1);
        // Empty slots read IDLE, which is not a warning.
        assertEquals(InfuserStatus.IDLE, infuser().getStatus());
        assertFalse(infuser().getStatus().isWarning());

        // Slot 0 is the input and slot 1 the output.
        items.setStackInSlot(0, new ItemStack(Items.STONE));
        game.tick(1);
        // Stone matches no recipe.
        assertEquals(InfuserStatus.NO_RECIPE, infuser().getStatus());
        items.setStackInSlot(0, new ItemStack(crystal("medium")));
        game.tick(1);
        // One medium crystal is short of the two the recipe asks for.
        assertEquals(InfuserStatus.NEED_MORE_INPUT, infuser().getStatus());
        items.setStackInSlot(0, new ItemStack(crystal("low"), 2));
        game.tick(1);
        // Two low crystals match, but the empty buffer holds less than 50,000, so the status is a
        // warning and the block stays dark.
        assertEquals(InfuserStatus.NOT_ENOUGH_MAGICULE, infuser().getStatus());
        assertTrue(infuser().getStatus().isWarning());
        assertFalse(lit());

        // 100,000 goes in through the magicule capability on the top face, and the output already
        // holds 63 infused crystals, leaving room for one more.
        game.level().getCapability(ModCapabilities.MAGICULE, POS, Direction.UP).receive(100_000, false);
        items.setStackInSlot(1, new ItemStack(ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get(), 63));
        game.tick(5);
        assertEquals(InfuserStatus.RUNNING, infuser().getStatus());
        assertTrue(lit());
        // Five ticks of running leave progress at 5.
        assertEquals(5, infuser().getProgress());

        // A full stack of 64 leaves no room, so the job stops and its progress drops back to 0.
        items.setStackInSlot(1, new ItemStack(ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get(), 64));
        game.tick(1);
        assertEquals(InfuserStatus.OUTPUT_BLOCKED, infuser().getStatus());
        assertFalse(lit());
        assertEquals(0, infuser().getProgress());
        // A different item in the output blocks it as well, and a blocked job has spent none of
        // the 100,000.
        items.setStackInSlot(1, new ItemStack(Items.STONE));
        game.tick(1);
        assertEquals(InfuserStatus.OUTPUT_BLOCKED, infuser().getStatus());
        assertEquals(100_000, infuser().getMagicule());

        // Three medium crystals and an empty output: the 5-tick recipe finishes within the 5
        // ticks, taking 2 crystals, leaving 1 and spending 10 magicule.
        items.setStackInSlot(0, new ItemStack(crystal("medium"), 3));
        items.setStackInSlot(1, ItemStack.EMPTY);
        game.tick(5);
        assertEquals(1, items.getStackInSlot(0).getCount(), "a craft takes the recipe's count");
        assertTrue(items.getStackInSlot(1).is(ModItems.INFUSED_MEDIUM_QUALITY_MAGIC_CRYSTAL.get()));
        assertEquals(100_000 - 10, infuser().getMagicule());
        // byOrdinal answers IDLE for an ordinal outside the enum, whether below or above it.
        assertEquals(InfuserStatus.IDLE, InfuserStatus.byOrdinal(-1));
        assertEquals(InfuserStatus.IDLE, InfuserStatus.byOrdinal(InfuserStatus.values().length));
    }

    @Test
    void shiftClickMovesInventoryIntoTheInputAndMachineSlotsOut() {
        MagiculeInfuserMenu menu = openMenu();
        player.getInventory().setItem(9, new ItemStack(crystal("low"), 5));
        player.getInventory().setItem(10, new ItemStack(Items.STONE));
        player.getInventory().setItem(11, new ItemStack(crystal("low"), 3));
        InfuserItemHandler items = infuser().getItems();

        // Menu slots 0 and 1 are the machine's input and output; menu slots 2 to 5 are player
        // inventory slots 9 to 12, and quickMoveStack(2) returns the 5 crystals it moved.
        assertEquals(5, menu.quickMoveStack(player, 2).getCount());
        // Stone is no valid input, so nothing moves and it stays in inventory slot 10; it is not
        // put into the output either.
        assertTrue(menu.quickMoveStack(player, 3).isEmpty());
        assertTrue(player.getInventory().getItem(10).is(Items.STONE));
        assertTrue(items.getStackInSlot(1).isEmpty());
        // The second crystal stack joins the first: 5 + 3 = 8.
        menu.quickMoveStack(player, 4);
        assertEquals(8, items.getStackInSlot(0).getCount());
        assertTrue(player.getInventory().getItem(11).isEmpty());
        // An empty slot yields an empty result.
        assertTrue(menu.quickMoveStack(player, 5).isEmpty());

        items.setStackInSlot(1, new ItemStack(ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get(), 2));
        // Shift-clicking the output sends its 2 crystals to inventory slot 8, the last hotbar
        // slot, not to the empty slot 0, so the move fills the player slots from the end.
        menu.quickMoveStack(player, 1);
        assertTrue(items.getStackInSlot(1).isEmpty());
        assertEquals(2, player.getInventory().getItem(8).getCount());
        // Players cannot place anything into the output slot, not even a valid input item.
        assertFalse(menu.getSlot(1).mayPlace(new ItemStack(crystal("low"))));
    }

    @Test
    void hoppersFillOnlyTheInputAndEmptyOnlyTheOutput() {
        // The item handler as seen from above, where a hopper would feed it.
        IItemHandler hopper = game.level().getCapability(Capabilities.ItemHandler.BLOCK, POS, Direction.UP);
        ItemStack low = new ItemStack(crystal("low"), 3);
        // Insertion into the output slot is refused, and the whole stack of 3 comes back.
        assertFalse(hopper.isItemValid(1, low));
        assertEquals(3, hopper.insertItem(1, low.copy(), false).getCount());
        assertTrue(hopper.isItemValid(0, low));
        assertTrue(hopper.insertItem(0, low.copy(), false).isEmpty());
        // Extraction from the input slot yields nothing, and all 3 crystals stay put.
        assertTrue(hopper.extractItem(0, 3, false).isEmpty());
        assertEquals(3, infuser().getItems().getStackInSlot(0).getCount());

        infuser().getItems().setStackInSlot(1, new ItemStack(ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get(), 2));
        // Asking for 5 from the output takes the 2 there and empties it.
        assertEquals(2, hopper.extractItem(1, 5, false).getCount());
        assertTrue(infuser().getItems().getStackInSlot(1).isEmpty());
    }

    @Test
    void conduitsFeedAndDrainTheInfuserAsConfigured() {
        // The conduit goes one block east, and its west face, queried below, faces the infuser.
        BlockPos conduitPos = POS.relative(Direction.EAST);
        player.getInventory().setItem(0, new ItemStack(ModItems.MAGICULE_CONDUIT.get()));
        game.use(conduitPos, false);
        MagiculeStore conduit = game.level().getCapability(ModCapabilities.MAGICULE, conduitPos, Direction.WEST);
        conduit.receive(5_000, false);

        // In one tick the conduit loses 1,000 but the infuser gains 980, so 20 is lost on the way
        // in.
        game.tick(1);
        assertEquals(980, infuser().getMagicule(), 1e-6);
        assertEquals(4_000, conduit.getMagicule(), 1e-6);

        // With feeding off, nothing moves in either direction.
        InfuserConfig.conduitsFeedInfusers = false;
        game.tick(1);
        assertEquals(980, infuser().getMagicule(), 1e-6);
        assertEquals(4_000, conduit.getMagicule(), 1e-6);

        // With draining on, the conduit takes all 980 back with no loss: 4,000 + 980 = 4,980.
        InfuserConfig.conduitsDrainInfusers = true;
        game.tick(1);
        assertEquals(0, infuser().getMagicule(), 1e-6);
        assertEquals(4_980, conduit.getMagicule(), 1e-6);

        InfuserConfig.conduitsFeedInfusers = true; // both: it only supplies, nothing goes round at a loss
        // With both on, the empty infuser is not refilled, and the conduit keeps 4,980.
        game.tick(1);
        assertEquals(4_980, conduit.getMagicule(), 1e-6);
    }

    @Test
    void menuValuesInTheMillionsReachTheClientWhole() {
        // A pool of 3,000,000 out of 3,500,000.
        TensuraStorages.set(player, 3_000_000, 3_500_000);
        // Fill stops at the buffer's limit of 2,000,000, leaving 1,000,000 in the pool.
        openMenu().clickMenuButton(player, MagiculeInfuserMenu.BUTTON_FILL);
        game.tick(1);
        // The client-side copy of the menu, updated by the tick above, is what the screen reads.
        MagiculeInfuserMenu client = (MagiculeInfuserMenu) game.localPlayer().containerMenu;
        assertEquals(2_000_000, client.getMagicule());
        assertEquals(2_000_000, client.getMagiculeMax());
        assertEquals(1_000_000, client.getPlayerMagicule());
        assertEquals(3_500_000, client.getPlayerMagiculeMax());
        assertEquals(10_000, client.getChargeStep());
        // A full buffer takes no more charge.
        assertFalse(client.canCharge());

        // A capacity far beyond 32 bits reaches the client clamped to 0xFFFFFFFF, the largest
        // unsigned 32-bit value, while the stored amount still arrives whole.
        InfuserConfig.bufferCapacity = 1e12;
        game.tick(1);
        assertEquals(0xFFFFFFFFL, client.getMagiculeMax());
        assertEquals(2_000_000, client.getMagicule());
    }

    private static int pixel(GuiGraphics g, int x, int y) {
        // Maps a panel spot to the rendered image: GUI units are scaled by GuiGraphics.PIXELS, and
        // the +1 samples inside the scaled pixel rather than on its corner.
        return g.image().getRGB((LEFT + x) * GuiGraphics.PIXELS + 1, (TOP + y) * GuiGraphics.PIXELS + 1);
    }

    /** Whether something (a tooltip) appears with the mouse at the panel spot (x, y) that is not there without it. */
    private boolean tooltipAt(int x, int y) {
        // The mouse at (0, 0) is off the panel, whose corner is at (LEFT, TOP), so this render
        // shows no hover.
        int[] plain = mc.renderScreen(0, 0).image().getRGB(0, 0, 1708, 960, null, 0, 1708);
        int[] hovered = mc.renderScreen(LEFT + x, TOP + y).image().getRGB(0, 0, 1708, 960, null, 0, 1708);
        int changed = 0;
        // Counts the differing pixels across the whole image.
        for (int i = 0; i < plain.length; i++) if (plain[i] != hovered[i]) changed++;
        // More than 500 changed pixels counts as something appearing; a few changed pixels do not.
        return changed > 500;
    }

    @Test
    void screenDrawsBarsReadoutArrowWarningAndTooltips() {
        // 100,000 in a pool of 200,000, and stone in the input, which matches no recipe and so
        // raises a warning.
        TensuraStorages.set(player, 100_000, 200_000);
        infuser().getItems().setStackInSlot(0, new ItemStack(Items.STONE));
        openMenu();
        game.tick(1);
        // This render, taken while stone stalls the infuser, is kept to compare against the
        // running screen later.
        GuiGraphics before = mc.renderScreen(0, 0);
        assertEquals(0xFFFFC83C, pixel(before, 85, 41), "warning icon");
        assertTrue(tooltipAt(86, 36), "warning tooltip");
        assertEquals(0xFF9A63E8, pixel(before, 9, 67), "pool bar");
        assertEquals(0xFF141414, pixel(before, 166, 67), "empty buffer bar");
        AbstractWidget fill = (AbstractWidget) mc.screen.children().get(0);
        // The fill button is active while the pool has magicule to give.
        assertTrue(fill.active);

        // A low crystal gives a runnable job, and the shift-click pours the whole pool into the
        // buffer.
        infuser().getItems().setStackInSlot(0, new ItemStack(crystal("low")));
        shiftClick(fill.getX() + 9, fill.getY() + 9);
        // Ten ticks put the job part way, so the arrow is coloured near its start and still grey
        // further on.
        game.tick(10);
        GuiGraphics after = mc.renderScreen(0, 0);
        assertNotEquals(0xFFFFC83C, pixel(after, 85, 41), "no warning while running");
        assertFalse(tooltipAt(86, 36));
        assertEquals(0xFF141414, pixel(after, 9, 67), "empty pool bar");
        assertEquals(0xFF31C6F0, pixel(after, 166, 67), "buffer bar");
        assertEquals(0xFF31C6F0, pixel(after, 72, 50), "arrow progress");
        assertEquals(0xFF8C8C8C, pixel(after, 100, 50), "arrow rest");
        assertTrue(tooltipAt(166, 40), "buffer tooltip");
        assertFalse(fill.active, "nothing left to pour");

        // Scans the readout area in both renders; any changed pixel there shows the amount was
        // redrawn.
        boolean readoutChanged = false;
        for (int x = 111; x < 163; x++)
            for (int y = 16; y < 32; y++) readoutChanged |= pixel(before, x, y) != pixel(after, x, y);
        assertTrue(readoutChanged, "readout shows the new amount");
    }
}
