// Stand-in for JEI's mezz.jei.api.gui.drawable.IDrawableAnimated (see README: stubs/).
package mezz.jei.api.gui.drawable;

/** A drawable whose look follows the game time. */
public interface IDrawableAnimated extends IDrawable {
}
