// Stand-in for JEI's mezz.jei.api.helpers.IGuiHelper (see README: stubs/).
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;

import net.minecraft.world.level.ItemLike;

public interface IGuiHelper {
    /** JEI's right-pointing recipe arrow, filling from the left once every ticksPerCycle game ticks. */
    IDrawableAnimated createAnimatedRecipeArrow(int ticksPerCycle);

    /** The item drawn as a 16x16 icon. */
    IDrawable createDrawableItemLike(ItemLike itemLike);
}
