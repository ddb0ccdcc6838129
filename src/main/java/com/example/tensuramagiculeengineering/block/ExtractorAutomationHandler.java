/*
 * Wraps an ExtractorItemHandler for automation, so reads of slots, stacks and limits go straight
 * to that handler and both share one set of stacks. Only the input slot takes items, and only
 * stacks that ExtractorItemHandler.isExtractable accepts; any other insert is refused and every
 * extraction comes back empty.
 */
package com.example.tensuramagiculeengineering.block;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * What hoppers and pipes see of an extractor: they may only put in what it can break down, and can
 * take nothing out.
 */
public class ExtractorAutomationHandler implements IItemHandler {
    private final ExtractorItemHandler items;

    public ExtractorAutomationHandler(ExtractorItemHandler items) {
        this.items = items;
    }

    @Override
    public int getSlots() {
        return items.getSlots();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return items.getStackInSlot(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        // The stack comes back whole, meaning none of it was taken, and the check runs before the
        // wrapped handler so simulated and real inserts are refused alike.
        if (!isItemValid(slot, stack)) return stack;
        return items.insertItem(slot, stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        return ItemStack.EMPTY;
    }

    @Override
    public int getSlotLimit(int slot) {
        return items.getSlotLimit(slot);
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        // A valid item offered to any other slot is refused.
        return slot == ExtractorItemHandler.INPUT && ExtractorItemHandler.isExtractable(stack);
    }
}
