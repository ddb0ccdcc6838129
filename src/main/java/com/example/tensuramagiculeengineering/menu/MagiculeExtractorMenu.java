package com.example.tensuramagiculeengineering.menu;

import com.example.tensuramagiculeengineering.block.ExtractorItemHandler;
import com.example.tensuramagiculeengineering.block.InfuserStatus;
import com.example.tensuramagiculeengineering.block.MagiculeExtractorBlockEntity;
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
 * Server-authoritative menu for the Magicule Extractor. The raw slot list is the TE-handler
 * slot first, then the player inventory plus the hotbar, and quick-move shifts between those
 * two blocks.
 *
 * <p>Values sync through {@link WideSyncMenu} so the screen never reads the client-side
 * block entity.</p>
 */
public class MagiculeExtractorMenu extends WideSyncMenu {

    /** The input slot's screen position. */
    public static final int INPUT_X = 51;
    public static final int INPUT_Y = 43;

    // ---- sync value indices ----------------------------------------------
    private static final int V_PROGRESS = 0;
    private static final int V_MAX_PROGRESS = 1;
    private static final int V_MAGICULE = 2;
    private static final int V_CAPACITY = 3;
    private static final int V_YIELD = 4;
    private static final int V_STATUS = 5;
    /**
     * One past the last index. The super call sizes the sync array from this, so adding a value
     * means bumping it.
     */
    private static final int VALUE_COUNT = 6;

    private final MagiculeExtractorBlockEntity blockEntity;

    /** Count of TE-handler slots this menu owns. */
    private static final int TE_SLOT_COUNT = 1;

    /** First player-inventory slot index in the raw slot list. */
    private static final int PLAYER_INV_START = TE_SLOT_COUNT;

    /** Exclusive end of the player inventory and hotbar block. */
    private static final int PLAYER_INV_END = 37;

    /** Client-side construction from the {@code open()} extra data. */
    public MagiculeExtractorMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Throws unless the client already has an extractor block entity at the sent position.
        this(id, inv, resolve(inv, buf.readBlockPos()));
    }

    /**
     * Server-side construction.
     *
     * @param be the extractor this menu edits
     */
    public MagiculeExtractorMenu(int id, Inventory inv, MagiculeExtractorBlockEntity be) {
        // The slot order below fixes the raw indices: 0 is the machine input, and 1 to 36 are the
        // 27 inventory slots then the 9 hotbar slots. PLAYER_INV_END of 37 is 1 + 27 + 9.
        super(ModMenus.MAGICULE_EXTRACTOR.get(), id, inv, VALUE_COUNT);
        this.blockEntity = be;

        // ---- slots --------------------------------------------------------
        // TE-handler slot first (quick-move treats slots below PLAYER_INV_START as the machine).
        addSlot(new SlotItemHandler(be.getItems(), ExtractorItemHandler.INPUT, INPUT_X, INPUT_Y));

        this.addPlayerInventory(inv);
        this.addPlayerHotbar(inv);

        // ---- data sync ----------------------------------------------------
        syncValue(V_PROGRESS, be::getProgress);
        // Clamped to at least 1 on read. A reported max of 0 therefore divides by 1 rather than 0.
        syncValue(V_MAX_PROGRESS, be::getMaxProgress);
        syncValue(V_MAGICULE, be::getMagicule);
        syncValue(V_CAPACITY, be::getCapacity);
        // The yield of the item currently in the slot (0 when it is not fuel), recomputed live.
        syncValue(V_YIELD, this::currentYield);
        syncValue(V_STATUS, () -> be.getStatus().ordinal());
    }

    private static MagiculeExtractorBlockEntity resolve(Inventory inv, BlockPos pos) {
        BlockEntity be = inv.player.level().getBlockEntity(pos);
        if (be instanceof MagiculeExtractorBlockEntity extractor) {
            return extractor;
        }
        throw new IllegalStateException("Magicule Extractor block entity missing at " + pos);
    }

    /** The effective Magicule yield of the held item, or 0 if it isn't fuel. */
    private double currentYield() {
        // Runs on every sync pass, so the readout follows whatever sits in the slot. A null
        // registry entry means the item is not fuel and reads as 0.
        ExtractionEntry entry = ExtractionRegistry.findForItem(blockEntity.getItems().getStackInSlot(ExtractorItemHandler.INPUT));
        return entry == null ? 0.0 : entry.effectiveMagicule();
    }

    public long getProgress() {
        return value(V_PROGRESS);
    }

    public long getMaxProgress() {
        // For example, a progress of 30 against a max of 120 gives a fraction of 0.25. A max of 0
        // reads as 1.
        return Math.max(1L, value(V_MAX_PROGRESS));
    }

    public long getMagicule() {
        return value(V_MAGICULE);
    }

    public long getMagiculeMax() {
        return Math.max(1L, value(V_CAPACITY));
    }

    /** The held fuel's effective Magicule yield; 0 when the slot holds no fuel. */
    public long getYield() {
        return value(V_YIELD);
    }

    /** The synced status, decoded back to the enum for labels and wrap colours. */
    public InfuserStatus getStatus() {
        return InfuserStatus.byOrdinal((int) value(V_STATUS));
    }

    /** Progress-bar fill. */
    public float getProgressFraction() {
        return (float) getProgress() / getMaxProgress();
    }

    /** Magicule-bar fill. */
    public float getMagiculeFraction() {
        return (float) getMagicule() / getMagiculeMax();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack quickMoved = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) {
            return quickMoved;
        }
        ItemStack stack = slot.getItem();
        // Snapshot taken before moveItemStackTo shrinks the stack in place. A non-empty return
        // tells the caller something moved.
        quickMoved = stack.copy();

        // Index 0 is the only machine slot. It unloads into the player's slots, filling from the
        // hotbar end first.
        if (index < PLAYER_INV_START) {
            // TE slot -> player inventory (shift bottom row).
            if (!this.moveItemStackTo(stack, PLAYER_INV_START, PLAYER_INV_END, true)) {
                return ItemStack.EMPTY;
            }
        } else if (!this.moveItemStackTo(stack, 0, TE_SLOT_COUNT, false)) {
            // Player inventory -> TE slot.
            return ItemStack.EMPTY;
        }

        // A fully moved stack leaves the slot explicitly empty. A partial move still marks the
        // slot changed so the handler sees the new count.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return quickMoved;
    }

    @Override
    public boolean stillValid(Player player) {
        // Checks against whatever block currently holds this block entity, not a fixed registry
        // block.
        return stillValid(ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos()),
                player, blockEntity.getBlockState().getBlock());
    }
}
