// Stand-in for NeoForge's net.neoforged.neoforge.items.ItemStackHandler (see README: stubs/).
package net.neoforged.neoforge.items;

import java.util.Collections;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A fixed row of item slots. A slot takes a valid item onto the same item up to its limit and a stack's size, and
 * gives up to one stack back; a simulated call only answers what would happen. Every change is reported.
 */
public class ItemStackHandler implements IItemHandlerModifiable {
    private final NonNullList<ItemStack> stacks;

    public ItemStackHandler(int size) {
        stacks = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    @Override public int getSlots() { return stacks.size(); }

    @Override public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }

    @Override public void setStackInSlot(int slot, ItemStack stack) {
        stacks.set(slot, stack);
        onContentsChanged(slot);
    }

    /** Returns what is left over: all of it when the item is refused or the slot holds another item or is full. */
    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        ItemStack held = stacks.get(slot);
        if (stack.isEmpty() || !isItemValid(slot, stack) || !held.isEmpty() && !ItemStack.isSameItemSameComponents(held, stack)) return stack;
        int room = Math.min(getSlotLimit(slot), stack.getMaxStackSize()) - held.getCount();
        int taken = Math.min(room, stack.getCount());
        if (taken <= 0) return stack;
        if (!simulate) setStackInSlot(slot, stack.copyWithCount(held.getCount() + taken));
        return stack.copyWithCount(stack.getCount() - taken);
    }

    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack held = stacks.get(slot);
        int taken = Math.min(amount, Math.min(held.getCount(), held.getMaxStackSize()));
        if (taken <= 0) return ItemStack.EMPTY;
        if (!simulate) setStackInSlot(slot, held.copyWithCount(held.getCount() - taken));
        return held.copyWithCount(taken);
    }

    @Override public int getSlotLimit(int slot) { return Item.ABSOLUTE_MAX_STACK_SIZE; }

    @Override public boolean isItemValid(int slot, ItemStack stack) { return true; }

    /** The filled slots, each saved with its number under "Slot", as the list "Items". */
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        ListTag items = new ListTag();
        for (int slot = 0; slot < stacks.size(); slot++) {
            if (stacks.get(slot).isEmpty()) continue;
            CompoundTag item = new CompoundTag();
            item.putInt("Slot", slot);
            items.add(stacks.get(slot).save(provider, item));
        }
        CompoundTag tag = new CompoundTag();
        tag.put("Items", items);
        return tag;
    }

    /** Empties every slot, then refills those the saved list names; a slot number this handler lacks is skipped. */
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        Collections.fill(stacks, ItemStack.EMPTY);
        for (Tag entry : tag.getList("Items", Tag.TAG_COMPOUND)) {
            CompoundTag item = (CompoundTag) entry;
            int slot = item.getInt("Slot");
            if (slot >= 0 && slot < stacks.size()) ItemStack.parse(provider, item).ifPresent(stack -> stacks.set(slot, stack));
        }
    }

    protected void onContentsChanged(int slot) {
    }
}
