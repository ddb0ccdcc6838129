/*
 * Single-slot inventory for the extractor, which passes every content change to the owner's
 * callback. isExtractable is a static check: an item qualifies only if the extraction registry
 * knows it and it is not already infused.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.recipe.ExtractionRegistry;
import com.example.tensuramagiculeengineering.recipe.InfusionRecipeManager;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

public class ExtractorItemHandler extends ItemStackHandler {
    public static final int INPUT = 0;

    private final Runnable onChanged;

    public ExtractorItemHandler(Runnable onChanged) {
        super(1);
        this.onChanged = onChanged;
    }

    @Override
    protected void onContentsChanged(int slot) {
        // The callback may be null, and in that case changes are not reported.
        if (onChanged != null) {
            onChanged.run();
        }
    }

    /** Anything with a known extraction yield; already-infused items never yield. */
    public static boolean isExtractable(ItemStack stack) {
        return ExtractionRegistry.findForItem(stack) != null
                && !InfusionRecipeManager.isInfused(stack);
    }
}
