package com.example.tensuramagiculeengineering.menu;

import com.example.tensuramagiculeengineering.block.ReactorControllerBlockEntity;
import com.example.tensuramagiculeengineering.block.ReactorFuelHandler;
import com.example.tensuramagiculeengineering.block.ReactorStructure;
import com.example.tensuramagiculeengineering.recipe.ExtractionEntry;
import com.example.tensuramagiculeengineering.recipe.ExtractionRegistry;
import com.example.tensuramagiculeengineering.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Server-authoritative menu for the Magicule Reactor. The raw slot list is the
 * controller's fuel slot, then the player inventory plus the hotbar.
 *
 * <p>The burn, heat and overload gauges are {@code 0..1} fractions; they cross the sync
 * in <b>per-mille</b> and are divided back here.</p>
 *
 * <p>Every value syncs because the screen divides by capacities it must see exactly as
 * the server is simulating them. Quick-move shifts between the fuel slot and the player
 * inventory.</p>
 */
public class MagiculeReactorMenu extends WideSyncMenu {

    /** The fuel slot's screen position. */
    public static final int FUEL_X = 26;
    public static final int FUEL_Y = 20;

    // ---- sync value indices ----------------------------------------------
    private static final int V_MAGICULE = 0;
    private static final int V_CAPACITY = 1;
    private static final int V_BURN = 2;
    private static final int V_HEAT = 3;
    private static final int V_RATE = 4;
    private static final int V_COILS = 5;
    private static final int V_WIDTH = 6;
    private static final int V_HEIGHT = 7;
    private static final int V_DEPTH = 8;
    private static final int V_FORMED = 9;
    private static final int V_PROBLEM = 10;
    private static final int V_YIELD = 11;
    private static final int V_OVERLOAD = 12;
    private static final int V_SECONDS = 13;
    /**
     * One past the last index. The super call reserves exactly this many sync entries.
     */
    private static final int VALUE_COUNT = 14;

    /** The scale the fractions cross the sync at: per-mille. */
    private static final double PERMILLE = 1000.0;

    private final ReactorControllerBlockEntity blockEntity;

    /** Count of TE-handler slots this menu owns (the fuel slot). */
    private static final int TE_SLOT_COUNT = 1;

    /** First player-inventory slot index in the raw slot list. */
    private static final int PLAYER_INV_START = TE_SLOT_COUNT;

    /** Exclusive end of the player inventory and hotbar block. */
    private static final int PLAYER_INV_END = 37;

    /** Client-side construction from the {@code open()} extra data. */
    public MagiculeReactorMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Throws unless the client already has a reactor controller block entity at the sent
        // position.
        this(id, inv, resolve(inv, buf.readBlockPos()));
    }

    /**
     * Server-side construction.
     *
     * @param be the controller this menu edits
     */
    public MagiculeReactorMenu(int id, Inventory inv, ReactorControllerBlockEntity be) {
        // The fuel slot is raw index 0, and the inventory and hotbar fill 1 to 36. PLAYER_INV_END
        // of 37 is 1 + 27 + 9.
        super(ModMenus.MAGICULE_REACTOR.get(), id, inv, VALUE_COUNT);
        this.blockEntity = be;

        // ---- slots --------------------------------------------------------
        // TE-handler slot first (quick-move treats slots below PLAYER_INV_START as the machine).
        this.addSlot(new SlotItemHandler(be.getItems(), ReactorFuelHandler.FUEL, FUEL_X, FUEL_Y));

        this.addPlayerInventory(inv);
        this.addPlayerHotbar(inv);

        // ---- data sync ----------------------------------------------------
        syncValue(V_MAGICULE, be::getMagicule);
        syncValue(V_CAPACITY, be::getCapacity);
        // Values read back as whole numbers, so the gauges resolve only to steps of 0.001. A burn
        // fraction of 0.25 crosses as 250 and divides back to 0.25.
        syncValue(V_BURN, () -> be.getBurnFraction() * PERMILLE);
        syncValue(V_HEAT, () -> be.getHeat() * PERMILLE);
        syncValue(V_RATE, be::getCurrentRate);
        syncValue(V_COILS, be::getCoils);
        syncValue(V_WIDTH, be::getWidth);
        syncValue(V_HEIGHT, be::getHeight);
        syncValue(V_DEPTH, be::getDepth);
        syncValue(V_FORMED, () -> be.isFormed() ? 1.0 : 0.0);
        // The problem crosses as its ordinal. getProblem bounds-checks it, and reordering
        // ReactorStructure.Problem changes what the client shows.
        syncValue(V_PROBLEM, () -> be.getProblem().ordinal());
        syncValue(V_YIELD, this::heldYield);
        // The seconds value below is shifted by one. A countdown sitting at 0 syncs as 1 and still
        // reads as running.
        syncValue(V_OVERLOAD, () -> be.getOverload() * PERMILLE);
        // Offset by one so that zero means no countdown is running.
        syncValue(V_SECONDS, () -> be.getSecondsToMeltdown() + 1);
    }

    private static ReactorControllerBlockEntity resolve(Inventory inv, BlockPos pos) {
        BlockEntity be = inv.player.level().getBlockEntity(pos);
        if (be instanceof ReactorControllerBlockEntity controller) {
            return controller;
        }
        throw new IllegalStateException("Magicule Reactor controller block entity missing at " + pos);
    }

    /** The Magicule the held fuel yields, scaled by the controller's fuel multiplier; 0 when it isn't fuel. */
    private double heldYield() {
        ItemStack fuel = blockEntity.getItems().getStackInSlot(ReactorFuelHandler.FUEL);
        ExtractionEntry entry = ExtractionRegistry.findForItem(fuel);
        // The base entry magicule is multiplied by this controller's own multiplier for the held
        // stack. A null entry means the item is not fuel.
        return entry == null ? 0.0 : entry.magicule() * blockEntity.fuelMultiplier(fuel);
    }

    public long getMagicule() {
        return value(V_MAGICULE);
    }

    public long getMagiculeMax() {
        // Clamped so the Magicule bar never divides by zero.
        return Math.max(1L, value(V_CAPACITY));
    }

    public long getRate() {
        return value(V_RATE);
    }

    /** The held fuel's yield. */
    public long getYield() {
        return value(V_YIELD);
    }

    public int getCoils() {
        return (int) value(V_COILS);
    }

    public int getWidth() {
        return (int) value(V_WIDTH);
    }

    public int getHeight() {
        return (int) value(V_HEIGHT);
    }

    public int getDepth() {
        return (int) value(V_DEPTH);
    }

    public boolean isFormed() {
        return value(V_FORMED) != 0L;
    }

    /** This reactor's formation fault; {@code NOT_A_REACTOR} for an out-of-range index. */
    public ReactorStructure.Problem getProblem() {
        ReactorStructure.Problem[] all = ReactorStructure.Problem.values();
        int index = (int) value(V_PROBLEM);
        // An out-of-range index decodes as NOT_A_REACTOR instead of throwing.
        return index >= 0 && index < all.length ? all[index] : ReactorStructure.Problem.NOT_A_REACTOR;
    }

    /** Magicule-bar fill. */
    public float getMagiculeFraction() {
        return (float) getMagicule() / getMagiculeMax();
    }

    /** The live burn-gauge fill. */
    public float getBurnFraction() {
        // Undoes the per-mille scaling. A synced 437 reads as 0.437.
        return (float) (value(V_BURN) / PERMILLE);
    }

    /** The meltdown-warning fill. */
    public float getOverloadFraction() {
        return (float) (value(V_OVERLOAD) / PERMILLE);
    }

    /** Whether the meltdown countdown is running. */
    public boolean isOverloading() {
        // Only a synced value above 0 counts as running. A block-entity value of -1 or below
        // therefore reads as idle.
        return value(V_SECONDS) > 0L;
    }

    /** The whole seconds left on the meltdown countdown; meaningful only while it is running. */
    public int getSecondsToMeltdown() {
        // While idle the synced 0 yields -1 here, so callers check isOverloading first.
        return (int) value(V_SECONDS) - 1;
    }

    /** The heat-gauge fill. */
    public float getHeatFraction() {
        return (float) (value(V_HEAT) / PERMILLE);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack quickMoved = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) {
            return quickMoved;
        }
        ItemStack stack = slot.getItem();
        quickMoved = stack.copy();

        // Index 0 is the fuel slot. It unloads into the player's slots, filling from the hotbar
        // end first.
        if (index < PLAYER_INV_START) {
            // Fuel slot -> player inventory (shift bottom row).
            if (!this.moveItemStackTo(stack, PLAYER_INV_START, PLAYER_INV_END, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            // Player inventory -> fuel slot.
            if (!this.moveItemStackTo(stack, 0, TE_SLOT_COUNT, false)) {
                return ItemStack.EMPTY;
            }
        }

        // A fully moved stack leaves the slot explicitly empty. Otherwise setChanged reports the
        // reduced count.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return quickMoved;
    }

    @Override
    public boolean stillValid(Player player) {
        // Checks against whatever block currently holds the controller, not a fixed registry
        // block.
        return stillValid(ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos()),
                player, blockEntity.getBlockState().getBlock());
    }
}
