/*
 * Wraps an InfuserItemHandler for automation, filtering only by slot while the wrapped handler
 * holds the stacks and does every permitted move. Inserts reach it only for the input slot and
 * extractions only for the output slot.
 */
package com.example.tensuramagiculeengineering.block;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/** What hoppers and pipes see of an infuser: they may only fill the input and only empty the output. */
public class InfuserAutomationHandler implements IItemHandler {
    private final InfuserItemHandler items;

    public InfuserAutomationHandler(InfuserItemHandler items) {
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
        // Returning the stack whole tells the caller none of it was taken.
        if (slot != InfuserItemHandler.INPUT) return stack;
        return items.insertItem(slot, stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        // EMPTY means nothing was extracted; the wrapped handler is never asked.
        if (slot != InfuserItemHandler.OUTPUT) return ItemStack.EMPTY;
        return items.extractItem(slot, amount, simulate);
    }

    @Override
    public int getSlotLimit(int slot) {
        return items.getSlotLimit(slot);
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        // Valid only for the one slot insertItem forwards to, and only when the wrapped handler
        // also accepts the stack there.
        return slot == InfuserItemHandler.INPUT && items.isItemValid(slot, stack);
    }
}
