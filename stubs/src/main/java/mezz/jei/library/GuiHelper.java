// Stand-in for JEI's own mezz.jei.library.helpers.GuiHelper and JeiHelpers (see README: stubs/).
package mezz.jei.library;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** Drawables painted plainly: an item through GuiGraphics.renderItem, the arrow as grey columns filled white. */
final class GuiHelper implements IJeiHelpers, IGuiHelper {
    static final int ARROW_WIDTH = 24;
    static final int ARROW_HEIGHT = 17;

    @Override public IGuiHelper getGuiHelper() { return this; }

    @Override public IDrawableAnimated createAnimatedRecipeArrow(int ticksPerCycle) {
        return (g, x, y) -> {
            Minecraft minecraft = Minecraft.getInstance();
            long time = minecraft.level == null ? 0 : minecraft.level.getGameTime();
            int filled = (int) (time % ticksPerCycle * ARROW_WIDTH / ticksPerCycle);
            for (int i = 0; i < ARROW_WIDTH; i++) {
                // a 6-high shaft, then a head narrowing from the full height to a point
                int half = i < 15 ? 3 : (ARROW_WIDTH - i) * ARROW_HEIGHT / 20;
                int mid = ARROW_HEIGHT / 2;
                g.fill(x + i, y + mid - half, x + i + 1, y + mid + half + 1, i < filled ? 0xFFFFFFFF : 0xFF8B8B8B);
            }
        };
    }

    @Override public IDrawable createDrawableItemLike(ItemLike itemLike) {
        ItemStack stack = new ItemStack(itemLike);
        return (GuiGraphics g, int x, int y) -> g.renderItem(stack, x, y);
    }
}
