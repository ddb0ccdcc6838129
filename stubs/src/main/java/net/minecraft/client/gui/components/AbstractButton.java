// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractButton (see README: stubs/).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A widget that does one thing when clicked. */
public abstract class AbstractButton extends AbstractWidget {
    protected AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }
}
