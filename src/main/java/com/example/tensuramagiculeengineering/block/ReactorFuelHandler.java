package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.recipe.ExtractionRegistry;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The reactor's single fuel slot.
 *
 * <p>It accepts only {@linkplain #isFuel(ItemStack) fuel}, items the {@link ExtractionRegistry} knows. The controller
 * converts the slot into a burn charge.
 */
public class ReactorFuelHandler extends ItemStackHandler {

    /**
     * Index of the only slot.
     */
    public static final int FUEL = 0;

    private final Runnable onChanged;

    public ReactorFuelHandler(final Runnable onChanged) {
        // Exactly one slot.
        super(1);
        this.onChanged = onChanged;
    }

    @Override
    protected void onContentsChanged(final int slot) {
        // A null callback is tolerated, and changes then go unreported.
        if (this.onChanged != null) this.onChanged.run();
    }

    /** Whether {@code stack} is fuel this reactor can take. */
    public static boolean isFuel(final ItemStack stack) {
        // Checks the item against the registry. loadFuel looks the stack up again with
        // ExtractionRegistry.find.
        return ExtractionRegistry.findForItem(stack) != null;
    }

    @Override
    public boolean isItemValid(final int slot, final ItemStack stack) {
        // The slot argument is ignored, since there is only one slot.
        return isFuel(stack);
    }
}
