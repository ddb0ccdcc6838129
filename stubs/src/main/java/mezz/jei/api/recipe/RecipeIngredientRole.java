// Stand-in for JEI's mezz.jei.api.recipe.RecipeIngredientRole (see README: stubs/).
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT,
    OUTPUT
}
