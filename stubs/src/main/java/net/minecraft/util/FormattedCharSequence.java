// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence (see README: stubs/).
package net.minecraft.util;

/** One laid-out line of text; the stand-in keeps it as its plain characters. */
@FunctionalInterface
public interface FormattedCharSequence {
    String text();
}
