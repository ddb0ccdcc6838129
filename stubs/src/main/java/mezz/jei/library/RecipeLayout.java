// Stand-in for JEI's own mezz.jei.library.gui.recipes.RecipeLayout: one recipe laid out by its category (see README: stubs/).
package mezz.jei.library;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/** The slots a category's setRecipe made for one recipe, and the recipe drawn as JEI shows it. */
public final class RecipeLayout<T> implements IRecipeLayoutBuilder, IRecipeSlotsView {
    private static final IFocusGroup NO_FOCUS = new IFocusGroup() {
    };
    private final IRecipeCategory<T> category;
    private final T recipe;
    private final List<Slot> slots = new ArrayList<>();

    public RecipeLayout(IRecipeCategory<T> category, T recipe) {
        this.category = category;
        this.recipe = recipe;
        category.setRecipe(this, recipe, NO_FOCUS);
    }

    @Override public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        Slot slot = new Slot(role, x, y);
        slots.add(slot);
        return slot;
    }

    public List<Slot> slots() { return slots; }

    /** Draws the recipe with its top-left corner at (x, y): background, slot frames, the category's draw, the items. */
    public void draw(GuiGraphics g, int x, int y, double mouseX, double mouseY) {
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.fill(0, 0, category.getWidth(), category.getHeight(), 0xFFC6C6C6);
        for (Slot slot : slots) {
            if (slot.frame == 0) continue;
            int x1 = slot.x - slot.frame, y1 = slot.y - slot.frame, x2 = slot.x + 16 + slot.frame, y2 = slot.y + 16 + slot.frame;
            g.fill(x1, y1, x2, y2, 0xFFFFFFFF);
            g.fill(x1, y1, x2 - 1, y2 - 1, 0xFF373737);
            g.fill(x1 + 1, y1 + 1, x2 - 1, y2 - 1, 0xFF8B8B8B);
        }
        category.draw(recipe, this, g, mouseX - x, mouseY - y);
        for (Slot slot : slots) {
            if (slot.stacks.isEmpty()) continue;
            ItemStack stack = slot.stacks.get(0);
            g.renderItem(stack, slot.x, slot.y);
            g.renderItemDecorations(Minecraft.getInstance().font, stack, slot.x, slot.y);
        }
        g.pose().popPose();
    }

    /** One slot: its role, where its item goes, and the stacks it cycles through (the first is shown). */
    public static final class Slot implements IRecipeSlotBuilder {
        public final RecipeIngredientRole role;
        public final int x;
        public final int y;
        public final List<ItemStack> stacks = new ArrayList<>();
        private int frame; // how far the slot's frame reaches beyond the 16x16 item (0: no frame)

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override public IRecipeSlotBuilder setStandardSlotBackground() {
            frame = 1;
            return this;
        }

        @Override public IRecipeSlotBuilder setOutputSlotBackground() {
            frame = 5;
            return this;
        }

        @Override public IRecipeSlotBuilder addItemStack(ItemStack itemStack) {
            stacks.add(itemStack);
            return this;
        }
    }
}
