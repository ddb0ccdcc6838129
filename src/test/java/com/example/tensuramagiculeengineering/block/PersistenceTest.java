/*
 * Checks that each machine's block entity survives a save and load, and that stopping the server
 * empties the static indexes. build places every machine in a creative game, fuels and charges
 * them, and runs 130 ticks so each one holds nonzero magicule, progress and similar values.
 * reloaded saves a block entity, reads the tag into a fresh one made by its block, and checks the
 * re-saved tag; kept then compares each built-up value. The index test reads the private maps in
 * CapacitorPorts and ReactorControllers by reflection.
 */
package com.example.tensuramagiculeengineering.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tensuramagiculeengineering.barrier.BarrierFields;
import com.example.tensuramagiculeengineering.registry.ModBlocks;
import com.example.tensuramagiculeengineering.registry.ModItems;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** Jobs 12 and 13: block entities write their state and read it back; server stop clears the indexes. */
class PersistenceTest {
    private static final BlockPos INFUSER = new BlockPos(2, 0, 0);
    private static final BlockPos EXTRACTOR = new BlockPos(4, 0, 0);
    private static final BlockPos INFUSED_EXTRACTOR = new BlockPos(6, 0, 0);
    private static final BlockPos BARRIER = new BlockPos(8, 0, 0);
    private static final BlockPos POD = new BlockPos(0, 0, 4);
    private static final BlockPos FEEDER = new BlockPos(0, 0, 6);
    private static final BlockPos CONDUIT = new BlockPos(0, 0, 7);
    private static final BlockPos MAGISTEEL_CONDUIT = new BlockPos(0, 0, 8);
    /**
     * The capacitor port sits in the middle of the north face (z = 4) of the box from (10, 0, 4)
     * to (12, 2, 6).
     */
    private static final BlockPos CAPACITOR_PORT = new BlockPos(11, 1, 4);
    /**
     * The reactor controller and port sit mid-face on the north (z = 0) and south (z = 2) faces of
     * the box from (14, 0, 0) to (16, 4, 2).
     */
    private static final BlockPos REACTOR_CONTROLLER = new BlockPos(15, 2, 0);
    private static final BlockPos REACTOR_PORT = new BlockPos(15, 2, 2);

    @TempDir
    Path runDir;
    private Game game;

    @Test
    void everyBlockEntityReadsBackWhatItWrote() {
        // The true flag starts the game with Tensura, whose crystals the machines are fed.
        game = Game.start(runDir, true);
        build();

        MagiculeInfuserBlockEntity infuser = entity(INFUSER);
        MagiculeInfuserBlockEntity infuserCopy = reloaded(INFUSER);
        // Of the 3 crystals put in, 2 remain after one craft, and its output sits in slot 1.
        assertEquals(2, infuserCopy.getItems().getStackInSlot(0).getCount());
        assertEquals(ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get(), infuserCopy.getItems().getStackInSlot(1).getItem());
        kept(infuser.getMagicule(), infuserCopy.getMagicule());
        // kept fails on a zero, so progress must be part way into a second job when the 130 ticks
        // end.
        kept(infuser.getProgress(), infuserCopy.getProgress());
        kept(infuser.getMaxProgress(), infuserCopy.getMaxProgress());

        // Both extractor kinds were fed 3 crystals and have used one.
        for (BlockPos pos : new BlockPos[] {EXTRACTOR, INFUSED_EXTRACTOR}) {
            MagiculeExtractorBlockEntity extractor = entity(pos);
            MagiculeExtractorBlockEntity copy = reloaded(pos);
            assertEquals(2, copy.getItems().getStackInSlot(0).getCount());
            kept(extractor.getMagicule(), copy.getMagicule());
            kept(extractor.getProgress(), copy.getProgress());
            kept(extractor.getMaxProgress(), copy.getMaxProgress());
        }

        MagiculeBarrierBlockEntity barrier = entity(BARRIER);
        MagiculeBarrierBlockEntity barrierCopy = reloaded(BARRIER);
        // The infused crystal handed to the barrier comes back.
        assertEquals(ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get(), barrierCopy.getCrystal().getItem());
        kept(barrier.getRadius(), barrierCopy.getRadius());
        kept(barrier.getMagicule(), barrierCopy.getMagicule());

        for (BlockPos pos : new BlockPos[] {CONDUIT, MAGISTEEL_CONDUIT}) {
            kept(this.<MagiculeConduitBlockEntity>entity(pos).getMagicule(), this.<MagiculeConduitBlockEntity>reloaded(pos).getMagicule());
        }
        kept(this.<RestorationPodBlockEntity>entity(POD).getMagicule(), this.<RestorationPodBlockEntity>reloaded(POD).getMagicule());

        MagiculeCapacitorPortBlockEntity port = entity(CAPACITOR_PORT);
        MagiculeCapacitorPortBlockEntity portCopy = reloaded(CAPACITOR_PORT);
        // isFormed is checked on the live port; the copy is compared by its bounds and magicule.
        assertTrue(port.isFormed());
        kept(port.getMagicule(), portCopy.getMagicule());
        assertEquals(port.getBounds(), portCopy.getBounds());

        ReactorControllerBlockEntity controller = entity(REACTOR_CONTROLLER);
        ReactorControllerBlockEntity controllerCopy = reloaded(REACTOR_CONTROLLER);
        assertTrue(controllerCopy.isFormed());
        // The 3x3x5 box has a 1x1x3 interior, filled with 3 coils.
        assertEquals(3, controllerCopy.getCoils());
        kept(controller.getMagicule(), controllerCopy.getMagicule());
        kept(controller.getHeat(), controllerCopy.getHeat());
        kept(controller.getBurnFraction(), controllerCopy.getBurnFraction());
        // The controller began with 16 crystals, and kept needs some still left.
        kept(controller.getItems().getStackInSlot(0).getCount(), controllerCopy.getItems().getStackInSlot(0).getCount());

        // The reactor port keeps only its binding: read back into the world, it reaches the same formed controller.
        ReactorPortBlockEntity reactorPortCopy = reloaded(REACTOR_PORT);
        // A copy read from a tag has no level until one is set, and the port needs the level to
        // reach its controller.
        reactorPortCopy.setLevel(game.level());
        assertTrue(reactorPortCopy.isFormed());
        // The port reports the controller's magicule, not a buffer of its own.
        kept(controller.getMagicule(), reactorPortCopy.getMagicule());
        game.stop();
    }

    @Test
    void serverStopClearsTheBarrierCapacitorPortAndReactorControllerIndexes() throws ReflectiveOperationException {
        game = Game.start(runDir, true);
        build();
        // While running, one barrier, one capacitor port and one reactor controller are indexed.
        assertEquals(1, BarrierFields.count(game.level()));
        assertEquals(1, indexSize(CapacitorPorts.class, "PORTS"));
        assertEquals(1, indexSize(ReactorControllers.class, "CONTROLLERS"));

        game.stop();

        // game.level() is still readable after stop, and the barrier count there is 0.
        assertEquals(0, BarrierFields.count(game.level()));
        assertEquals(0, indexSize(CapacitorPorts.class, "PORTS"));
        assertEquals(0, indexSize(ReactorControllers.class, "CONTROLLERS"));
    }

    /** Every machine placed, fed and charged by a creative player, then run for 130 ticks. */
    private void build() {
        // The player is made creative before anything below is charged.
        game.player().getAbilities().instabuild = true;
        Item lowCrystal = BuiltInRegistries.ITEM.get(ResourceLocation.parse("tensura:low_quality_magic_crystal"));
        Builds.put(game, INFUSER, ModBlocks.MAGICULE_INFUSER.get());
        Builds.put(game, EXTRACTOR, ModBlocks.MAGICULE_EXTRACTOR.get());
        Builds.put(game, INFUSED_EXTRACTOR, ModBlocks.INFUSED_MAGICULE_EXTRACTOR.get());
        Builds.put(game, BARRIER, ModBlocks.MAGICULE_BARRIER.get());
        // The feeder pushes into the pod (north of it) and the conduit network pulls from it.
        Builds.put(game, POD, ModBlocks.RESTORATION_POD.get());
        Builds.put(game, FEEDER, ModBlocks.MAGICULE_EXTRACTOR.get());
        Builds.put(game, CONDUIT, ModBlocks.MAGICULE_CONDUIT.get());
        Builds.put(game, MAGISTEEL_CONDUIT, ModBlocks.MAGISTEEL_CONDUIT.get());
        // A 3x3x3 capacitor: casing shell, one port, one cell; a 3x3x5 reactor: casing shell, controller, port, 3 coils.
        Builds.box(game, new BlockPos(10, 0, 4), new BlockPos(12, 2, 6), ModBlocks.MAGICULE_CAPACITOR_CASING.get(),
                ModBlocks.MAGICULE_CAPACITOR_CELL.get());
        Builds.put(game, CAPACITOR_PORT, ModBlocks.MAGICULE_CAPACITOR_PORT.get());
        Builds.box(game, new BlockPos(14, 0, 0), new BlockPos(16, 4, 2), ModBlocks.REACTOR_CASING.get(),
                ModBlocks.RESONANCE_COIL.get());
        Builds.put(game, REACTOR_CONTROLLER, ModBlocks.REACTOR_CONTROLLER.get());
        Builds.put(game, REACTOR_PORT, ModBlocks.REACTOR_PORT.get());
        // One tick lets the structures form before anything is used or inserted.
        game.tick(1);

        // Using the barrier with the infused crystal in hand hands it over; the second use follows
        // with an empty hand.
        game.player().getInventory().setItem(0, new ItemStack(ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get()));
        game.use(BARRIER, false);
        game.player().getInventory().setItem(0, ItemStack.EMPTY);
        game.use(BARRIER, false);
        // Three charges to the capacitor and eleven to the infuser build up their buffers.
        for (int i = 0; i < 3; i++) game.use(CAPACITOR_PORT, true);
        for (int i = 0; i < 11; i++) game.use(INFUSER, true);
        // Each insert goes in from the top face into slot 0 and must be taken whole.
        insert(INFUSER, new ItemStack(lowCrystal, 3));
        insert(EXTRACTOR, new ItemStack(lowCrystal, 3));
        insert(INFUSED_EXTRACTOR, new ItemStack(lowCrystal, 3));
        insert(FEEDER, new ItemStack(lowCrystal, 3));
        insert(REACTOR_CONTROLLER, new ItemStack(lowCrystal, 16));
        // 130 ticks finish one 120-tick infuser job and start the next.
        game.tick(130);
    }

    private void insert(BlockPos pos, ItemStack stack) {
        // insertItem returns what did not fit, so an empty result means all of it went in.
        assertTrue(game.level().getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP).insertItem(0, stack, false).isEmpty());
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> T entity(BlockPos pos) {
        // The cast is unchecked, so a wrong type shows up as a ClassCastException where the result
        // is used.
        return (T) game.level().getBlockEntity(pos);
    }

    /** The block entity at pos saved, then read into a fresh one made by its block; reading must keep all it wrote. */
    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> T reloaded(BlockPos pos) {
        BlockState state = game.level().getBlockState(pos);
        // saveWithoutMetadata leaves out the id and position, so the tag holds only the entity's
        // own fields.
        CompoundTag tag = game.level().getBlockEntity(pos).saveWithoutMetadata(game.level().registryAccess());
        BlockEntity fresh = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
        fresh.loadWithComponents(tag, game.level().registryAccess());
        // Re-saving the fresh entity must give the same tag, so any field that is written but not
        // read back fails here.
        assertEquals(tag, fresh.saveWithoutMetadata(game.level().registryAccess()), "read back at " + pos);
        return (T) fresh;
    }

    /** A value the machine had built up (not zero) is the same after reading back. */
    private static void kept(double original, double copy) {
        // Guards against a value that stayed 0 in both, which would pass without testing anything.
        assertNotEquals(0.0, original);
        assertEquals(original, copy);
    }

    private static int indexSize(Class<?> index, String name) throws ReflectiveOperationException {
        Field field = index.getDeclaredField(name);
        field.setAccessible(true);
        // Sums the sizes of every set in the map, counting entries under any key; a value that is
        // not a Set throws ClassCastException.
        return ((Map<?, ?>) field.get(null)).values().stream().mapToInt(set -> ((Set<?>) set).size()).sum();
    }
}
