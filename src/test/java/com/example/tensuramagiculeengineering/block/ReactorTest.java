/*
 * Builds reactors from casing, coils, a controller and a port, and checks how they form, burn
 * fuel, heat up, give output, fail to form and melt down. reactor builds the box from MIN to MAX,
 * 3 wide, 5 high and 3 deep, and ReactorStructure.at reads a structure and names its Problem.
 * Tests set InfuserConfig reactor values before building, then tick the game and read the
 * controller, its menu, the client screen, block states, sounds, particles and entities. Each test
 * runs in a fresh Game in its own temporary directory.
 */
package com.example.tensuramagiculeengineering.block;

import static com.example.tensuramagiculeengineering.block.ReactorStructure.Problem.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tensuramagiculeengineering.api.MagiculeStore;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.menu.MagiculeReactorMenu;
import com.example.tensuramagiculeengineering.registry.ModBlocks;
import com.example.tensuramagiculeengineering.registry.ModCapabilities;
import com.example.tensuramagiculeengineering.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.StreamSupport;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

class ReactorTest {
    /**
     * The box spans x and z from 2 to 4 and y from 0 to 4: 3 wide, 5 high and 3 deep.
     */
    private static final BlockPos MIN = new BlockPos(2, 0, 2), MAX = new BlockPos(4, 4, 4);
    /**
     * The controller and port sit at mid-height in the middle of the west (x = 2) and east (x = 4)
     * faces.
     */
    private static final BlockPos CONTROLLER = new BlockPos(2, 2, 3), PORT = new BlockPos(4, 2, 3);
    /**
     * COIL is the middle of the 1x1x3 interior; SINK is just outside the east face, beside the
     * port.
     */
    private static final BlockPos COIL = new BlockPos(3, 2, 3), SINK = new BlockPos(5, 2, 3);

    private Game game;
    private Path dir;
    private final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void start(@TempDir Path dir) {
        this.dir = dir;
        game = Game.start(dir, true);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    /** The 3x5x3 reactor: three coils, a controller on the west side and a port on the east. */
    private ReactorControllerBlockEntity reactor() {
        // box lays casing on the shell and coils in the interior, three here; the controller and
        // port then replace two casing blocks.
        Builds.box(game, MIN, MAX, ModBlocks.REACTOR_CASING.get(), ModBlocks.RESONANCE_COIL.get());
        Builds.put(game, CONTROLLER, ModBlocks.REACTOR_CONTROLLER.get());
        Builds.put(game, PORT, ModBlocks.REACTOR_PORT.get());
        return (ReactorControllerBlockEntity) game.level().getBlockEntity(CONTROLLER);
    }

    private static ItemStack crystals(String id, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)), count);
    }

    private IItemHandler fuelSlot() {
        // Asked with no side.
        return game.level().getCapability(Capabilities.ItemHandler.BLOCK, CONTROLLER, null);
    }

    private MagiculeStore store(BlockPos pos) {
        // Asked from the west; for SINK, that face points at the port.
        return game.level().getCapability(ModCapabilities.MAGICULE, pos, Direction.WEST);
    }

    private ReactorStructure.Problem problem(BlockPos origin) {
        return ReactorStructure.at(game.level(), origin).problem();
    }

    @Test
    void reactorFormsBurnsFuelHeatsItsCoilsAndFeedsItsPort() {
        // A short spin-up of 4 ticks and an output of 100 per tick.
        InfuserConfig.reactorSpinUpTicks = 4;
        InfuserConfig.reactorOutputRate = 100;
        ReactorControllerBlockEntity controller = reactor();
        // Glass on the north face takes a casing's place and is flagged as formed with the rest.
        Builds.put(game, new BlockPos(3, 3, 2), ModBlocks.REACTOR_GLASS.get());
        Builds.put(game, SINK, ModBlocks.MAGICULE_INFUSER.get());
        // One tick forms the reactor.
        game.tick(1);
        assertTrue(game.level().getBlockState(CONTROLLER).getValue(ReactorControllerBlock.FORMED));
        assertTrue(game.level().getBlockState(new BlockPos(3, 3, 2)).getValue(ReactorGlassBlock.FORMED));
        assertTrue(game.level().getBlockState(PORT).getValue(ReactorCasingBlock.facing(Direction.EAST)));
        assertTrue(game.level().getBlockState(COIL).getValue(ResonanceCoilBlock.FORMED));

        // Opens the reactor screen; the tick after the stack lands brings it to the client.
        game.use(CONTROLLER, false);
        game.player().getInventory().setItem(0, crystals("tensura:low_quality_magic_crystal", 16));
        game.tick(1);
        mc.shiftDown = true;
        // Shift-clicks the slot holding the 16 crystals, hotbar slot 0, measured from the panel
        // corner (125, 37).
        mc.screen.mouseClicked(125 + 8 + 8, 37 + 142 + 8, 0);
        mc.shiftDown = false;
        assertEquals(16, controller.getItems().getStackInSlot(0).getCount(), "shift-clicked into the fuel slot");
        // Twenty ticks, well past the 4-tick spin-up.
        game.tick(20);

        BlockState coil = game.level().getBlockState(COIL);
        assertEquals(5, coil.getValue(ResonanceCoilBlock.HEAT), "full heat painted on the coils");
        assertEquals(15, coil.getLightEmission(), "the coil glows with its heat");
        assertTrue(game.level().getBlockState(CONTROLLER).getValue(ReactorControllerBlock.LIT));
        // The infuser at SINK counts what the port gives it, and one tick later it holds exactly
        // 100 more.
        double fed = store(SINK).getMagicule();
        game.tick(1);
        assertEquals(100, store(SINK).getMagicule() - fed, "the port pushes the output rate");

        MagiculeReactorMenu menu = (MagiculeReactorMenu) game.localPlayer().containerMenu;
        assertTrue(menu.isFormed());
        // Menu size, coil count and rate are read as one string.
        assertEquals("3x5x3 3 coils 250/t", menu.getWidth() + "x" + menu.getHeight() + "x" + menu.getDepth() + " "
                + menu.getCoils() + " coils " + menu.getRate() + "/t");
        // The menu carries the buffer as a whole number.
        assertEquals((long) controller.getMagicule(), menu.getMagicule());
        assertEquals(1400, menu.getYield(), "1000 x (1 + 0.25 + 3 x 0.05)");
        assertEquals(1.0f, menu.getHeatFraction());
        // Samples the heat bar in the rendered image, scaled by 4 per GUI unit.
        int heat = mc.renderScreen(0, 0).image().getRGB((125 + 56 + 50) * 4, (37 + 58 + 4) * 4);
        assertEquals(0xFFFF9A3C, heat, "the heat bar glows hot");

        // Turning the port back into casing breaks the structure on the next tick; the menu
        // reports NO_PORT and the coils lose their formed flag.
        Builds.put(game, PORT, ModBlocks.REACTOR_CASING.get());
        game.tick(1);
        assertFalse(menu.isFormed());
        assertEquals(NO_PORT, menu.getProblem(), "the screen names what is wrong");
        assertFalse(game.level().getBlockState(COIL).getValue(ResonanceCoilBlock.FORMED));
    }

    @Test
    void everyProblemIsNamed() {
        // gap is the top corner MAX, inside is a block of the interior, and second is a spot on
        // the north face.
        BlockPos gap = MAX, inside = new BlockPos(3, 1, 3), second = new BlockPos(3, 2, 2);
        // A shell with an empty interior.
        Builds.box(game, MIN, MAX, ModBlocks.REACTOR_CASING.get(), Blocks.AIR);
        // Looking from COIL, an interior spot, finds no reactor.
        assertEquals(NOT_A_REACTOR, problem(COIL));
        assertEquals(NO_CONTROLLER, problem(MIN));
        Builds.put(game, CONTROLLER, ModBlocks.REACTOR_CONTROLLER.get());
        assertEquals(NO_PORT, problem(MIN));
        Builds.put(game, PORT, ModBlocks.REACTOR_PORT.get());
        Builds.put(game, COIL, ModBlocks.RESONANCE_COIL.get());
        // With a controller, a port and one coil the structure forms and lists them.
        ReactorStructure formed = ReactorStructure.at(game.level(), MIN).structure();
        assertEquals(CONTROLLER, formed.controller());
        assertEquals(List.of(PORT), formed.ports());
        assertEquals(1, formed.coils());

        Builds.put(game, second, ModBlocks.REACTOR_CONTROLLER.get());
        // at() points to the block that causes the problem, here the second controller.
        assertEquals(second, ReactorStructure.at(game.level(), MIN).at());
        assertEquals(TWO_CONTROLLERS, problem(MIN));
        Builds.put(game, second, ModBlocks.REACTOR_CASING.get());
        Builds.put(game, inside, Blocks.STONE);
        assertEquals(inside, ReactorStructure.at(game.level(), MIN).at());
        assertEquals(INTERIOR_BLOCKED, problem(MIN));
        Builds.put(game, inside, Blocks.AIR);
        Builds.put(game, gap, Blocks.AIR);
        assertEquals(gap, ReactorStructure.at(game.level(), MIN).at());
        assertEquals(SHELL_GAP, problem(MIN));
        Builds.put(game, gap, ModBlocks.REACTOR_CASING.get());
        // Refilling the corner leaves no problem.
        assertEquals(NONE, problem(MIN));

        // The limits are set around the 3 by 5 reactor: a minimum width of 4 is too narrow, a
        // minimum height of 6 too short and a maximum height of 4 too tall.
        InfuserConfig.reactorMinSize = 4;
        assertEquals(TOO_NARROW, problem(MIN));
        InfuserConfig.reactorMinSize = 3;
        InfuserConfig.reactorMinHeight = 6;
        assertEquals(TOO_SHORT, problem(MIN));
        InfuserConfig.reactorMinHeight = 3;
        InfuserConfig.reactorMaxHeight = 4;
        assertEquals(TOO_TALL, problem(MIN));
        // Heights 5 to 12 are allowed for the cube below.
        InfuserConfig.reactorMinHeight = 5;
        InfuserConfig.reactorMaxHeight = 12;

        BlockPos cube = new BlockPos(10, 0, 2);
        // A 6x6x6 hollow cube starting at (10, 0, 2).
        Builds.box(game, cube, cube.offset(5, 5, 5), ModBlocks.REACTOR_CASING.get(), Blocks.AIR);
        assertEquals(NOT_A_TOWER, problem(cube), "6 high on a 6 wide footprint");
        InfuserConfig.reactorMaxSize = 5;
        // With a maximum width of 5, the same cube reports TOO_WIDE instead, so width is judged
        // ahead of the tower shape.
        assertEquals(TOO_WIDE, problem(cube));
        InfuserConfig.reactorMaxSize = 3;
        InfuserConfig.reactorMaxHeight = 3;
        // With size and height limits lowered to 3, the cube's 152 shell blocks (216 minus the 64
        // inside) run past the scan limit.
        assertEquals(RUNAWAY, problem(cube), "152 shell blocks against a scan limit of 118");
    }

    @Test
    void fuelBurnsIntoTheBufferByYieldAndThePortHandsOutTheRate() {
        // No spin-up, so burning starts at once; infused crystals return half, and the port hands
        // out 300 a tick.
        InfuserConfig.reactorSpinUpTicks = 0;
        InfuserConfig.reactorBaseRate = 100_000;
        InfuserConfig.reactorInfusedReturn = 0.5;
        InfuserConfig.reactorOutputRate = 300;
        ReactorControllerBlockEntity controller = reactor();
        game.tick(1);
        fuelSlot().insertItem(0, new ItemStack(Blocks.STONE), false);
        // The fuel slot refuses stone.
        assertTrue(fuelSlot().getStackInSlot(0).isEmpty(), "only fuel goes in");

        fuelSlot().insertItem(0, crystals("tensura:low_quality_magic_crystal", 1), false);
        game.tick(2);
        // Two ticks burn the one low crystal with three coils.
        assertEquals(1400, controller.getMagicule(), 1e-6, "1000 x (1 + 0.25 + 3 x 0.05)");
        fuelSlot().insertItem(0, new ItemStack(ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get()), false);
        game.tick(2);
        assertEquals(1400 + 12_500, controller.getMagicule(), 1e-6, "infused: 25000 x reactorInfusedReturn");
        // Removing the middle coil leaves 2 coils, which shows after a tick.
        Builds.put(game, COIL, Blocks.AIR);
        game.tick(1);
        assertEquals(2, controller.getCoils());
        fuelSlot().insertItem(0, crystals("tensura:low_quality_magic_crystal", 1), false);
        game.tick(2);
        // 1000 x (1 + 0.25 + 2 x 0.05) = 1350.
        assertEquals(1400 + 12_500 + 1350, controller.getMagicule(), 1e-6, "one coil fewer");

        MagiculeStore port = store(PORT);
        // The port only gives out and takes nothing in.
        assertFalse(port.canReceive());
        assertEquals(0, port.receive(100, false));
        // Each tick the port hands out at most the output rate, 300, however much is asked for.
        assertEquals(300, port.extract(1_000_000, false));
        assertEquals(0, port.extract(1_000_000, false), "this tick's output is spent");
        game.tick(1);
        assertEquals(300, port.extract(1_000_000, false));
        // Two payouts of 300: 1400 + 12,500 + 1350 = 15,250, less 600.
        assertEquals(15_250 - 600, controller.getMagicule(), 1e-6);
    }

    @Test
    void wastedBurnBuildsOverloadThatDecaysOrMeltsDownAtTheThreshold() {
        // A base rate of 5000 against a buffer of 10 wastes the burn; meltdown comes after 24
        // steps of overload, and coils add nothing.
        InfuserConfig.reactorSpinUpTicks = 0;
        InfuserConfig.reactorBaseRate = 5000;
        InfuserConfig.reactorCoilRate = 0;
        InfuserConfig.reactorBufferCapacity = 10;
        InfuserConfig.reactorMeltdownTicks = 24;
        ReactorControllerBlockEntity controller = reactor();
        game.tick(1);
        fuelSlot().insertItem(0, crystals("tensura:low_quality_magic_crystal", 10), false);
        game.tick(6);
        // Six wasting ticks give 6 / 24.
        assertEquals(6 / 24.0, controller.getOverload(), 1e-9, "one step per wasting tick");
        // Removing the fuel stops the waste, and one tick cools 6 steps to 4.
        fuelSlot().extractItem(0, 64, false);
        game.tick(1);
        assertEquals(4 / 24.0, controller.getOverload(), 1e-9, "cools by two a tick");
        // 4 / 24 is under the 75% alarm point.
        assertFalse(game.sounds().stream().anyMatch(s -> s.contains("beacon.deactivate")), "no alarm below 75%");
        assertFalse(game.particles().stream().anyMatch(s -> s.startsWith("minecraft:large_smoke")), "no smoke yet");

        // Opens the menu so its client copy can be read below.
        game.use(CONTROLLER, false);
        fuelSlot().insertItem(0, crystals("tensura:low_quality_magic_crystal", 64), false);
        // 19 more wasting ticks: 4 + 19 = 23 steps, about 96%.
        game.tick(19);
        assertEquals(23 / 24.0, controller.getOverload(), 1e-9);
        MagiculeReactorMenu menu = (MagiculeReactorMenu) game.localPlayer().containerMenu;
        assertTrue(menu.isOverloading() && menu.getOverloadFraction() > 0.95f, "the screen counts down");
        assertTrue(game.sounds().stream().anyMatch(s -> s.startsWith("minecraft:block.beacon.deactivate")), "alarm");
        assertTrue(game.particles().stream().anyMatch(s -> s.startsWith("minecraft:large_smoke")), "smoke");
        // The 24th step melts the reactor down.
        game.tick(1);
        assertTrue(game.level().getBlockState(CONTROLLER).isAir(), "blown up");
        assertTrue(game.particles().stream().anyMatch(s -> s.startsWith("minecraft:explosion_emitter")));
        List<AreaEffectCloud> clouds = clouds();
        // The contamination puts one cloud at the centre and a ring of eight around it.
        assertEquals(1 + 8, clouds.size(), "a radius of 8 gets a ring of eight more clouds");
        assertTrue(clouds.stream().allMatch(c -> c.toString().contains("tensura:magicule_poison")), clouds.toString());
    }

    @Test
    void aMissingContaminationEffectLeavesNoClouds() throws Exception {
        // The config names an effect id that does not exist, and the reload applies it.
        Files.writeString(dir.resolve("config/tensura_magicule_engineering/config.json"),
                "{\"reactorContaminationEffect\": \"tme_test:missing\"}");
        game.commands().execute("tme reload", game.player().createCommandSourceStack());
        // Spread is called directly at COIL, with no reactor built.
        ReactorContamination.spread(game.level(), COIL);
        assertTrue(clouds().isEmpty(), "no clouds without the effect");
    }

    private List<AreaEffectCloud> clouds() {
        // Collects every AreaEffectCloud entity in the level.
        return StreamSupport.stream(game.level().getAllEntities().spliterator(), false)
                .filter(e -> e instanceof AreaEffectCloud).map(e -> (AreaEffectCloud) e).toList();
    }
}
