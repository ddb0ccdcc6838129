package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.example.tensuramagiculeengineering.api.MagiculeStore;
import com.example.tensuramagiculeengineering.client.MachineSounds;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.menu.MagiculeReactorMenu;
import com.example.tensuramagiculeengineering.recipe.ExtractionEntry;
import com.example.tensuramagiculeengineering.recipe.ExtractionRegistry;
import com.example.tensuramagiculeengineering.recipe.InfusionRecipeManager;
import com.example.tensuramagiculeengineering.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

/**
 * The entity at the heart of a Magicule Reactor.
 *
 * <p>It carries five responsibilities:
 * <ol>
 *   <li><b>the burn</b>; a single item-stored fuel is turned into a charge that drains at a rate proportional to a
 *       warming {@link #heat}, with {@link #updateHeat(boolean)} ramping up to and easing off from the rated speed;</li>
 *   <li><b>the buffer</b>; implements {@link MagiculeStore} but refuses outside transfers, internal access goes through
 *       {@link #drain} and {@link #refund}. Burn output beyond the buffer's capacity is wasted;</li>
 *   <li><b>the meltdown</b>; a {@linkplain #wastedThisTick wasting burn} builds up overload (decaying while stable),
 *       and crossing the threshold detonates the reactor in {@link #meltdown}, contaminating the surroundings through
 *       {@link ReactorContamination#spread};</li>
 *   <li><b>the structure</b>; re-validated every {@value #VALIDATE_INTERVAL} ticks through
 *       {@link ReactorStructure#at}, registering in {@link ReactorControllers} so a nearby change can request a
 *       revalidation immediately;</li>
 *   <li><b>and both ends of the network;</b> feeding the panel over the update tag, and on the client easing the heat
 *       used for rendering.</li>
 * </ol>
 */
public class ReactorControllerBlockEntity extends BlockEntity implements MenuProvider, MagiculeStore {

    /**
     * One second at 20 ticks per second. A nudge through ReactorControllers resets the timer so
     * the rescan happens on the next tick instead.
     */
    private static final int VALIDATE_INTERVAL = 20;
    /** How often the live coils are repainted with the current heat: 1/4 second. */
    private static final int PAINT_INTERVAL = 5;

    /**
     * Slot changes mark this entity dirty, so fuel inserted or removed is saved with the chunk.
     */
    private final ReactorFuelHandler items = new ReactorFuelHandler(this::setChanged);

    // ---- the buffer ----
    private double magicule = 0D;

    // ---- the structure ----
    private boolean formed;
    /** Number of ports in the formed shell. */
    private int ports;
    /**
     * Reported to the panel until the first validation, which runs on the first server tick.
     */
    private ReactorStructure.Problem problem = ReactorStructure.Problem.NO_CONTROLLER;
    @Nullable
    private BlockPos problemAt;
    /** The shell, kept while formed so it can be repainted without a rescan. */
    @Nullable
    private BoundingBox bounds;

    // ---- the burn ----
    private int coils;
    /**
     * Width, height and depth are not written to NBT. After a load they stay zero until validate
     * rebuilds them on the first tick.
     */
    private int width;
    private int height;
    private int depth;
    /** Magicule left in the current charge. */
    private double charge;
    /** Full worth of the current charge, kept so the panel can show burn-down. */
    private double chargeTotal;
    /** How hot the reactor is running, 0 to 1; the burn scales with it. */
    private double heat;
    /**
     * Starts at 0, so the pre-decrement in serverTick validates on the very first tick.
     */
    private int validateTimer;
    /** The last heat step the coils were painted with, or -1 to paint them afresh. */
    private int paintedHeat = -1;
    /** True once this controller is in {@link ReactorControllers}'s index, registered lazily on first tick. */
    private boolean indexed;

    // ---- the meltdown ----
    /** Ticks of overload against the threshold; climbs while the burn wastes output, decays while stable. */
    private int overload;
    /** Magicule the buffer refused this tick; positive means the reactor is burning faster than it is used. */
    private double wastedThisTick;

    // ---- client-side animation ----
    /** The heat the client renders with, eased toward {@link #heat} every tick. */
    private float renderHeat;

    /** Lowest heat fraction the burn draws at, so a cold reactor still consumes its charge. */
    private static final double MIN_DRAW = 0.05D;
    /** Overload lost per tick while not wasting. */
    private static final int COOL_RATE = 2;
    /** Fraction of the meltdown threshold from which the reactor warns. */
    private static final double ALARM_AT = 0.75D;
    /**
     * Each client tick closes a tenth of the gap. From 0 toward 1, renderHeat reads 0.1, then
     * 0.19, then 0.271.
     */
    private static final float EASE = 0.1F;
    /**
     * Once within 0.01 of the target, renderHeat jumps onto it, so the easing actually ends
     * instead of only approaching.
     */
    private static final float SNAP = 0.01F;

    public ReactorControllerBlockEntity(final BlockPos pos, final BlockState state) {
        super(ModBlockEntities.REACTOR_CONTROLLER.get(), pos, state);
    }

    // ------------------------------------------------------------------ accessors

    public boolean isFormed() { return this.formed; }

    public int getCoils() { return this.coils; }

    public int getPorts() { return this.ports; }

    public int getWidth() { return this.width; }

    public int getHeight() { return this.height; }

    public int getDepth() { return this.depth; }

    public ReactorStructure.Problem getProblem() { return this.problem; }

    @Nullable
    public BlockPos getProblemAt() { return this.problemAt; }

    public ReactorFuelHandler getItems() { return this.items; }

    /** Warm-up, 0 to 1. */
    public double getHeat() { return this.heat; }

    /** Where the reactor is against meltdown, 0 to 1; zero when meltdown is disabled. */
    public double getOverload() {
        // Example: a limit of 200 ticks with overload 150 reads 0.75.
        final int limit = InfuserConfig.reactorMeltdownTicks;
        // A zero or negative limit means meltdown is off, and this also avoids dividing by zero.
        if (limit <= 0) return 0D;
        return Math.min(1D, (double) this.overload / limit);
    }

    /** Seconds left until meltdown, or -1 when meltdown is disabled or there is no overload. */
    public int getSecondsToMeltdown() {
        final int limit = InfuserConfig.reactorMeltdownTicks;
        if (limit <= 0 || this.overload <= 0) return -1;
        // Integer division rounds down. With a limit of 200 and overload 50, this gives 150 / 20 =
        // 7 seconds.
        return Math.max(0, (limit - this.overload) / 20);
    }

    /** Eased heat for the renderer, 0 to 1; separate from the server-side {@link #heat}. */
    public float getRenderHeat() { return this.renderHeat; }

    /** 0 to 1 of the current charge still to burn; 0 when empty. The panel reads this as a burn-down. */
    public double getBurnFraction() {
        // chargeTotal is zeroed whenever the charge runs out, so this guards the division.
        if (this.chargeTotal <= 0D) return 0D;
        return Math.max(0D, Math.min(1D, this.charge / this.chargeTotal));
    }

    /** Magicule per tick drawn from the charge right now; 0 when not formed. */
    public double getCurrentRate() {
        if (!this.formed) return 0D;
        return this.rateAtFullHeat() * this.heat;
    }

    /** Magicule per tick once fully warmed, from the base rate and the coil count. */
    public double rateAtFullHeat() {
        // Example: base 10, coil 2 and 3 coils draw 16 per tick at full heat.
        return InfuserConfig.reactorBaseRate + this.coils * InfuserConfig.reactorCoilRate;
    }

    /** The yield multiplier on this shell, applied to non-infused fuel when a charge is loaded. */
    public double getYieldMultiplier() {
        // Example: base yield 0.5, coil yield 0.1 and 4 coils give 1.9.
        return 1D + InfuserConfig.reactorBaseYield + this.coils * InfuserConfig.reactorCoilYield;
    }

    /** Multiplier on the worth of {@code fuel}: the infused return for infused fuel, otherwise the yield multiplier. */
    public double fuelMultiplier(final ItemStack fuel) {
        // Infused fuel takes the configured return as it is, so coils have no effect on its worth.
        return InfusionRecipeManager.isInfused(fuel)
                ? InfuserConfig.reactorInfusedReturn
                : this.getYieldMultiplier();
    }

    // ------------------------------------------------------------------ MagiculeStore.
    //
    // Refuses all outside transfers. Internal access, the {@link #drain}/{@link #refund} pair,
    // goes through the package-private helpers below.

    @Override
    public double getMagicule() { return this.magicule; }

    @Override
    public double getCapacity() { return InfuserConfig.reactorBufferCapacity; }

    /**
     * Every outside transfer is refused, and receive and extract return 0 whether or not they
     * simulate.
     */
    @Override
    public boolean canReceive() { return false; }

    @Override
    public boolean canExtract() { return false; }

    @Override
    public double receive(final double maxAmount, final boolean simulate) { return 0D; }

    @Override
    public double extract(final double maxAmount, final boolean simulate) { return 0D; }

    /** Pulls magicule out of the buffer while formed; returns the amount taken. */
    double drain(final double amount, final boolean simulate) {
        // An unformed reactor gives nothing even with magicule stored. A zero or negative request
        // also returns 0.
        if (!this.formed || amount <= 0D) return 0D;
        final double taken = Math.min(amount, this.magicule);
        // An empty buffer returns without marking the entity changed.
        if (taken <= 0D) return 0D;
        if (!simulate) {
            this.magicule -= taken;
            this.setChanged();
        }
        return taken;
    }

    /** Returns magicule to the buffer, up to its capacity. */
    void refund(final double amount) {
        if (amount <= 0D) return;
        // Anything beyond capacity is lost. Example: capacity 1000, 950 stored and a refund of 100
        // leave 1000.
        this.magicule = Math.min(this.getCapacity(), this.magicule + amount);
        this.setChanged();
    }

    /** Ask for the next tick to revalidate now. */
    public void requestValidation() {
        // serverTick pre-decrements, so 0 becomes -1 and triggers validate on the next tick.
        this.validateTimer = 0;
    }

    // ------------------------------------------------------------------ tick

    public void serverTick(final Level level, final BlockPos pos, final BlockState state) {
        // Registration waits for the first tick, when the level is known. indexed is not saved, so
        // a reloaded controller registers again.
        if (!this.indexed) {
            ReactorControllers.add(level, pos);
            this.indexed = true;
        }
        if (--this.validateTimer <= 0) {
            this.validateTimer = VALIDATE_INTERVAL;
            this.validate(level, pos, state);
        }
        // clear the wasted amount and let the burn set it, so the overload follows this tick only
        this.wastedThisTick = 0D;
        // Short-circuits, so an unformed reactor neither burns nor pulls fuel from the slot.
        final boolean burned = this.formed && this.burn();
        // Heat moves after the burn, so this tick's draw used last tick's heat.
        this.updateHeat(burned);
        // stop here if the reactor just melted down
        if (this.updateOverload(level, pos, burned)) return;
        // Stays lit while cooling down after the fuel runs out.
        final boolean lit = burned || this.heat > 0D;
        // This reads the live block state, not the state parameter. validate may already have
        // replaced the state this tick, and writing from the stale one would undo its FORMED
        // change.
        if (state.hasProperty(ReactorControllerBlock.LIT) && this.getBlockState().getValue(ReactorControllerBlock.LIT) != lit) {
            level.setBlock(pos, this.getBlockState().setValue(ReactorControllerBlock.LIT, lit), Block.UPDATE_ALL);
        }
        // Coils are repainted at most every 5 ticks, and only while formed.
        if (this.formed && this.bounds != null && level.getGameTime() % PAINT_INTERVAL == 0L) {
            final int step = ResonanceCoilBlock.step(this.heat);
            // Repaints only when the heat step changes. paintedHeat of -1 forces a first paint.
            if (step != this.paintedHeat) {
                this.paintedHeat = step;
                this.paintHeat(level, this.bounds, step);
                this.syncToClient();
            }
        }
    }

    /**
     * The burn. Draws from the current charge at a rate proportional to {@link #heat} and lands it in the buffer;
     * anything beyond capacity is recorded in {@link #wastedThisTick}.
     */
    private boolean burn() {
        // A new item is loaded only once the current charge is fully spent.
        if (this.charge <= 0D && !this.loadFuel()) return false;
        // draw proportional to warm-up; the floor keeps a little draw while the reactor is still cold
        final double demand = this.rateAtFullHeat() * Math.max(this.heat, MIN_DRAW);
        // The last part of a charge can be smaller than the demand.
        final double burn = Math.min(demand, this.charge);
        if (burn <= 0D) return false;
        // Example: capacity 1000, 990 stored and a burn of 16 accept 10 and waste 6. The charge
        // still drops by the full 16.
        final double room = Math.max(0D, this.getCapacity() - this.magicule);
        final double accepted = Math.min(burn, room);
        this.charge -= burn;
        this.magicule += accepted;
        this.wastedThisTick = burn - accepted;
        // clamp a spent charge to zero so the bar reads empty
        if (this.charge <= 0D) {
            this.charge = 0D;
            this.chargeTotal = 0D;
        }
        this.setChanged();
        return true;
    }

    /** Seeds a charge from the fuel slot, worth the entry's magicule times {@link #fuelMultiplier}. */
    private boolean loadFuel() {
        final ItemStack source = this.items.getStackInSlot(ReactorFuelHandler.FUEL);
        final ExtractionEntry entry = ExtractionRegistry.find(source);
        // An empty slot or an item with no extraction entry yields no charge, and nothing is
        // consumed.
        if (entry == null) return false;
        // Example: an entry worth 100 with a multiplier of 1.9 seeds a charge of 190.
        final double worth = entry.magicule() * this.fuelMultiplier(source);
        // Fuel worth nothing is left in the slot instead of being used up.
        if (worth <= 0D) return false;
        source.shrink(entry.inputCount());
        this.charge = worth;
        this.chargeTotal = worth;
        this.setChanged();
        return true;
    }

    /**
     * Advances the overload meter and detonates at the threshold. While a {@linkplain #wastedThisTick burn is wasting}
     * the overload climbs by one per tick; otherwise it decays by {@link #COOL_RATE} per tick. A zero threshold disables
     * meltdown, resetting the meter. Returns true on the tick the reactor detonates.
     */
    private boolean updateOverload(final Level level, final BlockPos pos, final boolean burned) {
        final int limit = InfuserConfig.reactorMeltdownTicks;
        // A disabled meltdown resets the meter so a later re-enable starts from zero.
        if (limit <= 0) {
            if (this.overload != 0) {
                this.overload = 0;
                this.setChanged();
            }
            return false;
        }
        // Only a burn that spilled past capacity this tick counts. An idle reactor is never
        // wasting.
        final boolean wasting = burned && this.wastedThisTick > 0D;
        final int before = this.overload;
        // Climbs 1 per wasting tick and decays 2 per stable tick, so stable running clears
        // overload twice as fast as it built.
        if (wasting) {
            this.overload++;
            if (this.overload >= limit) {
                // Returns before syncing, and serverTick stops for the tick.
                this.meltdown(level, pos);
                return true;
            }
            this.warn(level, pos, limit);
        } else {
            this.overload = Math.max(0, this.overload - COOL_RATE);
        }
        // sync for the panel now and again, without sending packets every tick
        if (before != this.overload && (this.overload == 0 || this.overload % 5 == 0)) {
            this.setChanged();
            this.syncToClient();
        }
        return false;
    }

    /**
     * Warns once the overload passes {@link #ALARM_AT} of the threshold: a
     * {@link SoundEvents#BEACON_DEACTIVATE deactivate} sound every 20 ticks and large smoke every
     * 4 ticks.
     */
    private void warn(final Level level, final BlockPos pos, final int limit) {
        // Example: a limit of 200 warns from overload 150.
        if (this.overload < limit * ALARM_AT) return;
        if (this.overload % 20 == 0) {
            level.playSound(null, pos, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 1.2F, 0.5F);
        }
        // Particles are sent only from a server level.
        if (level instanceof ServerLevel server && this.overload % 4 == 0) {
            server.sendParticles(ParticleTypes.LARGE_SMOKE, pos.getX() + 0.5D, pos.getY() + 1.2D, pos.getZ() + 0.5D,
                    6, 0.4D, 0.3D, 0.4D, 0.02D);
        }
    }

    /**
     * Detonates the reactor and spreads magicule contamination from the core. The shell is painted down, the fuel is
     * dropped and the stored state is cleared before the explosion.
     */
    private void meltdown(final Level level, final BlockPos pos) {
        // An immutable copy, so the position stays fixed through the explosion, the contamination
        // and the log.
        final BlockPos core = pos.immutable();
        final double power = InfuserConfig.reactorMeltdownPower;
        // The shell is painted down before the explosion, while its blocks still stand.
        if (this.bounds != null) this.paintDown(level, this.bounds);
        this.dropContents(level, core);
        this.magicule = 0D;
        this.charge = 0D;
        this.chargeTotal = 0D;
        this.heat = 0D;
        this.overload = 0;
        // bounds is left set. With formed false, the next validate's else branch skips a second
        // paint-down.
        this.formed = false;
        level.explode(null, core.getX() + 0.5D, core.getY() + 0.5D, core.getZ() + 0.5D,
                (float) power, Level.ExplosionInteraction.BLOCK);
        ReactorContamination.spread(level, core);
        TensuraMagiculeEngineering.LOGGER.info(
                "[TensuraMagiculeEngineering] A Magicule Reactor melted down at {}", core);
    }

    /**
     * Warms {@link #heat} toward 1.0 while burning and cools it back down when not, one step per call, by the
     * spin-up time.
     */
    private void updateHeat(final boolean burning) {
        final int spinUp = InfuserConfig.reactorSpinUpTicks;
        // A zero or negative spin-up makes heat jump straight between 0 and 1.
        if (spinUp <= 0) {
            // instant: jump straight to full or zero
            final double target = burning ? 1D : 0D;
            if (this.heat != target) { this.heat = target; this.setChanged(); }
            return;
        }
        // Example: a spin-up of 100 moves heat 0.01 per tick, so warming takes 100 ticks and
        // cooling takes as long.
        final double step = 1D / spinUp;
        final double next = burning ? Math.min(1D, this.heat + step) : Math.max(0D, this.heat - step);
        if (next != this.heat) {
            this.heat = next;
            this.setChanged();
        }
    }

    /** Rescans the shell, updates the cached structure and paints the shell up or down accordingly. */
    private void validate(final Level level, final BlockPos pos, final BlockState state) {
        final ReactorStructure.Scan scan = ReactorStructure.at(level, pos);
        final boolean was = this.formed;
        // The old box is kept so a broken shell can still be painted down over where it stood.
        final BoundingBox previous = this.bounds;
        this.problem = scan.problem();
        this.problemAt = scan.at();
        final ReactorStructure structure = scan.structure();
        if (structure != null) {
            this.bounds = structure.bounds();
            this.coils = structure.coils();
            this.ports = structure.ports().size();
            this.width = structure.width();
            this.height = structure.height();
            this.depth = structure.depth();
            this.formed = true;
            // Runs on every validation while formed. paintShell writes only blocks whose state
            // differs.
            this.paintShell(level, structure);
        } else {
            // Paints down only a shell that was formed, so an unformed reactor leaves neighbouring
            // blocks alone.
            if (this.formed && previous != null) this.paintDown(level, previous);
            this.bounds = null;
            this.coils = 0;
            this.ports = 0;
            this.depth = 0;
            this.height = 0;
            this.width = 0;
            this.formed = false;
            // -1 forces a fresh coil paint if the shell forms again.
            this.paintedHeat = -1;
            this.heat = 0D;
        }
        if (state.hasProperty(ReactorControllerBlock.FORMED) && state.getValue(ReactorControllerBlock.FORMED) != this.formed) {
            level.setBlock(pos, state.setValue(ReactorControllerBlock.FORMED, this.formed), Block.UPDATE_ALL);
            // Capabilities at this position are re-queried, since the formed state changed.
            level.invalidateCapabilities(pos);
        }
        // The client hears only of a change in formed state. Painting and rescans alone do not
        // sync.
        if (was != this.formed) {
            this.setChanged();
            this.syncToClient();
        }
    }

    /**
     * Marks the whole box as formed: casings and ports get their FORMED flag and outward faces, ports are bound to
     * this controller, and other blocks are passed to {@link #setFormed}.
     */
    private void paintShell(final Level level, final ReactorStructure structure) {
        final BoundingBox box = structure.bounds();
        final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int bx = box.minX(); bx <= box.maxX(); bx++) {
          for (int by = box.minY(); by <= box.maxY(); by++) {
            for (int bz = box.minZ(); bz <= box.maxZ(); bz++) {
                cursor.set(bx, by, bz);
                final BlockState shell = level.getBlockState(cursor);
                // Glass, coils and any other block in the box go through setFormed, which ignores
                // blocks without a FORMED property.
                if (!(shell.getBlock() instanceof ReactorCasingBlock) && !(shell.getBlock() instanceof ReactorPortBlock)) {
                    setFormed(level, cursor, true);
                    continue;
                }

                // Port states must carry ReactorCasingBlock's FORMED and facing properties, or
                // setValue throws.
                BlockState updated = shell.setValue(ReactorCasingBlock.FORMED, true);
                for (final Direction side : Direction.values()) {
                    updated = updated.setValue(ReactorCasingBlock.facing(side), structure.facesOutward(bx, by, bz, side));
                }
                // Block states are shared instances, so an unchanged result is identical and skips
                // the update.
                if (updated != shell) level.setBlock(cursor, updated, Block.UPDATE_ALL);

                if (level.getBlockEntity(cursor) instanceof ReactorPortBlockEntity port) {
                    // Ports are re-bound on every validation while formed.
                    port.bind(this.getBlockPos());
                }
            }
          }
        }
    }

    /** Undoes {@link #paintShell} over the box, unbinds ports and cools every coil. */
    private void paintDown(final Level level, final BoundingBox box) {
        final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int bx = box.minX(); bx <= box.maxX(); bx++) {
          for (int by = box.minY(); by <= box.maxY(); by++) {
            for (int bz = box.minZ(); bz <= box.maxZ(); bz++) {
                cursor.set(bx, by, bz);
                final BlockState shell = level.getBlockState(cursor);
                if (!(shell.getBlock() instanceof ReactorCasingBlock) && !(shell.getBlock() instanceof ReactorPortBlock)) {
                    setFormed(level, cursor, false);
                } else {
                    BlockState untagged = shell.setValue(ReactorCasingBlock.FORMED, false);
                    for (final Direction side : Direction.values()) {
                        untagged = untagged.setValue(ReactorCasingBlock.facing(side), false);
                    }
                    if (untagged != shell) level.setBlock(cursor, untagged, Block.UPDATE_ALL);
                    if (level.getBlockEntity(cursor) instanceof ReactorPortBlockEntity port) port.unbind();
                }
                // Runs for every position in the box, including casings and ports. coolCoil
                // touches only blocks with HEAT.
                coolCoil(level, cursor);
            }
          }
        }
    }

    /** Sets the FORMED flag on reactor glass or a Resonance Coil, if it differs. */
    private static void setFormed(final Level level, final BlockPos pos, final boolean formed) {
        final BlockState state = level.getBlockState(pos);
        // Glass is matched by block as well as property. Coils are matched by the FORMED property
        // alone.
        if (state.hasProperty(ReactorGlassBlock.FORMED) && state.getBlock() instanceof ReactorGlassBlock) {
            if (state.getValue(ReactorGlassBlock.FORMED) != formed) {
                level.setBlock(pos, state.setValue(ReactorGlassBlock.FORMED, formed), Block.UPDATE_ALL);
            }
        } else if (state.hasProperty(ResonanceCoilBlock.FORMED)) {
            if (state.getValue(ResonanceCoilBlock.FORMED) != formed) {
                level.setBlock(pos, state.setValue(ResonanceCoilBlock.FORMED, formed), Block.UPDATE_ALL);
            }
        }
    }

    /** Drops a Resonance Coil's heat back to 0. */
    private static void coolCoil(final Level level, final BlockPos pos) {
        final BlockState state = level.getBlockState(pos);
        if (state.hasProperty(ResonanceCoilBlock.HEAT) && state.getValue(ResonanceCoilBlock.HEAT) != 0) {
            level.setBlock(pos, state.setValue(ResonanceCoilBlock.HEAT, 0), Block.UPDATE_ALL);
        }
    }

    /**
     * Sets {@link ResonanceCoilBlock#HEAT} to {@code step} on every block inside the shell (the box without its
     * outer layer) that has it; blocks without the property are skipped.
     */
    private void paintHeat(final Level level, final BoundingBox box, final int step) {
        final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Covers the interior only, excluding the outer layer. A box under 3 wide on any axis has
        // no interior.
        for (int bx = box.minX() + 1; bx < box.maxX(); bx++) {
            for (int by = box.minY() + 1; by < box.maxY(); by++) {
                for (int bz = box.minZ() + 1; bz < box.maxZ(); bz++) {
                    cursor.set(bx, by, bz);
                    final BlockState existing = level.getBlockState(cursor);
                    if (!existing.hasProperty(ResonanceCoilBlock.HEAT)) continue;
                    if (existing.getValue(ResonanceCoilBlock.HEAT) != step) {
                        level.setBlock(cursor, existing.setValue(ResonanceCoilBlock.HEAT, step), Block.UPDATE_ALL);
                    }
                }
            }
        }
    }

    /** Pushes controller state to the client. */
    private void syncToClient() {
        // Only the server sends. On the client this does nothing.
        if (this.level != null && !this.level.isClientSide()) {
            this.level.sendBlockUpdated(this.getBlockPos(), this.getBlockState(), this.getBlockState(), Block.UPDATE_ALL);
        }
    }

    public void clientTick(final Level level, final BlockPos pos, final BlockState state) {
        // the reactor sound while it holds heat
        if (this.formed && this.heat > 0D) {
            MachineSounds.reactor(pos);
        }
        // ease renderHeat toward the server's heat, snapping once close enough
        final float target = this.formed ? (float) this.heat : 0F;
        if (Math.abs(this.renderHeat - target) <= SNAP) {
            this.renderHeat = target;
        } else {
            this.renderHeat += (target - this.renderHeat) * EASE;
        }
    }

    // ------------------------------------------------------------------ nbt / sync / display

    @Override
    protected void saveAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Only formed and coils of the structure are stored. The first validate after loading
        // rebuilds the rest.
        tag.put("Items", this.items.serializeNBT(registries));
        tag.putDouble("Magicule", this.magicule);
        tag.putDouble("Charge", this.charge);
        tag.putDouble("ChargeTotal", this.chargeTotal);
        tag.putDouble("Heat", this.heat);
        tag.putBoolean("Formed", this.formed);
        tag.putInt("Coils", this.coils);
        tag.putInt("Overload", this.overload);
    }

    @Override
    protected void loadAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Without an Items tag the slot keeps its current contents.
        if (tag.contains("Items")) this.items.deserializeNBT(registries, tag.getCompound("Items"));
        // Missing keys read as 0 or false.
        this.magicule = tag.getDouble("Magicule");
        this.charge = tag.getDouble("Charge");
        this.chargeTotal = tag.getDouble("ChargeTotal");
        this.heat = tag.getDouble("Heat");
        this.formed = tag.getBoolean("Formed");
        this.coils = tag.getInt("Coils");
        this.overload = tag.getInt("Overload");
    }

    @Override
    public CompoundTag getUpdateTag(final HolderLookup.Provider registries) {
        final CompoundTag tag = super.getUpdateTag(registries);
        // The update tag carries the full saved state, which is what clientTick and the panel
        // read.
        this.saveAdditional(tag, registries);
        return tag;
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /** Spills the fuel slot in the world. */
    public void dropContents(final Level level, final BlockPos pos) {
        // Drops every slot from the controller's position. The slot contents are not cleared here.
        for (int slot = 0; slot < this.items.getSlots(); slot++) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), this.items.getStackInSlot(slot));
        }
    }

    /** Paints the shell down when the controller itself is removed. */
    public void breakDown(final Level level) {
        // Only touches the world if a box is cached, so a controller that never formed leaves its
        // neighbours alone.
        if (this.bounds != null) this.paintDown(level, this.bounds);
    }

    @Override
    public Component getDisplayName() { return this.getBlockState().getBlock().getName(); }

    @Override
    @Nullable
    public AbstractContainerMenu createMenu(final int containerId, final Inventory inventory, final Player player) {
        return new MagiculeReactorMenu(containerId, inventory, this);
    }
}
