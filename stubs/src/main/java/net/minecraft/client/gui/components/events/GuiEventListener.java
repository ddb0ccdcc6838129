// Stand-in for Minecraft's net.minecraft.client.gui.components.events.GuiEventListener (see README: stubs/).
package net.minecraft.client.gui.components.events;

/** Something on a screen that takes input. */
public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }
}
