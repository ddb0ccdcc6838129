/*
 * Barrier block entity that holds one infused crystal, which sets its tier, and a magicule buffer
 * filled by player charging or by receive. Each server tick burns upkeep from the buffer. The
 * field radius equals the tier's radius only while powered, and it is registered in BarrierFields
 * and mirrored in the block state by refreshField. That refresh runs after a crystal is inserted
 * or removed, when power changes, and every REFRESH_INTERVAL ticks. The client takes the radius
 * from the synced update tag and plays sounds and particles from it.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.api.MagiculeStore;
import com.example.tensuramagiculeengineering.barrier.BarrierFields;
import com.example.tensuramagiculeengineering.barrier.BarrierTier;
import com.example.tensuramagiculeengineering.client.MachineSounds;
import com.example.tensuramagiculeengineering.compat.TensuraMagicule;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class MagiculeBarrierBlockEntity extends BlockEntity implements MagiculeStore {
    private static final int PARTICLE_INTERVAL = 2;
    /**
     * Besides power changes, the field is re-registered on this period. That matters after
     * loading, because loadAdditional restores the radius but does not put it back into
     * BarrierFields.
     */
    private static final int REFRESH_INTERVAL = 100;
    /**
     * An unpowered barrier restarts only when its buffer covers this many ticks of upkeep. With an
     * upkeep of 2, it needs 80.
     */
    private static final int RESTART_TICKS = 40;

    private ItemStack crystal = ItemStack.EMPTY;
    private double radius;
    private int clientTimer;
    private int refreshTimer;

    /**
     * cueArmed stays false until the first client tick. That tick records the starting state
     * without playing an up or down sound.
     */
    private boolean cueArmed;
    private boolean cuedUp;

    private double magicule;
    private boolean powered;

    public MagiculeBarrierBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MAGICULE_BARRIER.get(), pos, state);
    }

    public ItemStack getCrystal() {
        return crystal;
    }

    public BarrierTier getTier() {
        return BarrierTier.of(crystal);
    }

    public double getRadius() {
        return radius;
    }

    public boolean isPowered() {
        return powered;
    }

    /**
     * Upkeep per tick is the base plus the per-block cost times the radius. With base 1, per-block
     * 0.5 and radius 8, that is 5. An inactive tier costs nothing.
     */
    public double upkeep() {
        BarrierTier tier = getTier();
        if (!tier.isActive()) return 0.0;
        return InfuserConfig.barrierUpkeepBase
                + InfuserConfig.barrierUpkeepPerBlock * tier.radius();
    }

    @Override
    public double getMagicule() {
        return magicule;
    }

    @Override
    public double getCapacity() {
        return InfuserConfig.barrierBufferCapacity;
    }

    @Override
    public boolean canReceive() {
        return true;
    }

    @Override
    public boolean canExtract() {
        return false;
    }

    @Override
    public double receive(double amount, boolean simulate) {
        if (amount <= 0) return 0;
        // getSpace never goes below zero, so a full buffer accepts 0 and nothing changes.
        double accepted = Math.min(amount, getSpace());
        if (accepted <= 0) return 0;
        if (!simulate) {
            magicule += accepted;
            setChanged();
        }
        return accepted;
    }

    @Override
    public double extract(double amount, boolean simulate) {
        return 0;
    }

    /**
     * Returns the amount moved, rounded. It returns 0 when nothing moved and -1 when the magicule
     * compat layer is unavailable. Creative players charge for free when the config allows it.
     */
    public int chargeFromPlayer(Player player) {
        double space = getSpace();
        // Space of 0.5 or less is treated as full, so an amount that would round to 0 is never
        // charged.
        if (space <= 0.5) return 0;
        double want = Math.min(InfuserConfig.chargePerInteraction, space);

        if (player.getAbilities().instabuild && InfuserConfig.creativeFreeCharge) {
            magicule += want;
            setChanged();
            return (int) Math.round(want);
        }

        if (!TensuraMagicule.isAvailable()) return -1;
        double moved = Math.min(want, TensuraMagicule.getCurrentMagicule(player));
        if (moved <= 0.5) return 0;
        // If the player's magicule cannot be consumed, nothing is added to the buffer.
        if (!TensuraMagicule.consume(player, moved)) return 0;
        magicule += moved;
        setChanged();
        return (int) Math.round(moved);
    }

    /**
     * Takes a copy of one item and leaves the given stack unchanged, so the caller must shrink it.
     * It fails if a crystal is already inside or if the item gives no tier.
     */
    public boolean insert(ItemStack stack) {
        if (!crystal.isEmpty() || !BarrierTier.isFuel(stack)) return false;
        crystal = stack.copyWithCount(1);
        onContentsChanged();
        return true;
    }

    /**
     * With a player, the crystal goes into their inventory, or is dropped at them when the
     * inventory is full, and the method returns EMPTY. With a null player, the stack is returned
     * for the caller to handle.
     */
    public ItemStack removeCrystal(@Nullable Player player) {
        if (crystal.isEmpty()) return ItemStack.EMPTY;
        ItemStack removed = this.crystal;
        this.crystal = ItemStack.EMPTY;
        onContentsChanged();

        if (player != null && !player.getInventory().add(removed)) {
            player.drop(removed, false);
            return ItemStack.EMPTY;
        }
        return player == null ? removed : ItemStack.EMPTY;
    }

    private void onContentsChanged() {
        setChanged();
        refreshField();
    }

    /**
     * Runs on the server only. The radius is non-zero only when the tier is active and the buffer
     * is powered. The field registration and the block state are written on every call, but a
     * block update goes to clients only when the radius really changed. That update carries Radius
     * in the update tag, and clientTick reads it.
     */
    private void refreshField() {
        if (level == null || level.isClientSide()) return;

        BarrierTier tier = getTier();
        double updated = tier.isActive() && powered ? tier.radius() : 0.0;
        boolean changed = Math.abs(updated - radius) > 1.0e-6;
        this.radius = updated;

        if (radius > 0) {
            BarrierFields.set(level, getBlockPos(), radius);
        } else {
            BarrierFields.clear(level, getBlockPos());
        }

        MagiculeBarrierBlock.setActive(level, getBlockPos(), radius > 0);

        if (changed) {
            setChanged();
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * refreshTimer starts at 0, so the first tick after load already refreshes the field. After
     * that, power is checked every tick, a change in power refreshes at once, and otherwise the
     * refresh waits for the timer.
     */
    public void serverTick(Level level, BlockPos pos, BlockState state) {
        boolean wasPowered = powered;
        powered = burnUpkeep();
        if (powered != wasPowered) {
            refreshField();
        }

        if (--refreshTimer > 0) return;
        refreshTimer = REFRESH_INTERVAL;
        refreshField();
    }

    /**
     * Returns whether the barrier is powered this tick, and takes one tick's upkeep only when it
     * is. An active tier that costs nothing is always powered.
     */
    private boolean burnUpkeep() {
        if (!getTier().isActive()) return false;
        double cost = upkeep();
        if (cost <= 0) return true;

        // A running barrier needs just one tick's cost. A stopped one needs RESTART_TICKS times
        // that cost before it powers on again.
        if (!powered && magicule < cost * RESTART_TICKS) return false;
        if (magicule < cost) return false;

        magicule -= cost;
        setChanged();
        return true;
    }

    @Override
    public void setRemoved() {
        // Removes the field from the registry when the block entity is removed, so the area it
        // covered no longer counts as shielded.
        if (level != null) {
            BarrierFields.clear(level, getBlockPos());
        }
        super.setRemoved();
    }

    public void dropContents(Level level, BlockPos pos) {
        if (!crystal.isEmpty()) {
            // The crystal is cleared after it drops, so a later save or removal cannot hand it out
            // a second time.
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), crystal);
            crystal = ItemStack.EMPTY;
        }
    }

    /**
     * Sounds play only when the synced radius moves between zero and non-zero, and the loop sound
     * plays while the barrier is up. Particles are tried every second tick and pass a 1-in-3 roll,
     * which gives about one per 6 ticks.
     */
    public void clientTick(Level level, BlockPos pos, BlockState state) {
        boolean up = radius > 0;
        if (cueArmed && up != cuedUp) {
            if (up) {
                MachineSounds.barrierUp(pos);
            } else {
                MachineSounds.barrierDown(pos);
            }
        }
        cuedUp = up;
        cueArmed = true;

        if (!up) return;
        MachineSounds.barrier(pos);
        if (++clientTimer % PARTICLE_INTERVAL != 0) return;
        RandomSource random = level.getRandom();
        if (random.nextInt(3) != 0) return;

        Vec3 centre = Vec3.atCenterOf(pos);
        // Spawns within 0.2 of the centre on each horizontal axis, between 1.6 and 2.0 above the
        // block's base, and drifts slowly upward.
        level.addParticle(ParticleTypes.END_ROD,
                centre.x + (random.nextDouble() - 0.5) * 0.4,
                pos.getY() + 1.6 + random.nextDouble() * 0.4,
                centre.z + (random.nextDouble() - 0.5) * 0.4,
                0.0, 0.015, 0.0);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The crystal is written only when one is present. On load, a missing or unreadable tag
        // becomes EMPTY.
        if (!crystal.isEmpty()) {
            tag.put("Crystal", crystal.save(registries));
        }
        // powered is not saved. After a load it starts false, so the buffer must again hold
        // RESTART_TICKS of upkeep before the field comes back.
        tag.putDouble("Radius", radius);
        tag.putDouble("Magicule", magicule);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.crystal = tag.contains("Crystal")
                ? ItemStack.parse(registries, tag.getCompound("Crystal")).orElse(ItemStack.EMPTY)
                : ItemStack.EMPTY;
        this.radius = tag.getDouble("Radius");
        this.magicule = tag.getDouble("Magicule");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The update tag carries the full save data, so clients get the crystal, radius and
        // magicule both on chunk load and on each sendBlockUpdated.
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // ClientboundBlockEntityDataPacket.create(this) builds the packet from getUpdateTag, so
        // block updates carry the same data.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
