/*
 * Client capacitor GUI that only displays values read from the menu and sends clicks to the server
 * as menu button ids. init adds the fill button and the mode toggle; both go through press, which
 * calls handleInventoryButtonClick with the menu's container id. containerTick re-enables the fill
 * button each tick from the menu's charge and pool flags. renderBg draws the panel, the inventory
 * slots, both bars and the readout. render then adds tooltips for the bars and buttons, or the
 * normal item tooltip elsewhere. All layout constants are offsets from leftPos and topPos.
 */
package com.example.tensuramagiculeengineering.client;

import com.example.tensuramagiculeengineering.block.CapacitorMode;
import com.example.tensuramagiculeengineering.menu.MagiculeCapacitorMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Capacitor screen, drawn entirely with GuiStyle: a readout panel, a mode toggle,
 * a fill button, the machine's buffer bar and the player's own pool bar, above
 * the player inventory.
 *
 * Fill is one button: click tops up by the charge step, shift-click is the
 * second action.
 */
public class MagiculeCapacitorScreen extends AbstractContainerScreen<MagiculeCapacitorMenu> {

    /**
     * Both bars share BAR_W and BAR_H.
     */
    private static final int BUFFER_X = 164, BUFFER_Y = 15, BAR_W = 6, BAR_H = 54;
    /** The player's own pool, next to the machine's buffer. */
    private static final int POOL_X = 154, POOL_Y = 15;

    // The readout panel.
    private static final int SCREEN_X = 8, SCREEN_Y = 15, SCREEN_W = 118, SCREEN_H = 54;

    /** The mode toggle button. */
    private static final int MODE_X = 132, MODE_Y = 25, MODE_W = 18, MODE_H = 18;

    // The fill button.
    private static final int FILL_X = 132, FILL_Y = 51, FILL_W = MagiculeFillButton.SIZE, FILL_H = MagiculeFillButton.SIZE;

    public MagiculeCapacitorScreen(MagiculeCapacitorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The size matches the slot grid that renderBg draws at y 84 to 120 and at 142.
        this.imageWidth = 176;
        this.imageHeight = 166;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 5;
        this.titleLabelY = 5;
        this.inventoryLabelX = 8;
        // 166 - 94 = 72, which puts the inventory label just above the first slot row at 84.
        this.inventoryLabelY = this.imageHeight - 94;

        // The fill button is given both the charge and the fill button ids along with the press
        // callback.
        addRenderableWidget(new MagiculeFillButton(leftPos + FILL_X, topPos + FILL_Y,
                Component.translatable("gui.tensura_magicule_engineering.fill"),
                this::press,
                MagiculeCapacitorMenu.BUTTON_CHARGE, MagiculeCapacitorMenu.BUTTON_FILL));

        // The mode is read through menu::getMode each time it is needed, so the icon and sound
        // follow the synced mode.
        addRenderableWidget(new ModeButton(leftPos + MODE_X, topPos + MODE_Y,
                Component.translatable("gui.tensura_magicule_engineering.capacitor.toggle"),
                () -> press(MagiculeCapacitorMenu.BUTTON_MODE), menu::getMode));
    }

    private void press(int buttonId) {
        // Without a game mode there is no connection to send the click on, so the press is
        // dropped.
        if (minecraft == null || minecraft.gameMode == null) return;
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, buttonId);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        for (var child : children()) {
            if (child instanceof MagiculeFillButton button) {
                // Recomputed every tick because the menu values can change while the screen is
                // open; the button is usable only if the capacitor can charge and the player has a
                // pool.
                button.active = menu.canCharge() && menu.hasPlayerPool();
            }
        }
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        GuiStyle.panel(g, x, y, imageWidth, imageHeight);

        // Three rows with an 18-pixel pitch at y 84, 102 and 120, then the hotbar at 142, leaving
        // a 4-pixel gap.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                GuiStyle.slot(g, x + 8 + col * 18, y + 84 + row * 18);
        for (int col = 0; col < 9; col++)
            GuiStyle.slot(g, x + 8 + col * 18, y + 142);

        // The machine's buffer, then the player's own pool beside it.
        GuiStyle.verticalBar(g, x + BUFFER_X, y + BUFFER_Y, BAR_W, BAR_H,
                menu.getMagiculeFraction(), GuiStyle.MAGICULE, GuiStyle.MAGICULE_CAP);
        GuiStyle.verticalBar(g, x + POOL_X, y + POOL_Y, BAR_W, BAR_H,
                menu.getPlayerMagiculeFraction(), GuiStyle.POOL, GuiStyle.POOL_CAP);

        drawReadout(g, x + SCREEN_X, y + SCREEN_Y);
    }

    /** The readout: stored amount, structure summary and mode, or a warning while unformed. */
    private void drawReadout(GuiGraphics g, int x, int y) {
        // The second fill is inset by one pixel, which leaves a one-pixel FRAME border.
        g.fill(x, y, x + SCREEN_W, y + SCREEN_H, GuiStyle.FRAME);
        g.fill(x + 1, y + 1, x + SCREEN_W - 1, y + SCREEN_H - 1, GuiStyle.SCREEN);

        if (!menu.isFormed()) {
            GuiStyle.warning(g, x + 6, y + 8);
            drawSmall(g, line("capacitor.unformed"), x + 20, y + 9, GuiStyle.WARNING);
            drawSmall(g, line("capacitor.unformed_hint"), x + 20, y + 16, 0xFF7A7A7A);
            drawSmall(g, line("capacitor.unformed_hint2"), x + 20, y + 23, 0xFF7A7A7A);
            // An unformed capacitor shows only the warning, not the stored amount or structure.
            return;
        }

        drawSmall(g, line("capacitor.stored"), x + 6, y + 6, 0xFF7A7A7A);
        drawSmall(g, compact(menu.getMagicule()) + " / " + compact(menu.getMagiculeMax()),
                x + 6, y + 13, 0xFF9BE8FF);

        drawSmall(g, line("capacitor.structure"), x + 6, y + 26, 0xFF7A7A7A);
        // Renders as, for example, "3 x 4 x 3   12 cells".
        drawSmall(g, menu.getWidth() + " x " + menu.getHeight() + " x " + menu.getDepth()
                + "   " + menu.getCells() + " cells", x + 6, y + 33, 0xFFBEBEBE);
        drawSmall(g, line("capacitor.mode"), x + 6, y + 40, 0xFF7A7A7A);
        // OUTPUT is drawn in the same colour as the stored-amount line; other modes get a second
        // colour.
        drawSmall(g, Component.translatable(menu.getMode().translationKey()).getString(),
                x + 40, y + 40, menu.getMode() == CapacitorMode.OUTPUT ? 0xFF9BE8FF : 0xFFD3B4FF);
    }

    private static String line(String suffix) {
        return Component.translatable("gui.tensura_magicule_engineering." + suffix).getString();
    }

    private void drawSmall(GuiGraphics g, String text, float x, float y, int color) {
        g.pose().pushPose();
        // The translate happens before the scale, so x and y stay in normal GUI coordinates while
        // the text is drawn at half size.
        g.pose().translate(x, y, 0);
        g.pose().scale(0.5F, 0.5F, 1F);
        g.drawString(font, text, 0, 0, color, false);
        g.pose().popPose();
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super draws the background, widgets and slots first, so the tooltip lands on top.
        super.render(g, mouseX, mouseY, partialTick);
        var tooltip = tooltipAt(mouseX, mouseY);
        // A custom region tooltip takes precedence; elsewhere the vanilla hovered-slot tooltip is
        // used.
        if (tooltip != null) g.renderComponentTooltip(font, tooltip, mouseX, mouseY);
        else renderTooltip(g, mouseX, mouseY);
    }

    private java.util.List<Component> tooltipAt(int mouseX, int mouseY) {
        // Regions are checked in this order and the first hit wins.
        if (over(mouseX, mouseY, BUFFER_X, BUFFER_Y, BAR_W, BAR_H))
            return java.util.List.of(Component.translatable(
                    "gui.tensura_magicule_engineering.buffer",
                    format(menu.getMagicule()), format(menu.getMagiculeMax())));
        if (over(mouseX, mouseY, POOL_X, POOL_Y, BAR_W, BAR_H))
            return java.util.List.of(menu.hasPlayerPool()
                    ? Component.translatable("gui.tensura_magicule_engineering.your_magicule",
                            format(menu.getPlayerMagicule()), format(menu.getPlayerMagiculeMax()))
                    : Component.translatable("gui.tensura_magicule_engineering.no_tensura"));
        if (over(mouseX, mouseY, MODE_X, MODE_Y, MODE_W, MODE_H))
            return java.util.List.of(
                    Component.translatable("gui.tensura_magicule_engineering.capacitor.mode"),
                    Component.translatable(menu.getMode().translationKey()),
                    Component.translatable("gui.tensura_magicule_engineering.capacitor.mode_hint"));
        // The extra lines depend on state: the unformed message, then missing pool, and otherwise
        // the click and shift-click hints.
        if (over(mouseX, mouseY, FILL_X, FILL_Y, FILL_W, FILL_H)) {
            java.util.List<Component> lines = new java.util.ArrayList<>();
            lines.add(Component.translatable("gui.tensura_magicule_engineering.fill"));
            if (!menu.isFormed()) {
                lines.add(Component.translatable(
                        "message.tensura_magicule_engineering.capacitor.unformed"));
            } else if (!menu.hasPlayerPool()) {
                lines.add(Component.translatable("gui.tensura_magicule_engineering.no_tensura"));
            } else {
                lines.add(Component.translatable("gui.tensura_magicule_engineering.fill.click",
                        format(menu.getChargeStep())));
                lines.add(Component.translatable("gui.tensura_magicule_engineering.fill.shift"));
            }
            return lines;
        }
        return null;
    }

    private boolean over(int mouseX, int mouseY, int x, int y, int w, int h) {
        int px = leftPos + x, py = topPos + y;
        // The rectangle is half-open, so the buffer bar at 164 with width 6 covers x 164 to 169.
        return mouseX >= px && mouseX < px + w && mouseY >= py && mouseY < py + h;
    }

    // The readout shows compact magnitudes; exact numbers only appear in tooltips.
    private static String format(long value) {
        // Locale.ROOT groups with commas whatever the client language is, so 1234567 becomes
        // "1,234,567".
        return String.format(java.util.Locale.ROOT, "%,d", value);
    }

    private static String compact(long value) {
        // 9999 becomes "9,999", 12345 becomes "12.3k", 2500000 becomes "2.5M" and 3000000000
        // becomes "3.0G".
        if (value < 10_000) return format(value);
        if (value < 1_000_000) return String.format(java.util.Locale.ROOT, "%.1fk", value / 1_000.0);
        if (value < 1_000_000_000) return String.format(java.util.Locale.ROOT, "%.1fM", value / 1_000_000.0);
        return String.format(java.util.Locale.ROOT, "%.1fG", value / 1_000_000_000.0);
    }

    /**
     * The mode toggle: a cell outline with an upward arrow whose head is drawn
     * differently for output and input.
     */
    private static final class ModeButton extends net.minecraft.client.gui.components.AbstractButton {
        /**
         * press sends the click, and mode reads the current mode for drawing and sound.
         */
        private final Runnable press;
        private final java.util.function.Supplier<CapacitorMode> mode;

        ModeButton(int x, int y, Component tooltip, Runnable press,
                   java.util.function.Supplier<CapacitorMode> mode) {
            // The Component passed as tooltip becomes the button's message, which is what default
            // narration reads.
            super(x, y, MODE_W, MODE_H, tooltip);
            this.press = press;
            this.mode = mode;
        }

        @Override
        public void onPress() {
            press.run();
        }

        @Override
        public void playDownSound(net.minecraft.client.sounds.SoundManager soundManager) {
            // Plays instead of the vanilla click. It reads the mode at the moment of the click,
            // before the server has handled the toggle.
            MachineSounds.toggle(mode.get() == CapacitorMode.OUTPUT);
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            GuiStyle.button(g, getX(), getY(), width, height, isHovered(), active);

            boolean output = mode.get() == CapacitorMode.OUTPUT;
            int colour = output ? GuiStyle.MAGICULE : GuiStyle.POOL;
            // Glyph coordinates are offset one pixel inside the button frame.
            int bx = getX() + 1, by = getY() + 1;

            // Cup-shaped cell outline.
            g.fill(bx + 3, by + 10, bx + 13, by + 12, colour);
            g.fill(bx + 3, by + 8, bx + 5, by + 12, colour);
            g.fill(bx + 11, by + 8, bx + 13, by + 12, colour);

            // The shaft is the same in both modes; the arrow-head wings sit one pixel lower for
            // output (y 4 to 6) than for input (y 3 to 5).
            if (output) {
                g.fill(bx + 7, by + 2, bx + 9, by + 7, colour);
                g.fill(bx + 5, by + 4, bx + 7, by + 6, colour);
                g.fill(bx + 9, by + 4, bx + 11, by + 6, colour);
            } else {
                g.fill(bx + 7, by + 2, bx + 9, by + 7, colour);
                g.fill(bx + 5, by + 3, bx + 7, by + 5, colour);
                g.fill(bx + 9, by + 3, bx + 11, by + 5, colour);
            }
        }

        @Override
        protected void updateWidgetNarration(net.minecraft.client.gui.narration.NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
