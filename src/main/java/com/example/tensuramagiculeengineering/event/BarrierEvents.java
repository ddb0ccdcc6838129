package com.example.tensuramagiculeengineering.event;

import com.example.tensuramagiculeengineering.barrier.BarrierFields;
import com.example.tensuramagiculeengineering.block.CapacitorPorts;
import com.example.tensuramagiculeengineering.block.ReactorControllers;
import com.example.tensuramagiculeengineering.config.InfuserConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Hostile-mob handling for the Magicule Barrier field: mobs are kept out of a shielded area.
 * Two independent rules share one "is this a hostile mob?" test:
 *
 * <ul>
 *   <li><b>Spawn suppression</b> — canceling {@link FinalizeSpawnEvent} stops a naturally spawning
 *       hostile mob before it exists.</li>
 *   <li><b>Repulsion</b> — once a mob is already inside the field, its motion is nudged outward every
 *       tick instead of being pinned or hurt.</li>
 * </ul>
 *
 * Repulsion is config-gated (see {@link InfuserConfig#barrierRepelsMobs}).
 */
@EventBusSubscriber(modid = "tensura_magicule_engineering")
public final class BarrierEvents {

    /**
     * Static event handlers only; never instantiated.
     */
    private BarrierEvents() {
    }

    // ── Spawn suppression ────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        // Only stop mobs spawning of their own accord; spawners, breeding, commands, spawn eggs and the
        // like should still work inside a shielded base.
        if (event.getSpawnType() != MobSpawnType.NATURAL) {
            return;
        }
        if (!isHostile(event.getEntity())) {
            return;
        }
        Level level = event.getLevel().getLevel(); // resolve the ServerLevel from the spawn-position view
        // Spawn coordinates are exact doubles, not block positions.
        if (BarrierFields.isShielded(level, event.getX(), event.getY(), event.getZ())) {
            event.setSpawnCancelled(true);
        }
    }

    // ── Repulsion ────────────────────────────────────────────────────────────

    /** Cap on a mob's speed after a repulsion step. */
    private static final double MAX_REPEL_SPEED = 1.2;

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // A strength of zero or below turns repulsion off entirely rather than pulling mobs
        // inward.
        if (!InfuserConfig.barrierRepelsMobs || InfuserConfig.barrierRepelStrength <= 0) {
            return;
        }
        Entity entity = event.getEntity();
        // Motion is changed only on the server; clients get it through the hurtMarked sync below.
        if (!(entity instanceof Mob mob) || mob.level().isClientSide()) {
            return;
        }
        if (!isHostile(mob) || belongsToAPlayer(mob)) {
            return; // only wild hostile mobs — leave owned/tamed/named creatures alone
        }

        Level level = mob.level();
        // Null when the mob is outside every field; otherwise the centre block of a field that
        // covers it.
        BlockPos centre = BarrierFields.containing(level, mob.getX(), mob.getY(), mob.getZ());
        if (centre == null) {
            return; // not inside any shielding field
        }

        // Push straight away from the field's centre; if it's exactly on the centre, push up.
        Vec3 outward = mob.position().subtract(Vec3.atCenterOf(centre));
        double distance = outward.length();
        // Below 1e-4 the direction would come from dividing by almost zero, so a fixed upward push
        // is used instead.
        Vec3 direction = distance < 1.0e-4 ? new Vec3(0, 1, 0) : outward.scale(1.0 / distance);

        // Blend the impulse into the current motion so the mob drifts off rather than snapping clean out.
        Vec3 pushed = mob.getDeltaMovement().add(direction.scale(InfuserConfig.barrierRepelStrength))
                .add(0, 0.02, 0); // a tiny lift so ground pathing can clear the boundary
        // The impulse is added every tick the mob stays inside, so without this cap its speed
        // would keep growing; e.g. strength 0.3 over 5 ticks adds 1.5, which is clamped to 1.2
        // along the same direction.
        if (pushed.length() > MAX_REPEL_SPEED) {
            pushed = pushed.normalize().scale(MAX_REPEL_SPEED);
        }
        mob.setDeltaMovement(pushed);
        mob.hurtMarked = true; // have the server sync the changed motion to clients
    }

    /** A hostile mob is anything in the monster category or the {@link Enemy} marker super-type. */
    private static boolean isHostile(Entity entity) {
        // Either test is enough, so a mob marked Enemy counts even outside the monster category.
        return entity instanceof Enemy || entity.getType().getCategory() == MobCategory.MONSTER;
    }

    /**
     * True for a mob a player has claimed, which the barrier must not eject: anything carrying a custom
     * name, an owner, or a tamed state.
     */
    private static boolean belongsToAPlayer(Entity entity) {
        // Any custom name counts, so a named wild mob is left alone too.
        if (entity.hasCustomName()) {
            return true;
        }
        if (entity instanceof OwnableEntity ownable && ownable.getOwnerUUID() != null) {
            return true;
        }
        return entity instanceof TamableAnimal tamable && tamable.isTame();
    }

    // ── Lifecycle hygiene ────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Drop the static runtime registries so nothing references a stopped server's levels/block entities.
        BarrierFields.clearAll();
        // Statics outlive a server within one game process, so without clearing, entries would
        // carry into the next world opened.
        CapacitorPorts.clearAll();
        ReactorControllers.clearAll();
    }
}
