/*
 * Holds the magicule for a pod's core and spends it each server tick topping up the magicule of
 * living, non-spectator players inside the pod's interior. Magicule only enters through receive,
 * up to the configured capacity, and extract always returns 0. serverTick runs restore, switches
 * ACTIVE on every pod block only when the outcome changes, and sprays particles while working.
 * clientTick plays the pod sound whenever the core's state is ACTIVE. The stored amount and the
 * restoring flag are saved and loaded with the block entity.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.api.MagiculeStore;
import com.example.tensuramagiculeengineering.client.MachineSounds;
import com.example.tensuramagiculeengineering.compat.TensuraMagicule;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * A pod's magicule storage, and the logic that empties it into whoever is
 * standing inside.
 *
 * The store only receives magicule. Each tick it tops up the magicule of the
 * players inside the pod's interior, sharing the configured per-tick rate
 * between them.
 */
public class RestorationPodBlockEntity extends BlockEntity implements MagiculeStore {

    /**
     * Ticks between particle bursts while restoring.
     */
    private static final int PARTICLE_INTERVAL = 4;

    private double magicule;
    private boolean restoring;
    private int particleTimer;

    public RestorationPodBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RESTORATION_POD.get(), pos, state);
    }

    public boolean isRestoring() { return restoring; }

    // -- storage --------------------------------------------------------------

    @Override public double getMagicule() { return magicule; }

    @Override public double getCapacity() { return InfuserConfig.restorationPodCapacity; }

    @Override public boolean canReceive() { return true; }

    @Override public boolean canExtract() { return false; }

    @Override
    public double receive(double amount, boolean simulate) {
        // Non-positive requests take nothing. The accepted amount is clamped to getSpace(), so a
        // full store returns 0. A simulated call reports the amount without changing state.
        if (amount <= 0) return 0;
        double accepted = Math.min(amount, getSpace());
        if (accepted <= 0) return 0;
        if (!simulate) {
            magicule += accepted;
            setChanged();
        }
        return accepted;
    }

    @Override public double extract(double amount, boolean simulate) { return 0; }

    // -- logic ----------------------------------------------------------------

    public void clientTick(Level level, BlockPos pos, BlockState state) {
        if (state.hasProperty(RestorationPodBlock.ACTIVE) && state.getValue(RestorationPodBlock.ACTIVE)) {
            MachineSounds.restorationPod(pos);
        }
    }

    public void serverTick(Level level, BlockPos pos, BlockState state) {
        boolean worked = restore(level, pos);
        // setActive rewrites every pod block, so it runs only when the working state flips, not on
        // every tick.
        if (worked != restoring) {
            restoring = worked;
            RestorationPodBlock.setActive(level, pos, worked);
        }
        // particleTimer starts at 0, so the first working tick sprays at once. Because of the
        // short-circuit, the timer only counts down on ticks that restored something.
        if (worked && --particleTimer <= 0) {
            particleTimer = PARTICLE_INTERVAL;
            spray(level, pos);
        }
    }

    /** The pod's interior: the two rows above the floor, across the full footprint. */
    private static AABB interior(BlockPos core) {
        // The +1.0 on the maximum side reaches the far face of the outer blocks, since a block at
        // x fills x to x+1.
        return new AABB(core.getX() - PodShape.RADIUS, core.getY() + PodShape.INTERIOR_BASE, core.getZ() - PodShape.RADIUS,
                core.getX() + PodShape.RADIUS + 1.0, core.getY() + PodShape.INTERIOR_TOP, core.getZ() + PodShape.RADIUS + 1.0);
    }

    private boolean restore(Level level, BlockPos pos) {
        if (magicule <= 0 || !TensuraMagicule.canRestore()) return false;

        double rate = InfuserConfig.restorationPodRate;
        double efficiency = InfuserConfig.restorationPodEfficiency;
        // With a zero efficiency, the division when deducting would be undefined, so the pod stays
        // idle.
        if (rate <= 0 || efficiency <= 0) return false;

        List<Player> inside = level.getEntitiesOfClass(Player.class, interior(pos),
                player -> player.isAlive() && !player.isSpectator());
        if (inside.isEmpty()) return false;

        boolean gave = false;
        double budget = rate;
        for (Player player : inside) {
            // Players are served in list order, so earlier players can use up the whole per-tick
            // budget.
            if (budget <= 0 || magicule <= 0) break;

            double missing = TensuraMagicule.getMaxMagicule(player)
                    - TensuraMagicule.getCurrentMagicule(player);
            // Players missing half a unit or less are skipped.
            if (missing <= 0.5) continue;

            // Capped by what is left of this tick's budget, what the player is
            // missing and what the pod can still supply.
            double delivered = Math.min(Math.min(budget, missing), magicule * efficiency);
            if (delivered <= 0) continue;
            // The store is charged only when the restore call reports success.
            if (TensuraMagicule.restore(player, delivered)) {
                // The store pays delivered divided by efficiency. For example, with rate 100,
                // efficiency 0.5, 80 stored and a player missing 300: delivered = min(100, 300,
                // 40) = 40, the store drops by 80 to 0, and the budget falls to 60.
                magicule -= delivered / efficiency;
                budget -= delivered;
                gave = true;
            }
        }
        if (gave) setChanged();
        return gave;
    }

    private static void spray(Level level, BlockPos pos) {
        if (level instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.END_ROD,
                    pos.getX() + 0.5, pos.getY() + 1.6, pos.getZ() + 0.5,
                    6, 0.7, 0.7, 0.7, 0.01);
        }
    }

    // -- persistence ----------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putDouble("Magicule", magicule);
        tag.putBoolean("Restoring", restoring);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys load as 0 and false.
        magicule = tag.getDouble("Magicule");
        restoring = tag.getBoolean("Restoring");
    }
}
