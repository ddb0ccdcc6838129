/*
 * Two-slot inventory for the infuser, with input in slot 0 and output in slot 1. Every content
 * change is passed to the owner's callback, which may be null.
 */
package com.example.tensuramagiculeengineering.block;

import net.neoforged.neoforge.items.ItemStackHandler;

public class InfuserItemHandler extends ItemStackHandler {
    public static final int INPUT = 0;
    public static final int OUTPUT = 1;

    private final Runnable onChanged;

    public InfuserItemHandler(Runnable onChanged) {
        super(2);
        this.onChanged = onChanged;
    }

    @Override
    protected void onContentsChanged(int slot) {
        if (onChanged != null) {
            onChanged.run();
        }
    }
}
