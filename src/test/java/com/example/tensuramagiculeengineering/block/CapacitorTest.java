/*
 * Drives a magicule capacitor multiblock through a world built block by block, checking when the
 * box forms and unforms and how that shows in block states, sounds and rendering. It also checks
 * how every port reads one shared tank with a per-tick transfer budget and how charging from the
 * player's pool answers. Each test starts a fresh game in a temporary folder and stops it
 * afterwards. Capacities, rates and the size limit come from static InfuserConfig fields that the
 * tests set directly.
 */
package com.example.tensuramagiculeengineering.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tensuramagiculeengineering.api.MagiculeStore;
import com.example.tensuramagiculeengineering.client.MagiculeCapacitorScreen;
import com.example.tensuramagiculeengineering.compat.TensuraMagicule;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.menu.MagiculeCapacitorMenu;
import com.example.tensuramagiculeengineering.registry.ModBlocks;
import com.example.tensuramagiculeengineering.registry.ModCapabilities;

import io.github.manasmods.tensura.storage.TensuraStorages;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

class CapacitorTest {
    private static final String VOLUME = "tensura_magicule_engineering:capacitor_volume";
    /**
     * MIN and MAX are opposite corners of a 3x3x3 box, so its only interior block is CELL at
     * (3,1,3); PORT sits in the middle of the west face.
     */
    private static final BlockPos MIN = new BlockPos(2, 0, 2), MAX = new BlockPos(4, 2, 4);
    private static final BlockPos PORT = new BlockPos(2, 1, 3), CELL = new BlockPos(3, 1, 3);

    private Game game;
    private final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void start(@TempDir Path dir) {
        game = Game.start(dir, true);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    private BlockState state(BlockPos pos) {
        return game.level().getBlockState(pos);
    }

    private MagiculeStore store(BlockPos pos) {
        // Every port of one capacitor answers for the same tank, so reading any port's capability
        // from above gives the shared stored amount.
        return game.level().getCapability(ModCapabilities.MAGICULE, pos, Direction.UP);
    }

    private boolean playing(String event) {
        // True if any sound now playing has an event whose path equals the given one, such as
        // block.respawn_anchor.charge for the formed cue.
        return mc.getSoundManager().playing().stream().anyMatch(p -> p.event().getPath().equals(event));
    }

    private void click(int guiX, int guiY) {
        // Button 0 is a left click, at GUI coordinates on whatever screen is open.
        mc.screen.mouseClicked(guiX, guiY, 0);
    }

    @Test
    void capacitorFormsChargesTogglesAndDissolves() {
        // One cell of 100,000 gives the whole tank a maximum of 100,000, which the menu check
        // further down expects.
        InfuserConfig.capacitorCellCapacity = 100_000;
        // Builds.put breaks what is there first, so the port and glass below replace casing at the
        // west-face and top-face centres of this hollow box.
        Builds.box(game, MIN, MAX, ModBlocks.MAGICULE_CAPACITOR_CASING.get(), Blocks.AIR);
        Builds.put(game, PORT, ModBlocks.MAGICULE_CAPACITOR_PORT.get());
        BlockPos glass = new BlockPos(3, 2, 3);
        Builds.put(game, glass, ModBlocks.MAGICULE_CAPACITOR_GLASS.get());
        // With air at CELL the shell is closed and has a port, yet it stays unformed after ticks
        // because it has no cell.
        game.tick(2);
        assertFalse(state(PORT).getValue(MagiculeCapacitorPortBlock.FORMED), "no cell yet");
        Builds.put(game, CELL, ModBlocks.MAGICULE_CAPACITOR_CELL.get());
        game.tick(1);

        assertTrue(state(PORT).getValue(MagiculeCapacitorPortBlock.FORMED));
        assertTrue(state(glass).getValue(MagiculeCapacitorCasingBlock.FORMED));
        // At MIN the faces pointing out of the box are west (x at min), down (y at min) and north
        // (z at min), and only those show.
        BlockState corner = state(MIN);
        assertTrue(corner.getValue(MagiculeCapacitorCasingBlock.FORMED));
        for (Direction side : Direction.values())
            assertEquals(side == Direction.WEST || side == Direction.DOWN || side == Direction.NORTH,
                    corner.getValue(MagiculeCapacitorCasingBlock.facing(side)), side.toString());
        assertTrue(state(CELL).getValue(MagiculeCapacitorCasingBlock.facing(Direction.UP)), "a lone cell shows all faces");
        assertTrue(playing("block.respawn_anchor.charge"), "formed cue");
        assertNull(mc.render(PORT).bounds(VOLUME), "an empty tank draws no volume");

        game.player().getInventory().setItem(0, ItemStack.EMPTY);
        // The pool holds 50,000 of 100,000; the charging use moves 10,000, leaving 40,000 in the
        // pool.
        TensuraStorages.set(game.player(), 50_000, 100_000);
        game.use(PORT, true);
        assertEquals(10_000, store(PORT).getMagicule());
        assertTrue(game.messages().contains("[action bar] Charged 10,000 magicule"));

        game.use(PORT, false);
        MagiculeCapacitorScreen screen = (MagiculeCapacitorScreen) mc.screen;
        game.tick(1);
        // The screen's first child is the fill button and its second the mode button; clicking 9
        // pixels in from each corner lands inside the widget.
        AbstractWidget fill = (AbstractWidget) screen.children().get(0), mode = (AbstractWidget) screen.children().get(1);
        // With shift held, fill pours the pool's remaining 40,000, so the tank reaches 50,000 and
        // the pool 0; shift is reset before the mode click.
        mc.shiftDown = true;
        click(fill.getX() + 9, fill.getY() + 9);
        mc.shiftDown = false;
        click(mode.getX() + 9, mode.getY() + 9);
        assertTrue(playing("ui.button.click"));
        assertEquals(50_000, store(PORT).getMagicule(), "shift-fill pours the whole pool");
        assertEquals(0, TensuraMagicule.getCurrentMagicule(game.player()));
        assertEquals(CapacitorMode.OUTPUT, state(PORT).getValue(MagiculeCapacitorPortBlock.MODE));
        game.tick(10);

        // 50,000 of 100,000 is half, and with the single interior layer the cell shows FILL 8, the
        // same as CapacitorFill.overall(500, 1000).
        assertEquals(8, state(CELL).getValue(CapacitorFill.FILL), "half a tank fills half the middle layer");
        // The values are read from the client player's menu, so they have to reach it from the
        // server.
        MagiculeCapacitorMenu menu = (MagiculeCapacitorMenu) game.localPlayer().containerMenu;
        assertEquals(50_000, menu.getMagicule());
        assertEquals(100_000, menu.getMagiculeMax());
        assertEquals("1 3x3x3 OUTPUT", menu.getCells() + " " + menu.getWidth() + "x" + menu.getHeight() + "x"
                + menu.getDepth() + " " + menu.getMode());
        // Samples a pixel low in the buffer bar, which must carry the bar colour while the tank is
        // half full.
        int barBottom = mc.renderScreen(0, 0).image().getRGB((125 + 164 + 3) * 4, (37 + 15 + 54 - 3) * 4);
        assertEquals(0xFF31C6F0, barBottom, "the buffer bar shows the tank");
        // Blocks 2 to 4 cover world coordinates 2.0 to 5.0 on x and z and 0 to 3 on y; the drawn
        // volume may reach 0.2 past that horizontally.
        AABB drawn = mc.render(PORT).bounds(VOLUME);
        assertTrue(drawn != null && drawn.minX >= 1.8 && drawn.maxX <= 5.2 && drawn.minY >= 0 && drawn.maxY <= 3
                && drawn.minZ >= 1.8 && drawn.maxZ <= 5.2, "the volume stays in the box: " + drawn);

        screen.onClose();
        // Breaking the MAX corner opens a gap in the shell, so the next tick clears the formed
        // flags and face flags, and the cell's FILL drops to 0.
        game.breakBlock(MAX);
        game.tick(1);
        assertFalse(state(PORT).getValue(MagiculeCapacitorPortBlock.FORMED));
        assertFalse(state(MIN).getValue(MagiculeCapacitorCasingBlock.FORMED));
        assertFalse(state(MIN).getValue(MagiculeCapacitorCasingBlock.facing(Direction.WEST)));
        assertEquals(0, state(CELL).getValue(CapacitorFill.FILL));
        assertTrue(playing("block.conduit.deactivate"), "unformed cue");
        assertNull(mc.render(PORT).bounds(VOLUME));
        // The pool is refilled so that only the unformed state can explain the refusal.
        TensuraStorages.set(game.player(), 50_000, 100_000);
        game.use(PORT, true);
        assertTrue(game.messages().contains("[action bar] The capacitor is not formed"));
    }

    @Test
    void structureNeedsAClosedShellCellsOrAirInsideAPortAndFittingSize() {
        // Max size 4 just admits the 4-wide box below; lowering it to 3 later makes the same box
        // too wide.
        InfuserConfig.capacitorMaxSize = 4;
        InfuserConfig.capacitorCellCapacity = 500;
        // x 10 to 13, y 0 to 2 and z 10 to 12 give a 4x3x3 box whose two interior blocks,
        // (11,1,11) and (12,1,11), are cells.
        BlockPos min = new BlockPos(10, 0, 10), max = new BlockPos(13, 2, 12);
        BlockPos west = new BlockPos(10, 1, 11), bottom = new BlockPos(11, 0, 11), cell = new BlockPos(12, 1, 11);
        Builds.box(game, min, max, ModBlocks.MAGICULE_CAPACITOR_CASING.get(), ModBlocks.MAGICULE_CAPACITOR_CELL.get());
        assertNull(CapacitorStructure.at(game.level(), min), "no port");
        Builds.put(game, bottom, ModBlocks.MAGICULE_CAPACITOR_PORT.get());
        Builds.put(game, west, ModBlocks.MAGICULE_CAPACITOR_PORT.get());

        CapacitorStructure fromBottom = CapacitorStructure.at(game.level(), bottom);
        // Both ports name the west one as master because its x of 10 is lower than the bottom
        // port's 11, even though the bottom port has the lower y.
        assertEquals(west, fromBottom.master(), "lowest x first, before a lower y");
        assertEquals(west, CapacitorStructure.at(game.level(), west).master());
        // Two cells of 500 give a capacity of 1000.0.
        assertEquals("4x3x3 2 cells 1000.0", fromBottom.width() + "x" + fromBottom.height() + "x" + fromBottom.depth()
                + " " + fromBottom.cells() + " cells " + fromBottom.capacity());

        InfuserConfig.capacitorMaxSize = 3;
        assertNull(CapacitorStructure.at(game.level(), west), "wider than capacitorMaxSize");
        InfuserConfig.capacitorMaxSize = 4;
        // Stone replaces the cell at (12,1,11), a block that is neither cell nor air.
        Builds.put(game, cell, Blocks.STONE);
        assertNull(CapacitorStructure.at(game.level(), west), "a foreign block inside");
        Builds.put(game, cell, Blocks.AIR);
        assertEquals(1, CapacitorStructure.at(game.level(), west).cells(), "air inside is fine");
        // Clearing (11,1,11) as well leaves air only inside, which does not form.
        Builds.put(game, new BlockPos(11, 1, 11), Blocks.AIR);
        assertNull(CapacitorStructure.at(game.level(), west), "no cell left");
        Builds.put(game, cell, ModBlocks.MAGICULE_CAPACITOR_CELL.get());
        // The cell is restored first, so the corner's removal is the only reason left for the
        // failure.
        Builds.put(game, max, Blocks.AIR);
        assertNull(CapacitorStructure.at(game.level(), west), "a gap in the shell");
    }

    @Test
    void fillIsPaintedLayerByLayer() {
        // With 500 of 1000 stored and 0 to 2 as the last two arguments, 0 in the third argument
        // reads 15 and 2 reads 0.
        assertEquals(15, CapacitorFill.levelAt(500, 1000, 0, 0, 2));
        assertEquals(0, CapacitorFill.levelAt(500, 1000, 2, 0, 2));
        assertEquals(1, CapacitorFill.levelAt(1, 1000, 0, 0, 2), "a trace still shows");
        assertEquals(15, CapacitorFill.levelAt(5000, 1000, 2, 0, 2), "overfull clamps");
        assertEquals(0, CapacitorFill.levelAt(500, 0, 0, 0, 2));
        // 500 of 1000 is 7.5 of 15, read as 8; an over-full tank clamps at 15, and a negative
        // amount or zero capacity gives 0.
        assertEquals(8, CapacitorFill.overall(500, 1000));
        assertEquals(15, CapacitorFill.overall(5000, 1000));
        assertEquals(0, CapacitorFill.overall(-1, 1000));
        assertEquals(0, CapacitorFill.overall(500, 0));
    }

    @Test
    void portsShareOneTankAndMoveAtMostTheRatePerTickByMode() {
        // A rate of 1000 and one cell of 1500 mean the tank takes 1000 in one tick and only the
        // remaining 500 in the next.
        InfuserConfig.capacitorTransferRate = 1000;
        InfuserConfig.capacitorCellCapacity = 1500;
        // in is the west-face port, out the east-face port at (4,1,3), and sink the block just
        // east of out.
        BlockPos in = PORT, out = new BlockPos(4, 1, 3), sink = new BlockPos(5, 1, 3);
        Builds.box(game, MIN, MAX, ModBlocks.MAGICULE_CAPACITOR_CASING.get(), ModBlocks.MAGICULE_CAPACITOR_CELL.get());
        Builds.put(game, in, ModBlocks.MAGICULE_CAPACITOR_PORT.get());
        Builds.put(game, out, ModBlocks.MAGICULE_CAPACITOR_PORT.get());
        // No tick has run since the ports were placed, so the structure is not yet formed and
        // takes nothing.
        assertFalse(store(in).canReceive(), "unformed takes nothing");
        assertEquals(0, store(in).receive(100, false));
        game.tick(1);

        assertEquals(1000, store(in).receive(5000, false));
        // A second receive in the same tick gets nothing because the port's 1000 budget is already
        // spent.
        assertEquals(0, store(in).receive(5000, false), "this tick's budget is spent");
        assertEquals(1000, store(out).getMagicule(), "one tank behind every port");
        // A port in its starting mode only takes magicule in and gives none out.
        assertFalse(store(in).canExtract());
        assertEquals(0, store(in).extract(100, false));
        game.tick(1);
        assertEquals(500, store(in).receive(5000, false), "capped by the cells' capacity");

        game.use(out, false);
        // The mode button on the out port's menu switches that port to output, so it gives but no
        // longer takes.
        game.player().containerMenu.clickMenuButton(game.player(), MagiculeCapacitorMenu.BUTTON_MODE);
        assertTrue(store(out).canExtract());
        assertFalse(store(out).canReceive());
        Builds.put(game, sink, ModBlocks.MAGICULE_INFUSER.get());
        game.tick(1);
        assertEquals(1000, store(sink).getMagicule(), "an output port pushes at the rate");
        // The push to the sink has used this tick's budget, so a direct extract gets 0.
        assertEquals(0, store(out).extract(100, false));
        game.tick(1);
        // The next tick pushes the last 500, leaving the shared tank at 0 as read through the
        // input port.
        assertEquals(1500, store(sink).getMagicule());
        assertEquals(0, store(in).getMagicule());
    }

    @Test
    void chargingAnswersUnformedEmptyPoolAndFullTank() {
        // A 15,000 tank is smaller than the 100,000 pool used later, so filling stops at the
        // headroom.
        InfuserConfig.capacitorCellCapacity = 15_000;
        Builds.box(game, MIN, MAX, ModBlocks.MAGICULE_CAPACITOR_CASING.get(), Blocks.AIR);
        Builds.put(game, PORT, ModBlocks.MAGICULE_CAPACITOR_PORT.get());
        game.tick(1);
        TensuraStorages.set(game.player(), 0, 100_000);
        game.use(PORT, false);
        // BUTTON_CHARGE on an unformed capacitor moves nothing and only posts the not-formed
        // message.
        game.player().containerMenu.clickMenuButton(game.player(), MagiculeCapacitorMenu.BUTTON_CHARGE);
        assertEquals("[action bar] The capacitor is not formed", lastMessage());

        Builds.put(game, CELL, ModBlocks.MAGICULE_CAPACITOR_CELL.get());
        game.tick(1);
        game.use(PORT, true);
        // One message covers both refusals, an empty pool and a full buffer; here the pool is 0.
        assertEquals("[action bar] No magicule moved: your pool is empty or the buffer is full", lastMessage());
        TensuraStorages.set(game.player(), 100_000, 100_000);
        game.use(PORT, false);
        game.player().containerMenu.clickMenuButton(game.player(), MagiculeCapacitorMenu.BUTTON_FILL);
        // The fill moves exactly the empty tank's 15,000, leaving 85,000 in the pool.
        assertEquals(15_000, store(PORT).getMagicule(), "no more than the headroom");
        assertEquals(85_000, TensuraMagicule.getCurrentMagicule(game.player()));
        game.player().containerMenu.clickMenuButton(game.player(), MagiculeCapacitorMenu.BUTTON_CHARGE);
        assertEquals(85_000, TensuraMagicule.getCurrentMagicule(game.player()), "a full tank takes nothing");
    }

    private String lastMessage() {
        // Reads the newest message; it fails if no message has been posted.
        return game.messages().get(game.messages().size() - 1);
    }
}
