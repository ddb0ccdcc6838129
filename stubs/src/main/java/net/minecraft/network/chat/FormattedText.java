// Stand-in for Minecraft's net.minecraft.network.chat.FormattedText (see README: stubs/).
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
