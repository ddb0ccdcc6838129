/*
 * Drives the Magicule Barrier through a running game: placing it, setting a crystal in by use and
 * charging it from a player or a conduit. It then ticks to check upkeep, the radius of each tier,
 * cancelled spawns, pushed mobs and what the client renderer draws. Some tests change
 * InfuserConfig statics mid-run, and the barrier follows them on the next tick. BarrierFields is
 * also tested on its own as the lookup of which barrier shields a point.
 */
package com.example.tensuramagiculeengineering.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tensuramagiculeengineering.barrier.BarrierFields;
import com.example.tensuramagiculeengineering.compat.TensuraMagicule;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.registry.ModCapabilities;
import com.example.tensuramagiculeengineering.registry.ModItems;

import io.github.manasmods.tensura.storage.TensuraStorages;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

class BarrierTest {
    private static final String FIELD = "tensura_magicule_engineering:barrier_field";
    private static final String CRACKS = "tensura_magicule_engineering:barrier_cracks";
    private Game game;

    @AfterEach
    void stop() {
        game.stop();
    }

    @Test
    void crystalPoweredBarrierShieldsItsFieldAndGivesTheCrystalBack(@TempDir Path dir) {
        game = Game.start(dir, true);
        BlockPos pos = new BlockPos(2, 0, 2);
        hold(game, new ItemStack(ModItems.MAGICULE_BARRIER.get()));
        // Using the barrier item on pos places the block; a second use while holding two infused
        // crystals sets one in and leaves one in hand.
        game.use(pos, false);
        game.tick(1);
        hold(game, new ItemStack(ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get(), 2));
        game.use(pos, false);
        assertEquals(1, game.player().getMainHandItem().getCount());

        hold(game, ItemStack.EMPTY);
        // With an empty hand the use charges from the player: chargePerInteraction of 10,000 takes
        // all of the player's magicule, filling 10,000 of the 100,000 buffer.
        TensuraStorages.set(game.player(), 10_000, 10_000);
        game.use(pos, false);
        assertEquals(0, TensuraMagicule.getCurrentMagicule(game.player()));
        assertEquals("[action bar] Charged 10,000 magicule. Barrier: Low, 10,000 / 100,000 magicule",
                game.messages().get(game.messages().size() - 1));
        game.tick(1);
        assertTrue(game.level().getBlockState(pos).getValue(MagiculeBarrierBlock.ACTIVE));
        assertTrue(playing(SoundEvents.BEACON_ACTIVATE));

        // The last spawn argument true makes a natural spawn: at x 6.5 the zombie is 4 blocks from
        // the centre at 2.5, inside radius 8, so it is cancelled; at 12.5 it is 10 away and
        // spawns.
        assertNull(game.spawn(EntityType.ZOMBIE, 6.5, 0, 2.5, true));
        assertNotNull(game.spawn(EntityType.ZOMBIE, 12.5, 0, 2.5, true));
        // A zombie that is not a natural spawn stays, and one tick later it moves along +x, away
        // from the centre.
        Entity zombie = game.spawn(EntityType.ZOMBIE, 6.5, 0, 2.5, false);
        game.tick(1);
        assertTrue(zombie.getDeltaMovement().x > 0);

        MagiculeBarrierBlockEntity barrier = MagiculeBarrierBlock.getBarrier(game.level(), pos);
        double before = barrier.getMagicule();
        hold(game, new ItemStack(ModItems.MAGICULE_CONDUIT.get()));
        // A conduit east of the barrier takes 1000 through its top side; upkeep is
        // barrierUpkeepBase 1 plus 0.25 per block of radius 8, so 3.
        game.use(pos.offset(1, 0, 0), false);
        game.level().getCapability(ModCapabilities.MAGICULE, pos.offset(1, 0, 0), Direction.UP).receive(1000, false);
        game.tick(1);
        assertEquals(before - 3 + 980, barrier.getMagicule(), 1e-6); // upkeep, then the conduit's 1000 less 2%

        // A sneaking use takes the crystal back out; without it the barrier stops on the next
        // tick, and natural spawns inside its old field go ahead.
        game.use(pos, true);
        assertTrue(game.player().getMainHandItem().is(ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get()));
        game.tick(1);
        assertFalse(game.level().getBlockState(pos).getValue(MagiculeBarrierBlock.ACTIVE));
        assertTrue(playing(SoundEvents.BEACON_DEACTIVATE));
        assertNotNull(game.spawn(EntityType.ZOMBIE, 6.5, 0, 2.5, true));

        game.use(pos, false); // the crystal went back to the selected slot
        List<ItemStack> drops = game.breakBlock(pos);
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).is(ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get()));
    }

    @Test
    void upkeepBurnsEveryTickAndAStoppedBarrierRestartsOnlyWithFortyTicksOfIt(@TempDir Path dir) {
        game = Game.start(dir, true);
        // 119 magicule is one short of 40 ticks at 3 a tick, so the stopped barrier does not start
        // and burns nothing.
        BlockPos pos = barrier(game, new BlockPos(2, 0, 2), ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get(), 119);
        MagiculeBarrierBlockEntity barrier = MagiculeBarrierBlock.getBarrier(game.level(), pos);
        double cost = InfuserConfig.barrierUpkeepBase + InfuserConfig.barrierUpkeepPerBlock * 8; // 3 a tick
        game.tick(1);
        assertFalse(barrier.isPowered());
        assertEquals(119, barrier.getMagicule());

        // At 120 it starts and pays the first tick at once, leaving 117; the next 39 ticks spend
        // exactly that.
        barrier.receive(1, false); // 120 = cost * 40
        game.tick(1);
        assertTrue(barrier.isPowered());
        assertEquals(120 - cost, barrier.getMagicule());
        game.tick(39);
        assertTrue(barrier.isPowered());
        assertEquals(0, barrier.getMagicule(), 1e-9);
        // With nothing left, the next tick cannot be paid: the barrier stops, its radius drops to
        // 0, the block turns inactive and its field is gone from BarrierFields.
        game.tick(1);
        assertFalse(barrier.isPowered());
        assertEquals(0, barrier.getRadius());
        assertFalse(game.level().getBlockState(pos).getValue(MagiculeBarrierBlock.ACTIVE));
        assertNull(BarrierFields.containing(game.level(), 2.5, 0.5, 2.5));

        // 117 is below the 120 a restart needs, so the barrier stays off and keeps it all; only a
        // running barrier gets by on one tick's upkeep.
        barrier.receive(cost * 39, false);
        game.tick(1);
        assertFalse(barrier.isPowered());
        assertEquals(cost * 39, barrier.getMagicule(), 1e-9);
    }

    @Test
    void eachInfusedCrystalSetsItsTierRadiusAndUpkeep(@TempDir Path dir) {
        game = Game.start(dir, true);
        Item[] crystals = {ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get(),
                ModItems.INFUSED_MEDIUM_QUALITY_MAGIC_CRYSTAL.get(), ModItems.INFUSED_HIGH_QUALITY_MAGIC_CRYSTAL.get()};
        double[] radius = {8, 16, 32};
        MagiculeBarrierBlockEntity[] barriers = new MagiculeBarrierBlockEntity[3];
        // The barriers are 100 blocks apart so their fields don't overlap.
        for (int i = 0; i < 3; i++) {
            BlockPos pos = barrier(game, new BlockPos(i * 100, 0, 0), crystals[i], 1000);
            barriers[i] = MagiculeBarrierBlock.getBarrier(game.level(), pos);
        }
        game.tick(1);
        for (int i = 0; i < 3; i++) {
            assertEquals(radius[i], barriers[i].getRadius());
            // One tick costs 1 plus a quarter of the radius, so 3, 5 and 9, leaving 997, 995 and
            // 991.
            assertEquals(1000 - 1 - radius[i] / 4, barriers[i].getMagicule(), 1e-9);
        }

        BlockPos plain = new BlockPos(0, 0, 50);
        Item rawCrystal = BuiltInRegistries.ITEM.get(ResourceLocation.parse("tensura:low_quality_magic_crystal"));
        // A raw Tensura crystal is refused: both crystals stay in hand and the barrier never
        // powers.
        barrier(game, plain, rawCrystal, 1000);
        assertEquals(2, game.player().getMainHandItem().getCount());
        game.tick(1);
        assertFalse(MagiculeBarrierBlock.getBarrier(game.level(), plain).isPowered());

        // The low barrier reads the new radius on the next tick and stops; while stopped, it burns
        // nothing over 5 ticks.
        InfuserConfig.barrierRadiusLow = 0; // a tier with no radius is not active
        game.tick(1);
        assertFalse(barriers[0].isPowered());
        assertEquals(0, barriers[0].getRadius());
        double left = barriers[0].getMagicule();
        game.tick(5);
        assertEquals(left, barriers[0].getMagicule());
    }

    @Test
    void fieldsAnswerWithTheNearestShieldingBarrierUpToTheirEdge(@TempDir Path dir) {
        game = Game.start(dir, true);
        ServerLevel level = game.level();
        BlockPos a = BlockPos.ZERO;
        BlockPos b = new BlockPos(10, 0, 0);
        // Fields centre on the block's centre, 0.5 in from its corner, so a sits at x 0.5 and b at
        // x 10.5, each with radius 8.
        BarrierFields.set(level, a, 8);
        BarrierFields.set(level, b, 8);
        // At 4.5, a is 4 away and b is 6; at 6.5 it is the reverse, so where fields overlap, the
        // nearer centre answers.
        assertEquals(a, BarrierFields.containing(level, 4.5, 0.5, 0.5));
        assertEquals(b, BarrierFields.containing(level, 6.5, 0.5, 0.5));
        // At -7.5, a is exactly 8 away and still counts; at -7.6 it is 8.1 away and no field does.
        assertEquals(a, BarrierFields.containing(level, -7.5, 0.5, 0.5));
        assertNull(BarrierFields.containing(level, -7.6, 0.5, 0.5));

        // Radius 0 takes b out, so 6.5 falls back to a, 6 away, and 12.5, which is 12 from a, is
        // in no field.
        BarrierFields.set(level, b, 0);
        assertEquals(a, BarrierFields.containing(level, 6.5, 0.5, 0.5));
        assertNull(BarrierFields.containing(level, 12.5, 0.5, 0.5));
        BarrierFields.clear(level, a);
        assertEquals(0, BarrierFields.count(level));
        assertFalse(BarrierFields.isShielded(level, 0.5, 0.5, 0.5));
    }

    @Test
    void onlyWildHostileMobsArePushedAndOnlyTheirNaturalSpawnsCancelled(@TempDir Path dir) {
        game = Game.start(dir, true);
        BarrierFields.set(game.level(), BlockPos.ZERO, 8);
        // A Wolf built with the MONSTER category, so that hostility is shown to follow the entity
        // type's category rather than its class.
        EntityType<Wolf> hostileWolf = new EntityType<>(Wolf::new, MobCategory.MONSTER, 0.6F, 0.85F);

        // These are natural spawns 3 blocks out: the monster-category wolf is cancelled and the
        // ordinary wolf spawns.
        assertNull(game.spawn(hostileWolf, 3.5, 0.5, 0.5, true));
        assertNotNull(game.spawn(EntityType.WOLF, 3.5, 0.5, 0.5, true));

        // Only wild hostile mobs are pushed: a custom name, an owner, being tame or a non-monster
        // category exempts a mob.
        Entity centred = game.spawn(EntityType.ZOMBIE, 0.5, 0.5, 0.5, false);
        Entity wildWolf = game.spawn(hostileWolf, 0.5, 0.5, -2.5, false);
        Entity named = game.spawn(EntityType.ZOMBIE, 3.5, 0.5, 0.5, false);
        named.setCustomName(Component.literal("Guard"));
        Wolf owned = (Wolf) game.spawn(hostileWolf, 3.5, 0.5, 0.5, false);
        owned.setOwnerUUID(game.player().getUUID());
        Wolf tame = (Wolf) game.spawn(hostileWolf, 3.5, 0.5, 0.5, false);
        tame.setTame(true, false);
        Entity dog = game.spawn(EntityType.WOLF, 3.5, 0.5, 0.5, false);
        game.tick(1);

        // At strength 0.3 the wolf 3 blocks along -z gets 0.3 outward plus 0.02 up; the zombie at
        // the exact centre has no outward direction and gets 0.32 straight up.
        assertMotion(new Vec3(0, 0.32, 0), centred);
        assertMotion(new Vec3(0, 0.02, -0.3), wildWolf);
        for (Entity stays : List.of(named, owned, tame, dog)) assertEquals(Vec3.ZERO, stays.getDeltaMovement());

        InfuserConfig.barrierRepelStrength = 5;
        Entity fast = game.spawn(EntityType.ZOMBIE, 3.5, 0.5, 0.5, false);
        game.tick(1);
        // At strength 5 the push has length 1.2, not 5.
        assertEquals(1.2, fast.getDeltaMovement().length(), 1e-9);

        InfuserConfig.barrierRepelsMobs = false;
        Entity left = game.spawn(EntityType.ZOMBIE, 3.5, 0.5, 0.5, false);
        game.tick(1);
        assertEquals(Vec3.ZERO, left.getDeltaMovement());
    }

    @Test
    void rendererDrawsTheFieldAtItsRadiusAndTheCrystalEvenWhenTheFieldIsHidden(@TempDir Path dir) {
        game = Game.start(dir, true);
        BlockPos pos = barrier(game, new BlockPos(2, 0, 2), ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get(), 1000);
        // Nothing is drawn before the barrier has powered.
        assertTrue(Minecraft.getInstance().render(pos).vertices().isEmpty()); // not powered yet
        game.tick(1);

        RecordingBufferSource drawn = Minecraft.getInstance().render(pos);
        // The field spans the centre ±8 on each axis, the Low tier radius, within 0.1.
        AABB field = drawn.bounds(FIELD);
        Vec3 centre = Vec3.atCenterOf(pos);
        double[] low = {field.minX, field.minY, field.minZ}, high = {field.maxX, field.maxY, field.maxZ};
        double[] mid = {centre.x, centre.y, centre.z};
        for (int axis = 0; axis < 3; axis++) {
            assertEquals(mid[axis] - 8, low[axis], 0.1);
            assertEquals(mid[axis] + 8, high[axis], 0.1);
        }
        assertFalse(drawn.vertices().get(CRACKS).isEmpty());
        // Every crack vertex lies within 1.5 of radius 8 from the centre.
        for (RecordingBufferSource.Vertex v : drawn.vertices().get(CRACKS)) {
            assertEquals(8, centre.distanceTo(new Vec3(v.x, v.y, v.z)), 1.5);
        }
        assertEquals(1, drawn.items().size());
        assertTrue(drawn.items().get(0).stack().is(ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get()));

        // At opacity 0 neither the field nor its cracks are drawn, but the crystal still is.
        InfuserConfig.barrierOpacity = 0;
        drawn = Minecraft.getInstance().render(pos);
        assertNull(drawn.bounds(FIELD));
        assertNull(drawn.bounds(CRACKS));
        assertEquals(1, drawn.items().size());
    }

    /** Places a barrier at pos, sets the crystal in by use and feeds it magicule as a conduit would. */
    private static BlockPos barrier(Game game, BlockPos pos, Item crystal, double magicule) {
        hold(game, new ItemStack(ModItems.MAGICULE_BARRIER.get()));
        game.use(pos, false);
        // Two crystals are held so that an accepted one leaves one in hand and a refused one
        // leaves two; the magicule enters through the north side.
        hold(game, new ItemStack(crystal, 2));
        game.use(pos, false);
        game.level().getCapability(ModCapabilities.MAGICULE, pos, Direction.NORTH).receive(magicule, false);
        return pos;
    }

    private static void hold(Game game, ItemStack stack) {
        game.player().getInventory().setItem(0, stack);
    }

    private static boolean playing(SoundEvent event) {
        return Minecraft.getInstance().getSoundManager().playing().stream()
                .anyMatch(p -> p.event().equals(event.getLocation()));
    }

    private static void assertMotion(Vec3 expected, Entity mob) {
        // Vectors are compared by the distance between them within 1e-9, since summed push
        // components need not equal the expected ones exactly.
        assertEquals(0, expected.distanceTo(mob.getDeltaMovement()), 1e-9);
    }
}
