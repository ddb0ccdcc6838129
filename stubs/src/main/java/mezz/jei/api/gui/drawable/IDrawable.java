// Stand-in for JEI's mezz.jei.api.gui.drawable.IDrawable (see README: stubs/).
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphics;

public interface IDrawable {
    void draw(GuiGraphics guiGraphics, int xOffset, int yOffset);
}
