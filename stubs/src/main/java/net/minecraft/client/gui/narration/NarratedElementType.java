// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarratedElementType (see README: stubs/).
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE
}
