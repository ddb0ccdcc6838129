/*
 * Draws the reactor GUI each frame from values the menu exposes: the panel and slot frames, the
 * fuel-burn and magicule bars, the heat bar, and a small text readout of the structure state. All
 * positions are relative to the panel's top-left corner, and `leftPos`/`topPos` are added at draw
 * time. `render` first lets the parent draw, then asks `tooltipAt` whether the cursor is over a
 * custom widget and falls back to the vanilla slot tooltip otherwise. Readout text is drawn at
 * half scale inside pushed pose frames, so the scaling never affects later drawing.
 */
package com.example.tensuramagiculeengineering.client;

import com.example.tensuramagiculeengineering.menu.MagiculeReactorMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;

/**
 * The Magicule Reactor GUI: live structure diagnostics, contained magicule and the heat level the
 * tank is wrapped in. The chrome comes from {@link GuiStyle}.
 */
public class MagiculeReactorScreen extends AbstractContainerScreen<MagiculeReactorMenu> {

    // Magicule buffer column, at the right edge of the panel.
    private static final int BUFFER_X = 164;
    private static final int BUFFER_Y = 15;
    /**
     * These sizes belong to the magicule buffer only, and `tooltipAt` uses them for its hover
     * test, so the drawn bar and its hover area stay in step.
     */
    private static final int BAR_W = 6;
    private static final int BAR_H = 51;

    // Structure readout (top right) and heat level (below it).
    private static final int SCREEN_X = 56;
    /**
     * `drawWrapped` also derives its wrap width from `SCREEN_X` and `SCREEN_W`, so changing them
     * moves where problem text breaks.
     */
    private static final int SCREEN_Y = 15;
    private static final int SCREEN_W = 102;
    private static final int SCREEN_H = 40;

    /**
     * The inner fill is `HEAT_W - 2` = 100 pixels wide, so each pixel is roughly one percent of
     * heat.
     */
    private static final int HEAT_X = 56;
    private static final int HEAT_Y = 58;
    private static final int HEAT_W = 102;
    private static final int HEAT_H = 8;

    // Fuel-burn indicator, below the fuel slot.
    private static final int BURN_X = 30;
    private static final int BURN_Y = 42;
    private static final int BURN_W = 8;
    private static final int BURN_H = 16;

    // Heat gradient: cold, hot, and the bright cap edge.
    private static final int HEAT_COLD = 0xFF6B3A1E;
    /**
     * `HEAT_HOT` and `HEAT_CAP` also colour the fuel-burn bar, and `HEAT_CAP` colours the output
     * rate text.
     */
    private static final int HEAT_HOT = 0xFFFF9A3C;
    private static final int HEAT_CAP = 0xFFFFE7B0;

    public MagiculeReactorScreen(MagiculeReactorMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Set in the constructor, before `init` runs, so the parent's `init` centres
        // `leftPos`/`topPos` on a 176x166 panel.
        this.imageWidth = 176;
        this.imageHeight = 166;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 5;
        this.titleLabelY = 5;
        this.inventoryLabelX = 8;
        // 166 - 94 = 72, which puts the inventory label just above the first inventory row at y
        // 84.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;

        GuiStyle.panel(g, x, y, this.imageWidth, this.imageHeight);

        // Fuel slot.
        GuiStyle.slot(g, x + MagiculeReactorMenu.FUEL_X, y + MagiculeReactorMenu.FUEL_Y, GuiStyle.INPUT_BORDER, GuiStyle.INPUT_HIGHLIGHT);

        // Three rows of nine on an 18-pixel pitch at y 84, 102 and 120. The hotbar sits at 142,
        // four pixels below the last row's end at 138.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                GuiStyle.slot(g, x + 8 + col * 18, y + 84 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            GuiStyle.slot(g, x + 8 + col * 18, y + 142);
        }

        // Fuel burn progress and the magicule buffer.
        GuiStyle.verticalBar(g, x + BURN_X, y + BURN_Y, BURN_W, BURN_H, this.menu.getBurnFraction(), HEAT_HOT, HEAT_CAP);
        GuiStyle.verticalBar(g, x + BUFFER_X, y + BUFFER_Y, BAR_W, BAR_H, this.menu.getMagiculeFraction(), GuiStyle.MAGICULE, GuiStyle.MAGICULE_CAP);

        // The heat bar and readout are drawn after the bars, so nothing else in the background
        // paints over them.
        heatBar(g, x + HEAT_X, y + HEAT_Y, this.menu.getHeatFraction());
        drawReadout(g, x + SCREEN_X, y + SCREEN_Y);
    }

    /** The heat level: a gradient bar that fills and shifts cold -> hot as heat builds, with a bright leading edge. */
    private void heatBar(GuiGraphics g, int x, int y, float fraction) {
        // Paints the frame colour first, then insets the screen colour by one pixel, which leaves
        // a one-pixel border.
        g.fill(x, y, x + HEAT_W, y + HEAT_H, GuiStyle.FRAME);
        g.fill(x + 1, y + 1, x + HEAT_W - 1, y + HEAT_H - 1, GuiStyle.SCREEN);

        int inner = HEAT_W - 2;
        // The fraction is clamped to [0,1] before scaling. For example, 0.5 gives `round(100 *
        // 0.5)` = 50 filled pixels.
        int filled = Math.round(inner * Math.max(0f, Math.min(1f, fraction)));
        // A fraction under 0.005 rounds to zero width, so only the empty well is shown.
        if (filled <= 0) {
            return;
        }
        // One blended colour fills the whole filled span, so the bar shifts its hue as a unit
        // while heat rises.
        int colour = blend(HEAT_COLD, HEAT_HOT, fraction);
        g.fill(x + 1, y + 1, x + 1 + filled, y + HEAT_H - 1, colour);
        // The cap is a one-pixel column over the last filled pixel, at `x + filled`, drawn after
        // the fill so it stays visible.
        g.fill(x + filled, y + 1, x + 1 + filled, y + HEAT_H - 1, HEAT_CAP);
    }

    /** Linear blend between two opaque ARGB colours by {@code t} in [0,1]. */
    private static int blend(int from, int to, float t) {
        float a = Math.max(0f, Math.min(1f, t));
        // Each channel is interpolated separately. For red, going from 0x6B (107) to 0xFF (255) at
        // t = 0.5 gives 107 + `round(148 * 0.5)` = 181.
        int r = channel(from, 16) + Math.round((channel(to, 16) - channel(from, 16)) * a);
        int g = channel(from, 8) + Math.round((channel(to, 8) - channel(from, 8)) * a);
        int b = channel(from, 0) + Math.round((channel(to, 0) - channel(from, 0)) * a);
        // Alpha is forced to 0xFF, so any alpha in the inputs is ignored.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static int channel(int colour, int shift) {
        // A shift of 16 reads red, 8 reads green and 0 reads blue. The mask drops every higher
        // byte, including alpha.
        return (colour >> shift) & 0xFF;
    }

    private void drawReadout(GuiGraphics g, int x, int y) {
        g.fill(x, y, x + SCREEN_W, y + SCREEN_H, GuiStyle.FRAME);
        g.fill(x + 1, y + 1, x + SCREEN_W - 1, y + SCREEN_H - 1, GuiStyle.SCREEN);

        // When the structure is unformed, the box shows only the warning and the problem text,
        // then returns before the stored, tower and output lines are drawn.
        if (!this.menu.isFormed()) {
            GuiStyle.warning(g, x + 5, y + 7);
            drawSmall(g, line("reactor.unformed"), x + 18, y + 8, GuiStyle.WARNING);
            // The problem's translation key is resolved to a plain string, then wrapped across as
            // many rows as it needs.
            drawWrapped(g, Component.translatable(this.menu.getProblem().translationKey()).getString(), x + 18, y + 15, 0xFF9A9A9A);
            return;
        }

        drawSmall(g, line("reactor.stored"), x + 6, y + 5, 0xFF7A7A7A);
        drawSmall(g, compact(this.menu.getMagicule()) + " / " + compact(this.menu.getMagiculeMax()), x + 6, y + 12, 0xFF9BE8FF);

        drawSmall(g, line("reactor.tower"), x + 6, y + 21, 0xFF7A7A7A);
        drawSmall(g, this.menu.getWidth() + " x " + this.menu.getHeight() + " x " + this.menu.getDepth() + "   "
                + this.menu.getCoils() + " coils", x + 6, y + 28, 0xFFBEBEBE);

        drawSmall(g, line("reactor.output"), x + 62, y + 21, 0xFF7A7A7A);
        drawSmall(g, format(this.menu.getRate()) + "/t", x + 62, y + 28, HEAT_CAP);

        if (this.menu.isOverloading()) {
            int seconds = this.menu.getSecondsToMeltdown();
            boolean urgent = this.menu.getOverloadFraction() >= 0.75f;
            // The label blinks only once overload reaches 75%. It toggles every 400 ms of
            // wall-clock time, which is independent of the partial tick.
            boolean blink = urgent && ((System.currentTimeMillis() / 400L) % 2L == 0L);
            int colour = blink ? 0xFFFF4B3C : GuiStyle.WARNING;
            // This strip covers y + 28 to y + 39 and is drawn after the tower and output values,
            // so it paints over the row at y + 28 while overloading.
            g.fill(x + 1, y + SCREEN_H - 12, x + SCREEN_W - 1, y + SCREEN_H - 1, 0xFF2A1410);
            GuiStyle.warning(g, x + 5, y + SCREEN_H - 11);
            drawSmall(g, line("reactor.overload"), x + 17, y + SCREEN_H - 11, colour);
            drawSmall(g, Component.translatable("gui.tensura_magicule_engineering.reactor.overload_in", seconds).getString(), x + 17, y + SCREEN_H - 5, 0xFFD0A090);
        }
    }

    /** Word-wraps {@code text} into the readout box (the full problem line, not one clipped line). */
    private void drawWrapped(GuiGraphics g, String text, int x, float y, int colour) {
        // The available width is measured from the text's start inside the box. At x + 18 it is
        // 102 - 18 - 6 = 78 pixels.
        int width = SCREEN_W - (x - (this.leftPos + SCREEN_X)) - 6;
        // The split width is doubled because each line is then drawn at half scale. 78 screen
        // pixels hold 156 font pixels.
        List<FormattedCharSequence> lines = this.font.split(Component.literal(text), width * 2);
        float row = y;
        for (FormattedCharSequence line : lines) {
            g.pose().pushPose();
            g.pose().translate(x, row, 0);
            g.pose().scale(0.5f, 0.5f, 1f);
            g.drawString(this.font, line, 0, 0, colour, false);
            g.pose().popPose();
            // Each wrapped line advances six screen pixels.
            row += 6;
        }
    }

    private static String line(String suffix) {
        // Builds the key under the mod's GUI namespace. For example, "reactor.stored" becomes
        // `gui.tensura_magicule_engineering.reactor.stored`.
        return Component.translatable("gui.tensura_magicule_engineering." + suffix).getString();
    }

    /** Draws {@code text} at scale 0.5 so two lines fit the readout box. */
    private void drawSmall(GuiGraphics g, String text, float x, float y, int color) {
        // The translate happens before the scale, so `x`/`y` stay in screen pixels while the
        // glyphs shrink. The pop restores the pose for later drawing.
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(0.5f, 0.5f, 1f);
        g.drawString(this.font, text, 0, 0, color, false);
        g.pose().popPose();
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The parent's render draws the background, the slots and the labels. Tooltips are added
        // afterwards so they sit on top.
        super.render(g, mouseX, mouseY, partialTick);

        // A custom tooltip replaces the vanilla one. The slot tooltip appears only when
        // `tooltipAt` returns null.
        List<Component> tooltip = tooltipAt(mouseX, mouseY);
        if (tooltip != null) {
            g.renderComponentTooltip(this.font, tooltip, mouseX, mouseY);
        } else {
            this.renderTooltip(g, mouseX, mouseY);
        }
    }

    /** The hover tooltip for whichever widget the cursor is on, or {@code null} for vanilla slots. */
    private List<Component> tooltipAt(int mouseX, int mouseY) {
        // The buffer tooltip adds three overload lines only while the reactor is overloading.
        if (over(mouseX, mouseY, BUFFER_X, BUFFER_Y, BAR_W, BAR_H)) {
            List<Component> lines = new ArrayList<>();
            lines.add(Component.translatable("gui.tensura_magicule_engineering.buffer", format(this.menu.getMagicule()), format(this.menu.getMagiculeMax())));
            if (this.menu.isOverloading()) {
                lines.add(Component.translatable("gui.tensura_magicule_engineering.reactor.overload"));
                lines.add(Component.translatable("gui.tensura_magicule_engineering.reactor.overload_in", this.menu.getSecondsToMeltdown()));
                lines.add(Component.translatable("gui.tensura_magicule_engineering.reactor.overload_hint"));
            }
            return lines;
        }
        if (over(mouseX, mouseY, HEAT_X, HEAT_Y, HEAT_W, HEAT_H)) {
            return List.of(
                    Component.translatable("gui.tensura_magicule_engineering.reactor.heat"),
                    Component.translatable("gui.tensura_magicule_engineering.reactor.heat_value", Math.round(this.menu.getHeatFraction() * 100f)),
                    Component.translatable("gui.tensura_magicule_engineering.reactor.heat_hint"));
        }
        if (over(mouseX, mouseY, BURN_X, BURN_Y, BURN_W, BURN_H)) {
            return List.of(
                    Component.translatable("gui.tensura_magicule_engineering.reactor.charge"),
                    Component.translatable("gui.tensura_magicule_engineering.reactor.charge_hint"));
        }
        // The fuel slot: say what it is for and how much magicule a unit is worth. Only shown when
        // the item has value.
        if (over(mouseX, mouseY, MagiculeReactorMenu.FUEL_X, MagiculeReactorMenu.FUEL_Y, 16, 16) && this.menu.getYield() > 0) {
            // The fuel hover area is a fixed 16x16 item square at the menu's fuel slot position.
            return List.of(
                    Component.translatable("gui.tensura_magicule_engineering.reactor.fuel"),
                    Component.translatable("gui.tensura_magicule_engineering.reactor.fuel_worth", format(this.menu.getYield())));
        }
        return null;
    }

    /** Whether the cursor is over the {@code w}x{@code h} rect at {@code (x, y)} relative to the panel. */
    private boolean over(int mouseX, int mouseY, int x, int y, int w, int h) {
        int px = this.leftPos + x;
        int py = this.topPos + y;
        // The ranges are half-open, so the right and bottom edges are excluded. With `leftPos`
        // 100, the buffer covers `mouseX` 264 to 269.
        return mouseX >= px && mouseX < px + w && mouseY >= py && mouseY < py + h;
    }

    private static String format(long value) {
        // `Locale.ROOT` gives comma grouping whatever the player's locale, so 12345 becomes
        // "12,345".
        return String.format(Locale.ROOT, "%,d", value);
    }

    /** Abbreviates large numbers (12.5k / 3.2M / 1.2G) so big capacities fit the readout box. */
    private static String compact(long value) {
        // Values below 10,000, negatives included, keep their full digits. For example, 12,500
        // becomes "12.5k" and 3,200,000 becomes "3.2M".
        if (value < 10_000L) {
            return format(value);
        }
        if (value < 1_000_000L) {
            return String.format(Locale.ROOT, "%.1fk", value / 1_000d);
        }
        if (value < 1_000_000_000L) {
            return String.format(Locale.ROOT, "%.1fM", value / 1_000_000d);
        }
        return String.format(Locale.ROOT, "%.1fG", value / 1_000_000_000d);
    }
}
