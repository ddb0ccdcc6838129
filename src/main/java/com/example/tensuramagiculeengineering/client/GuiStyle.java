package com.example.tensuramagiculeengineering.client;

import net.minecraft.client.gui.GuiGraphics;

/**
 * The machines' screen kit: one palette and one set of drawing helpers shared by every screen.
 */
public final class GuiStyle {

    private GuiStyle() {
    }

    public static final int OUTLINE = 0xFF000000;
    public static final int BODY = 0xFFBEBEBE;
    public static final int BEVEL_LIGHT = 0xFFFFFFFF;
    public static final int BEVEL_DARK = 0xFF434343;
    /**
     * TEXT is RGB only, unlike the fill colours, which carry a full alpha byte.
     */
    public static final int TEXT = 0x404040;

    public static final int SLOT_FILL = 0xFF8B8B8B;
    public static final int SLOT_BORDER = 0xFF373737;
    public static final int SLOT_HIGHLIGHT = 0xFFFFFFFF;

    /** Input slots: what goes in. */
    public static final int INPUT_BORDER = 0xFF603031;
    public static final int INPUT_HIGHLIGHT = 0xFF9C4043;

    /** Output slots: what comes out. */
    public static final int OUTPUT_BORDER = 0xFF292947;
    public static final int OUTPUT_HIGHLIGHT = 0xFF4141A0;

    public static final int FRAME = 0xFF2A2A2A;
    public static final int SCREEN = 0xFF141414;

    public static final int ELEMENT_FILL = 0xFF787878;
    public static final int ELEMENT_HOVER = 0xFF9E9E9E;
    public static final int ELEMENT_OFF = 0xFF5A5A5A;

    public static final int MAGICULE = 0xFF31C6F0;
    public static final int MAGICULE_CAP = 0xFF9BE8FF;
    public static final int MAGICULE_DIM = 0xFF4E6B75;

    public static final int POOL = 0xFF9A63E8;
    public static final int POOL_CAP = 0xFFD3B4FF;

    public static final int ARROW_EMPTY = 0xFF8C8C8C;

    public static final int WARNING = 0xFFFFC83C;

    public static final int ARROW_WIDTH = 32;
    public static final int ARROW_HEIGHT = 8;

    /**
     * A panel with a lit top-left edge and a shadowed bottom-right edge, so it reads as raised
     * rather than as a hole. Drawn with flat fills.
     */
    public static void panel(GuiGraphics gfx, int x, int y, int width, int height) {
        // The dark strips are drawn after the light ones, so they win where both overlap at the
        // top-right and bottom-left.
        gfx.fill(x + 1, y + 1, x + width - 1, y + height - 1, BODY);
        gfx.fill(x + 1, y + 1, x + width - 1, y + 3, BEVEL_LIGHT);
        gfx.fill(x + 1, y + 1, x + 3, y + height - 1, BEVEL_LIGHT);
        gfx.fill(x + 1, y + height - 3, x + width - 1, y + height - 1, BEVEL_DARK);
        gfx.fill(x + width - 3, y + 1, x + width - 1, y + height - 1, BEVEL_DARK);

        // Each outline edge stops two pixels short of the corners. The four single pixels below
        // set the corner one step in, which rounds it.
        gfx.fill(x + 2, y, x + width - 2, y + 1, OUTLINE);
        gfx.fill(x + 2, y + height - 1, x + width - 2, y + height, OUTLINE);
        gfx.fill(x, y + 2, x + 1, y + height - 2, OUTLINE);
        gfx.fill(x + width - 1, y + 2, x + width, y + height - 2, OUTLINE);
        gfx.fill(x + 1, y + 1, x + 2, y + 2, OUTLINE);
        gfx.fill(x + width - 2, y + 1, x + width - 1, y + 2, OUTLINE);
        gfx.fill(x + 1, y + height - 2, x + 2, y + height - 1, OUTLINE);
        gfx.fill(x + width - 2, y + height - 2, x + width - 1, y + height - 1, OUTLINE);
    }

    /**
     * slotX and slotY are where the item is drawn. The 18 by 18 frame starts one pixel up and left
     * of it. Border on top and left with highlight on bottom and right reads as sunken.
     */
    public static void slot(GuiGraphics gfx, int slotX, int slotY, int border, int highlight) {
        int x = slotX - 1;
        int y = slotY - 1;

        gfx.fill(x, y, x + 18, y + 18, SLOT_FILL);
        gfx.fill(x, y, x + 17, y + 1, border);
        gfx.fill(x, y, x + 1, y + 17, border);
        gfx.fill(x + 17, y + 1, x + 18, y + 18, highlight);
        gfx.fill(x + 1, y + 17, x + 18, y + 18, highlight);
    }

    public static void slot(GuiGraphics gfx, int slotX, int slotY) {
        slot(gfx, slotX, slotY, SLOT_BORDER, SLOT_HIGHLIGHT);
    }

    /**
     * A bar that fills from the bottom. {@code color} is the body; {@code cap} is a brighter
     * line on the surface, which is what keeps a filled bar from being one flat block.
     */
    public static void verticalBar(GuiGraphics gfx, int x, int y, int width, int height,
                                   float fraction, int color, int cap) {
        gfx.fill(x, y, x + width, y + height, FRAME);
        gfx.fill(x + 1, y + 1, x + width - 1, y + height - 1, SCREEN);

        // Only the inner height fills. Height 50 at fraction 0.5 gives 24 rows.
        int fill = Math.round((height - 2) * Math.max(0.0f, Math.min(1.0f, fraction)));
        // An empty bar draws no cap line.
        if (fill <= 0) {
            return;
        }
        // The fill is measured up from the inner bottom edge, and the cap is its top row.
        int surface = y + height - 1 - fill;
        gfx.fill(x + 1, surface, x + width - 1, y + height - 1, color);
        gfx.fill(x + 1, surface, x + width - 1, surface + 1, cap);
    }

    public static void button(GuiGraphics gfx, int x, int y, int width, int height,
                              boolean hovered, boolean enabled) {
        int fill = !enabled ? ELEMENT_OFF : hovered ? ELEMENT_HOVER : ELEMENT_FILL;

        gfx.fill(x, y, x + width, y + height, FRAME);
        gfx.fill(x + 1, y + 1, x + width - 1, y + height - 1, fill);

        // Translucent rows: a lighter top edge and a darker bottom edge over any fill state.
        gfx.fill(x + 1, y + 1, x + width - 1, y + 2, 0x33FFFFFF);
        gfx.fill(x + 1, y + height - 2, x + width - 1, y + height - 1, 0x33000000);
    }

    /**
     * A process arrow, drawn one column at a time: the empty shape first, then the filled part
     * from the left by {@code fraction}.
     */
    public static void arrow(GuiGraphics gfx, int x, int y, float fraction) {
        arrowShape(gfx, x, y, ARROW_WIDTH, ARROW_EMPTY);
        // Fraction 0.5 gives 16 of the 32 columns.
        int filled = Math.round(ARROW_WIDTH * Math.max(0.0f, Math.min(1.0f, fraction)));
        arrowShape(gfx, x, y, filled, MAGICULE);
    }

    private static void arrowShape(GuiGraphics gfx, int x, int y, int columns, int color) {
        // The shaft is 28 columns at rows 2..6. The head's four columns run from rows 0..8 at
        // column 28 down to rows 3..5 at column 31.
        int shaft = ARROW_WIDTH * 7 / 8;
        for (int col = 0; col < Math.min(columns, ARROW_WIDTH); col++) {
            int top;
            int bottom;
            if (col < shaft) {
                top = 2;
                bottom = 6;
            } else {
                // The head: each column is a pixel shorter at top and bottom than the last.
                int inset = col - shaft;
                top = inset;
                bottom = ARROW_HEIGHT - inset;
            }
            gfx.fill(x + col, y + top, x + col + 1, y + bottom, color);
        }
    }

    public static void warning(GuiGraphics gfx, int x, int y) {
        // The half-width grows from 1 to 4 over eight rows, so the triangle widens from 2 to 8
        // pixels. The dark fills at rows 2..4 and row 6 form the exclamation mark.
        for (int row = 0; row < 8; row++) {
            int half = row / 2 + 1;
            gfx.fill(x + 4 - half, y + row, x + 4 + half, y + row + 1, WARNING);
        }
        gfx.fill(x + 3, y + 2, x + 5, y + 5, OUTLINE);
        gfx.fill(x + 3, y + 6, x + 5, y + 7, OUTLINE);
    }

    /** The pour icon: a downward arrow over a tray. */
    public static void pourIcon(GuiGraphics gfx, int x, int y, int color) {
        // The stem and the narrowing rows form the arrow, and the rows at 12..13 form the tray
        // beneath it.
        gfx.fill(x + 7, y + 1, x + 9, y + 7, color);
        gfx.fill(x + 4, y + 7, x + 12, y + 8, color);
        gfx.fill(x + 5, y + 8, x + 11, y + 9, color);
        gfx.fill(x + 6, y + 9, x + 10, y + 10, color);
        gfx.fill(x + 7, y + 10, x + 9, y + 11, color);

        gfx.fill(x + 2, y + 13, x + 14, y + 14, color);
        gfx.fill(x + 2, y + 12, x + 3, y + 13, color);
        gfx.fill(x + 13, y + 12, x + 14, y + 13, color);
    }
}
