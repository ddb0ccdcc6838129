package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.api.MagiculeStore;
import com.example.tensuramagiculeengineering.client.MachineSounds;
import com.example.tensuramagiculeengineering.compat.TensuraMagicule;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.menu.MagiculeCapacitorMenu;
import com.example.tensuramagiculeengineering.registry.ModBlockEntities;
import com.example.tensuramagiculeengineering.registry.ModCapabilities;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

/**
 * A magicule capacitor controller and port, one block. While the structure is assembled it reports
 * its size, max storage, and fill level in a small GUI; while it is NOT assembled it offers nothing
 * to endpoints.
 *
 * <p>Every port block has its own {@link #magicule} field, but only the <b>master</b> port of the
 * structure ({@link CapacitorStructure}) holds the shared storage. {@link #getMagicule()} reads through
 * to that master, so a multi-port capacitor behaves as one tank whichever port an endpoint touches.
 *
 * <p>It is a {@link MagiculeStore} over that shared tank with a per-mode face IO ({@link ModCapabilities}):
 * in INPUT mode endpoints can only fill it; in OUTPUT mode they can only drain it
 * ({@link #canReceive}/{@link #canExtract}). Transfers are capped by the configured
 * {@link InfuserConfig#capacitorTransferRate transfer rate}: a limit on how much a port can move
 * per game tick (summed across every face), but never a cap on how much it can hold.
 */
public class MagiculeCapacitorPortBlockEntity extends BlockEntity implements MenuProvider, MagiculeStore {

    /**
     * Ticks between structure validations.
     */
    private static final int VALIDATE_INTERVAL = 20;

    /** Magicule stored, only meaningful on the MASTER port (readers route through {@link #master()}). */
    private double magicule;
    /** Last validate result, for the HUD and the GUI. */
    private boolean formed;

    /** The master port of the structure this port belongs to, {@code null} when not formed. */
    @Nullable private BlockPos masterPos;
    /** The casing box of the structure, {@code null} when not formed. Used to paint the fill on the block. */
    @Nullable private BoundingBox bounds;
    private int cells;
    private int width;
    private int height;
    private int depth;
    /** This structure's max storage, 0 when not formed. */
    private double capacity;
    private int validateTimer;

    /** Ticks between repaints of the cell fill state (cheap, but not worth doing -- or chunk-dirtying -- every tick). */
    private static final int FILL_INTERVAL = 10;
    /**
     * The fill step currently painted on the block, or -1 before the first paint. Painting only happens
     * when THIS changes, not merely when the magicule amount does, so a tiny change in fill does not
     * re-set every block of the structure for nothing.
     */
    private int paintedLevel = -1;
    /** The last fill fraction sent to clients, or -1 before the first sync. */
    private double lastSyncedFill = -1;

    /** Whether this block is registered in {@link CapacitorPorts} (set on the first server tick after it exists). */
    private boolean indexed;

    // ---- synced render snapshot ----
    private boolean renderMaster;
    /**
     * The tank level this block actually draws, eased towards {@link #getFillFraction()} instead of
     * jumping to it. Client-side only.
     */
    private float renderFill;
    /** The game time {@link #budget} was last reset on; the per-tick budget resets when this changes. */
    private long budgetTick = Long.MIN_VALUE;
    /** Magicule this port has already moved THIS game tick (summed across every face). */
    private double movedThisTick;

    /** Per-tick fraction the drawn fill closes on the truth; small enough to read as a gauge, not a flash. */
    private static final float EASE = 0.1f;
    /** How far apart the rendered and real fill may sit before the rendered one just becomes it. */
    private static final float SNAP = 0.01f;

    // ---- edge cues (client) ------------------------------------------------
    /** Whether {@link #clientTick} has run at least once, so the first tick can only seed the state. */
    private boolean cueArmed;
    /** The {@link #renderMaster} reported by the last client tick, to detect the transition. */
    private boolean cuedMaster;

    public MagiculeCapacitorPortBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MAGICULE_CAPACITOR_PORT.get(), pos, state);
    }

    // ---- structure ----------------------------------------------------------

    public boolean isFormed() {
        return formed;
    }

    public int getCells() {
        return cells;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDepth() {
        return depth;
    }

    public CapacitorMode getMode() {
        BlockState state = getBlockState();
        // A block without the MODE property behaves as an INPUT port.
        return state.hasProperty(MagiculeCapacitorPortBlock.MODE)
                ? state.getValue(MagiculeCapacitorPortBlock.MODE)
                : CapacitorMode.INPUT;
    }

    /** Flip this port between input and output. Server side only; re-fires capability discovery. */
    public void toggleMode() {
        // Only the server changes the mode.
        if (level == null || level.isClientSide()) {
            return;
        }
        BlockState state = getBlockState();
        if (!state.hasProperty(MagiculeCapacitorPortBlock.MODE)) {
            return;
        }
        level.setBlock(worldPosition, state.setValue(MagiculeCapacitorPortBlock.MODE, getMode().opposite()), Block.UPDATE_ALL);
        // The mode lives in the block state, so setBlock carries it to clients. Capabilities are
        // invalidated because canReceive and canExtract flip with it.
        level.invalidateCapabilities(worldPosition);
    }

    /**
     * The port holding the shared storage, or {@code null} when not formed. All magicule math on the
     * shared tank has to route through here.
     */
    @Nullable
    private MagiculeCapacitorPortBlockEntity master() {
        if (!formed || level == null) {
            return null;
        }
        // A null masterPos counts as this port being the master. That is the case on the client,
        // where masterPos is never synced.
        if (masterPos == null || masterPos.equals(worldPosition)) {
            return this;
        }
        return level.getBlockEntity(masterPos) instanceof MagiculeCapacitorPortBlockEntity port ? port : null;
    }

    private boolean isMaster() {
        return masterPos == null || masterPos.equals(worldPosition);
    }

    // ---- MagiculeStore ------------------------------------------------------
    // Every port is a control surface on the SAME tank, so magicule reads route through master().

    /** The shared tank's level, whichever port asks; this port's own value when not formed. */
    @Override
    public double getMagicule() {
        MagiculeCapacitorPortBlockEntity master = master();
        // On the client, master() returns this port, so this reads the shared level that
        // getUpdateTag sent into this port's own field.
        return master == null ? magicule : master.magicule;
    }

    /** This structure's max storage, 0 when not formed. */
    @Override
    public double getCapacity() {
        return formed ? capacity : 0;
    }

    @Override
    public boolean canReceive() {
        return formed && getMode() == CapacitorMode.INPUT;
    }

    @Override
    public boolean canExtract() {
        return formed && getMode() == CapacitorMode.OUTPUT;
    }

    /** Receives up to the shared tank's headroom, capped by this port's per-tick transfer budget. */
    @Override
    public double receive(double amount, boolean simulate) {
        if (amount <= 0 || !canReceive()) {
            return 0;
        }
        MagiculeCapacitorPortBlockEntity master = master();
        if (master == null) {
            return 0;
        }
        // Worked example: with a transfer rate of 100, 70 already moved this tick, 50 asked for,
        // capacity 1000 and 980 stored, this accepts min(50, 30, 20) = 20. A simulated call
        // reports the same figure but neither fills the tank nor spends budget.
        double accepted = Math.min(Math.min(amount, budget()), capacity - master.magicule);
        if (accepted <= 0) {
            return 0;
        }
        if (!simulate) {
            master.magicule += accepted;
            master.setChanged();
            spend(accepted);
        }
        return accepted;
    }

    /** Extracts up to what the shared tank holds, capped by this port's per-tick transfer budget. */
    @Override
    public double extract(double amount, boolean simulate) {
        if (amount <= 0 || !canExtract()) {
            return 0;
        }
        MagiculeCapacitorPortBlockEntity master = master();
        if (master == null) {
            return 0;
        }
        double removed = Math.min(Math.min(amount, budget()), master.magicule);
        if (removed <= 0) {
            return 0;
        }
        if (!simulate) {
            master.magicule -= removed;
            master.setChanged();
            spend(removed);
        }
        return removed;
    }

    /** Magicule this port may still move this game tick, given the capacitor transfer rate. */
    private double budget() {
        if (level == null) {
            return InfuserConfig.capacitorTransferRate;
        }
        // The budget resets lazily on the first call of each new game tick, so no separate
        // per-tick hook is needed. Because budgetTick starts at Long.MIN_VALUE, the very first
        // call always resets.
        long now = level.getGameTime();
        if (budgetTick != now) {
            budgetTick = now;
            movedThisTick = 0;
        }
        // The clamp keeps the result at zero or above even when more has moved this tick than the
        // rate now allows.
        return Math.max(0, InfuserConfig.capacitorTransferRate - movedThisTick);
    }

    private void spend(double amount) {
        movedThisTick += amount;
    }

    /**
     * Ask for a structure validation on the next server tick instead of waiting out
     * {@link #VALIDATE_INTERVAL}.
     */
    public void requestValidation() {
        validateTimer = 0;
    }

    /**
     * Server tick: re-validate the structure, in OUTPUT mode push stored magicule to adjacent machines,
     * on the master periodically repaint the fill, and on every port resync clients.
     */
    public void serverTick(Level level, BlockPos pos, BlockState state) {
        if (!indexed) {
            // Registration waits for a server tick, where the level and position are passed in.
            CapacitorPorts.add(level, pos);
            indexed = true;
        }
        // validateTimer starts at 0, so the first server tick validates at once.
        // requestValidation() sets it back to 0 so the next tick decrements it to -1 and validates
        // again.
        if (--validateTimer <= 0) {
            validateTimer = VALIDATE_INTERVAL;
            validate(level, pos, state);
        }
        if (formed && getMode() == CapacitorMode.OUTPUT) {
            pushToNeighbours(level, pos);
        }
        if (formed && bounds != null && level.getGameTime() % FILL_INTERVAL == 0) {
            int layers = Math.max(1, bounds.getYSpan());
            // Worked example: a 4-layer box at 0.5 fill gives round(2 * MAX). A change in fill
            // smaller than one step leaves step unchanged, so nothing is repainted.
            int step = (int) Math.round(getFillFraction() * layers * CapacitorFill.MAX);
            // Only the master paints the shared box. Every port still resyncs below, so clients
            // read the fill from whichever port they look at.
            if (isMaster() && step != paintedLevel) {
                paintedLevel = step;
                paintFill(level, bounds);
            }
            // Resync clients once the fill fraction has moved noticeably.
            if (Math.abs(getFillFraction() - lastSyncedFill) > 0.001) {
                lastSyncedFill = getFillFraction();
                syncStructure();
            }
        }
    }

    private void validate(Level level, BlockPos pos, BlockState state) {
        CapacitorStructure structure = CapacitorStructure.at(level, pos);
        boolean nowFormed = structure != null;
        BoundingBox previous = bounds;
        // Captured before the fields are overwritten, so the shapeChanged test below compares the
        // old and new master role, bounds and capacity.
        boolean wasMaster = renderMaster;
        double previousCapacity = capacity;
        if (structure != null) {
            masterPos = structure.master();
            bounds = structure.bounds();
            cells = structure.cells();
            width = structure.width();
            height = structure.height();
            depth = structure.depth();
            capacity = structure.capacity();
            formed = true;
            if (isMaster()) {
                // A smaller structure comes with a smaller capacity, so clamp the excess rather than
                // leaving the tank over it.
                if (magicule > capacity) {
                    magicule = capacity;
                    setChanged();
                }
                // Scan faces, paint the casing shell, and (re)paint the interior fill. The shell paint is
                // what makes the casing render at all: a casing stores nothing, so it carries a FORMED
                // state instead.
                paintShell(level, structure);
                // Worked example: 900 stored in 1000 with 8 blocks gives an empty tank. This is
                // reset to -1 below whenever the shape changed, which forces a repaint on the next
                // fill tick.
                paintedLevel = CapacitorFill.overall(magicule, capacity);
                paintFill(level, structure.bounds());
            } else {
                // A freshly-formed peer hands its magicule to the master.
                handOver();
            }
        } else {
            // The formed check means the dissolved box is cleared only once, on the validate that
            // first finds no structure.
            if (formed && previous != null) {
                clearPaint(level, previous);
            }
            masterPos = null;
            cells = 0;
            width = height = depth = 0;
            capacity = 0;
            formed = false;
            paintedLevel = -1;
        }
        renderMaster = nowFormed && isMaster();
        // Keep the block's FORMED state in sync so the port renders as assembled.
        if (state.hasProperty(MagiculeCapacitorPortBlock.FORMED) && getBlockState().getValue(MagiculeCapacitorPortBlock.FORMED) != nowFormed) {
            level.setBlock(pos, getBlockState().setValue(MagiculeCapacitorPortBlock.FORMED, nowFormed), Block.UPDATE_ALL);
            // Capabilities are re-discovered because canReceive and canExtract depend on formed,
            // and neighbours may have cached this port's answer.
            level.invalidateCapabilities(pos);
            setChanged();
        }
        // Boxes are compared by their corner coordinates. Objects.equals treats two null boxes as
        // equal.
        boolean shapeChanged = wasMaster != renderMaster
                || !Objects.equals(describe(previous), describe(bounds))
                || Math.abs(previousCapacity - capacity) > 1e-6;
        if (shapeChanged) {
            // Forcing -1 makes the next fill tick repaint even if the computed step matches the
            // old one.
            paintedLevel = -1;
            syncStructure();
        }
    }

    @Nullable
    private static String describe(@Nullable BoundingBox box) {
        return box == null ? null : box.minX() + ":" + box.minY() + ":" + box.minZ()
                + ":" + box.maxX() + ":" + box.maxY() + ":" + box.maxZ();
    }

    /**
     * Paint {@code FORMED} and the per-face outward flags onto every block in the bounding box that
     * carries them. Cells are outward where their neighbour is not a cell; other blocks ask the
     * structure which of their faces point outward.
     */
    private void paintShell(Level level, CapacitorStructure structure) {
        BoundingBox box = structure.bounds();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = box.minX(); x <= box.maxX(); x++) {
            for (int y = box.minY(); y <= box.maxY(); y++) {
                for (int z = box.minZ(); z <= box.maxZ(); z++) {
                    cursor.set(x, y, z);
                    BlockState state = level.getBlockState(cursor);
                    // The cells are painted too: it only costs what has changed, and it means a cell is
                    // never left carrying faces it no longer has when the shape under it changes.
                    BlockState wanted = state;
                    if (state.hasProperty(MagiculeCapacitorCasingBlock.FORMED)) {
                        wanted = wanted.setValue(MagiculeCapacitorCasingBlock.FORMED, true);
                    }
                    boolean cell = CapacitorStructure.isCell(state);
                    for (Direction direction : Direction.values()) {
                        BooleanProperty face =
                                MagiculeCapacitorCasingBlock.facing(direction);
                        if (state.hasProperty(face)) {
                            boolean exposed = cell
                                    // A cell is outward where its neighbour is NOT a cell: the skin of the
                                    // capacitor as the player sees it.
                                    ? !CapacitorStructure.isCell(level.getBlockState(cursor.relative(direction)))
                                    : structure.facesOutward(x, y, z, direction);
                            wanted = wanted.setValue(face, exposed);
                        }
                    }
                    // Block states are shared instances per property combination, so the identity
                    // check skips setBlock whenever nothing changed.
                    if (wanted != state) {
                        level.setBlock(cursor, wanted, Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
    }

    /**
     * Set every block with a fill state in the box to the tank level for its layer, so the interior
     * fills bottom-up. {@code UPDATE_CLIENTS} re-renders without waking neighbours.
     */
    private void paintFill(Level level, BoundingBox box) {
        double stored = getMagicule();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = box.minY(); y <= box.maxY(); y++) {
            // The fill level depends only on the layer, so it is computed once per y rather than
            // once per block.
            int wantedFill = CapacitorFill.levelAt(stored, capacity, y, box.minY(), box.maxY());
            for (int x = box.minX(); x <= box.maxX(); x++) {
                for (int z = box.minZ(); z <= box.maxZ(); z++) {
                    cursor.set(x, y, z);
                    BlockState state = level.getBlockState(cursor);
                    if (state.hasProperty(CapacitorFill.FILL)
                            && state.getValue(CapacitorFill.FILL) != wantedFill) {
                        level.setBlock(cursor, state.setValue(CapacitorFill.FILL, wantedFill), Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
    }

    /**
     * Strip a dissolved structure's paint: cells emptied, casings back to no-FORMED, no outward faces.
     * The renderer reads {@code FORMED}, so without this the old shell keeps drawing itself after a port
     * is broken (validation only clears this port's own block state).
     */
    private static void clearPaint(Level level, BoundingBox box) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = box.minX(); x <= box.maxX(); x++) {
            for (int y = box.minY(); y <= box.maxY(); y++) {
                for (int z = box.minZ(); z <= box.maxZ(); z++) {
                    cursor.set(x, y, z);
                    BlockState state = level.getBlockState(cursor);
                    BlockState wanted = state;
                    if (state.hasProperty(MagiculeCapacitorCasingBlock.FORMED)) {
                        wanted = wanted.setValue(MagiculeCapacitorCasingBlock.FORMED, false);
                    }
                    for (Direction direction : Direction.values()) {
                        BooleanProperty face =
                                MagiculeCapacitorCasingBlock.facing(direction);
                        if (state.hasProperty(face)) {
                            wanted = wanted.setValue(face, false);
                        }
                    }
                    if (state.hasProperty(CapacitorFill.FILL)) {
                        wanted = wanted.setValue(CapacitorFill.FILL, 0);
                    }
                    if (wanted != state) {
                        level.setBlock(cursor, wanted, Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
    }

    /**
     * Transfer this port's stored magicule to the master, so the capacitor has ONE store. Capped by the
     * master's headroom; any overflow stays here rather than silently vanishing.
     */
    private void handOver() {
        if (magicule <= 0) {
            return;
        }
        MagiculeCapacitorPortBlockEntity master = master();
        // The master keeps its own field as the shared store and has nothing to hand over.
        if (master == null || master == this) {
            return;
        }
        // Worked example: capacity 1000, the master holding 900 and this peer holding 250 moves
        // 100 and leaves 150 here.
        double moved = Math.min(magicule, capacity - master.magicule);
        if (moved <= 0) {
            return;
        }
        master.magicule += moved;
        magicule -= moved;
        master.setChanged();
        setChanged();
    }

    /**
     * OUTPUT mode: push the shared tank's magicule into the {@link ModCapabilities#MAGICULE} of each
     * of the six neighbours, capped by this port's {@link #budget transfer budget}. A neighbour inside
     * the bounding box (part of the capacitor itself) is skipped.
     */
    private void pushToNeighbours(Level level, BlockPos pos) {
        if (getMagicule() <= 0) {
            return;
        }
        for (Direction direction : Direction.values()) {
            // Checked per face because each successful push spends from the same per-tick budget
            // as endpoint extracts on this port.
            if (budget() <= 0) {
                return;
            }
            BlockPos target = pos.relative(direction);
            // Skips blocks inside the capacitor's own box, so it never pushes into its own casing
            // or another of its ports.
            if (bounds != null && bounds.isInside(target)) {
                continue;
            }
            MagiculeStore store = level.getCapability(ModCapabilities.MAGICULE, target, direction.getOpposite());
            if (store == null || !store.canReceive()) {
                continue;
            }
            // Offer no more than the budget left this tick and no more than the shared tank
            // currently holds.
            double offered = Math.min(budget(), getMagicule());
            if (offered <= 0) {
                continue;
            }
            // The neighbour's receive is real rather than simulated, so only the amount it reports
            // taken is subtracted from the shared tank.
            double taken = store.receive(offered, false);
            if (taken > 0) {
                // The master is looked up again after the neighbour's receive call. If it is gone,
                // the loop stops without spending.
                MagiculeCapacitorPortBlockEntity master = master();
                if (master == null) {
                    return;
                }
                master.magicule -= taken;
                master.setChanged();
                spend(taken);
            }
        }
    }

    // ---- manual charging ----------------------------------------------------

    /**
     * Right-click charge: move
     * {@link InfuserConfig#chargePerInteraction} magicule from the clicking player onto the SHARED store,
     * capped by its headroom and by what the player has.
     *
     * @return magicule transferred, {@code 0} when full or the player has nothing, {@code -1} when
     *         Tensura is absent, or {@code -2} when the structure is not formed.
     */
    public int chargeFromPlayer(Player player) {
        return chargeFromPlayer(player, InfuserConfig.chargePerInteraction);
    }

    /**
     * Behaves exactly like {@link #chargeFromPlayer(Player)} but transfers up to {@code requested}
     * magicule instead of {@link InfuserConfig#chargePerInteraction}. The return contract is the same.
     */
    public int chargeFromPlayer(Player player, double requested) {
        MagiculeCapacitorPortBlockEntity master = master();
        if (master == null) {
            return -2;
        }
        double space = capacity - master.magicule;
        // Half a unit or less of headroom counts as full and returns 0.
        if (space <= 0.5) {
            return 0;
        }
        double want = Math.min(requested, space);
        // This is checked before Tensura's presence, so a creative player with free charge enabled
        // can fill the tank without Tensura loaded. Nothing is drawn from the player.
        if (player.getAbilities().instabuild && InfuserConfig.creativeFreeCharge) {
            master.magicule += want;
            master.setChanged();
            return (int) Math.round(want);
        }
        if (!TensuraMagicule.isAvailable()) {
            return -1;
        }
        // Capped by the player's current magicule as well as by the wanted amount.
        double moved = Math.min(want, TensuraMagicule.getCurrentMagicule(player));
        if (moved <= 0.5) {
            return 0;
        }
        // The tank only gains what consume() reports it actually took from the player. A refused
        // consume returns 0.
        if (TensuraMagicule.consume(player, moved)) {
            master.magicule += moved;
            master.setChanged();
            // Rounded to the int contract: 12.6 moved reports 13.
            return (int) Math.round(moved);
        }
        return 0;
    }

    /**
     * On break, hand this port's own stored magicule to the first other port found in the structure's
     * box and zero it here, so the energy is not lost with the block.
     */
    public void handOffOnBreak() {
        if (magicule <= 0 || level == null || level.isClientSide() || bounds == null) {
            return;
        }
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // The whole amount goes to the first other port found in x, then y, then z order, and
        // scanning stops there.
        for (int x = bounds.minX(); x <= bounds.maxX(); x++) {
            for (int y = bounds.minY(); y <= bounds.maxY(); y++) {
                for (int z = bounds.minZ(); z <= bounds.maxZ(); z++) {
                    cursor.set(x, y, z);
                    if (cursor.equals(worldPosition)) {
                        continue;
                    }
                    if (level.getBlockEntity(cursor) instanceof MagiculeCapacitorPortBlockEntity port) {
                        port.magicule += magicule;
                        port.setChanged();
                        magicule = 0;
                        return;
                    }
                }
            }
        }
    }

    // ---- client render/menu accessors ----------------------------------------

    /** Casing box of the structure, or {@code null} when not formed. Client-seeded by the synced tag. */
    @Nullable
    public BoundingBox getBounds() {
        return bounds;
    }

    /** Whether THIS port is the one drawing its structure's fill. */
    public boolean isRenderMaster() {
        return renderMaster;
    }

    /** stored / capacity in [0, 1] for the GUI bar (0 when not formed). */
    public double getFillFraction() {
        double capacity = getCapacity();
        // The clamp covers a stored amount above capacity, which can last until the master's next
        // validate clamps it.
        return capacity <= 0 ? 0 : Math.min(1.0, getMagicule() / capacity);
    }

    /**
     * The tank level to DRAW, which follows {@link #getFillFraction()} instead of jumping to it.
     * Client-only state.
     */
    public double getRenderFillFraction() {
        return renderFill;
    }

    // ---- client tick (edge cues) --------------------------------------------

    /**
     * Client tick: play a cue when the synced {@link #renderMaster} flips (the capacitor forming or
     * dissolving), keep the master's ambient sound going, and ease the drawn fill.
     */
    public void clientTick(Level level, BlockPos pos, BlockState state) {
        // cueArmed makes the first client tick only record the state. A capacitor that is already
        // formed when it loads does not play the forming cue.
        if (cueArmed && renderMaster != cuedMaster) {
            if (renderMaster) {
                MachineSounds.formed(pos);
            } else {
                MachineSounds.unformed(pos);
            }
        }
        cuedMaster = renderMaster;
        cueArmed = true;

        // Only ever sound off the master, so a structure with several ports plays one sound.
        if (renderMaster) {
            MachineSounds.capacitor(pos);
        }

        // Ease the drawn fill towards the truth, so the player watches the tank fill instead of being
        // told.
        float target = (float) getFillFraction();
        // Easing closes 10% of the gap per tick, so from 0 towards 0.5 the drawn fill goes 0.05,
        // then 0.095, and so on. Since that never lands exactly on the target, it snaps once
        // within 0.01.
        if (Math.abs(renderFill - target) <= SNAP) {
            renderFill = target;
        } else {
            renderFill += (target - renderFill) * EASE;
        }
    }

    // ---- persistence --------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putDouble("Magicule", magicule);
        writeBounds(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        magicule = tag.getDouble("Magicule");
        // The bounding box re-forms on the first validate tick / on the first update packet.
        int[] box = tag.getIntArray("Bounds");
        // A missing or malformed array (any length other than 6) leaves bounds null.
        bounds = box.length == 6 ? new BoundingBox(box[0], box[1], box[2], box[3], box[4], box[5]) : null;
        // Formed, Capacity and Master are written only by getUpdateTag. Read from saved data they
        // come back false and 0 until validation runs, while on the client they come from the
        // update packet.
        formed = tag.getBoolean("Formed");
        capacity = tag.getDouble("Capacity");
        renderMaster = tag.getBoolean("Master");
    }

    private void writeBounds(CompoundTag tag) {
        if (bounds == null) {
            return;
        }
        tag.putIntArray("Bounds", new int[]{bounds.minX(), bounds.minY(), bounds.minZ(),
                bounds.maxX(), bounds.maxY(), bounds.maxZ()});
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Synced whether or not THIS port is the master: the shared tank's level is sent through
        // whichever port the client looks at.
        tag.putDouble("Magicule", getMagicule());
        tag.putDouble("Capacity", capacity);
        tag.putBoolean("Formed", formed);
        tag.putBoolean("Master", renderMaster);
        writeBounds(tag);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from getUpdateTag, so the client receives the same keys
        // loadAdditional reads.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Push the synced state (master flag, bounds, fraction) to clients watching this block. Sent only
     * when something a client reads actually changes (not every tick).
     */
    private void syncStructure() {
        if (level == null || level.isClientSide()) {
            return;
        }
        // Passing the same state as old and new changes nothing in the world. It only makes the
        // server send this block entity's update packet.
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @Override
    public void setRemoved() {
        if (level != null) {
            CapacitorPorts.remove(level, worldPosition);
        }
        // Clearing the flag means the next server tick re-adds the port to CapacitorPorts if this
        // block entity ticks again.
        indexed = false;
        super.setRemoved();
    }

    // ---- MenuProvider -------------------------------------------------------

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.tensura_magicule_engineering.magicule_capacitor_port");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new MagiculeCapacitorMenu(id, inv, this);
    }
}
