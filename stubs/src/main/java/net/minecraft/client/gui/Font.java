// Stand-in for Minecraft's net.minecraft.client.gui.Font (see README: stubs/).
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/**
 * The game's text metrics, measured in GUI units with an AWT font (the same one {@link GuiGraphics} paints
 * with): a line is 9 units high, a glyph's baseline sits 7 units below the text's top.
 */
public class Font {
    static final float SIZE = 9.0F;
    static final int BASELINE = 7;
    static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 1).deriveFont(SIZE);
    private static final FontRenderContext METRICS = new FontRenderContext(null, true, true);

    public int width(String text) {
        return (int) Math.ceil(advance(text));
    }

    float advance(String text) {
        return text.isEmpty() ? 0 : (float) AWT.getStringBounds(text, METRICS).getWidth();
    }

    /** Breaks the text into lines no wider than maxWidth: at spaces where it can, inside a word where it must. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (advance(joined) <= maxWidth || line.isEmpty() && word.isEmpty()) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) lines.add(sequence(line));
                line = word;
                while (line.length() > 1 && advance(line) > maxWidth) {
                    int cut = line.length() - 1;
                    while (cut > 1 && advance(line.substring(0, cut)) > maxWidth) cut--;
                    lines.add(sequence(line.substring(0, cut)));
                    line = line.substring(cut);
                }
            }
            lines.add(sequence(line));
        }
        return lines;
    }

    private static FormattedCharSequence sequence(String line) {
        return () -> line;
    }
}
