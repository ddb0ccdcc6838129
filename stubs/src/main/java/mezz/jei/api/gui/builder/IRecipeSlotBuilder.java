// Stand-in for JEI's mezz.jei.api.gui.builder.IRecipeSlotBuilder (see README: stubs/).
package mezz.jei.api.gui.builder;

import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotBuilder {
    /** The 18x18 slot frame around the item. */
    IRecipeSlotBuilder setStandardSlotBackground();

    /** The larger 26x26 frame of a result slot. */
    IRecipeSlotBuilder setOutputSlotBackground();

    IRecipeSlotBuilder addItemStack(ItemStack itemStack);
}
