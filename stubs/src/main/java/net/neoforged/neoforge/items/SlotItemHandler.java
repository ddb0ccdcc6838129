// Stand-in for NeoForge's net.neoforged.neoforge.items.SlotItemHandler (see README: stubs/).
package net.neoforged.neoforge.items;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A menu slot over an item handler, going through its insert and extract rules. */
public class SlotItemHandler extends Slot {
    private static final Container EMPTY = new Container() {
        @Override public ItemStack getItem(int slot) { return ItemStack.EMPTY; }

        @Override public void setItem(int slot, ItemStack stack) {
        }

        @Override public void setChanged() {
        }
    };
    private final IItemHandler itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super(EMPTY, index, xPosition, yPosition);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    @Override public boolean mayPlace(ItemStack stack) {
        return !stack.isEmpty() && itemHandler.isItemValid(index, stack);
    }

    @Override public ItemStack getItem() { return itemHandler.getStackInSlot(index); }

    @Override public void set(ItemStack stack) {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(index, stack);
        setChanged();
    }

    @Override public int getMaxStackSize() { return itemHandler.getSlotLimit(index); }

    /** What the slot already holds of this item and what the handler would still take of a full stack of it. */
    @Override public int getMaxStackSize(ItemStack stack) {
        ItemStack full = stack.copyWithCount(stack.getMaxStackSize());
        int held = ItemStack.isSameItemSameComponents(getItem(), stack) ? getItem().getCount() : 0;
        return held + full.getCount() - itemHandler.insertItem(index, full, true).getCount();
    }

    /**
     * NeoForge's SlotItemHandler also overrides remove to take items through extractItem; this one
     * leaves remove to Slot.
     */
    @Override public boolean mayPickup(Player player) { return !itemHandler.extractItem(index, 1, true).isEmpty(); }
}
