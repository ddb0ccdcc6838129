// Stand-in for JEI's mezz.jei.api.gui.ingredient.IRecipeSlotsView (see README: stubs/).
package mezz.jei.api.gui.ingredient;

/** The laid-out slots of the recipe being drawn (the mod's category reads none of them). */
public interface IRecipeSlotsView {
}
