// Stand-in for JEI's mezz.jei.api.recipe.IFocusGroup (see README: stubs/).
package mezz.jei.api.recipe;

/** What the player looked up when the recipe is shown (the mod's category reads none of it). */
public interface IFocusGroup {
}
