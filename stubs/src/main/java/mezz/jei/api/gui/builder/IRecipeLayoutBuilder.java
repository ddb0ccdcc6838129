// Stand-in for JEI's mezz.jei.api.gui.builder.IRecipeLayoutBuilder (see README: stubs/).
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {
    /** A slot whose item's top-left corner is at (x, y) in the recipe. */
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);
}
