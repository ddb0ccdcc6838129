// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarrationElementOutput (see README: stubs/).
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

/** Where a widget says what it is, for the narrator. */
@FunctionalInterface
public interface NarrationElementOutput {
    void add(NarratedElementType type, Component contents);
}
