package com.example.tensuramagiculeengineering.client;

import com.example.tensuramagiculeengineering.block.InfuserStatus;
import com.example.tensuramagiculeengineering.menu.MagiculeInfuserMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Magicule Infuser GUI. The one button pours magicule from the player's pool into the machine:
 * click sends the charge ID, shift-click sends the fill ID.
 */
public class MagiculeInfuserScreen extends AbstractContainerScreen<MagiculeInfuserMenu> {

	// --- layout (AbstractContainerScreen-relative). Standard 176x166 panel.

	/** Player magicule pool bar. */
	private static final int POOL_X = 7, POOL_Y = 15;
	/** Magicule buffer bar. */
	private static final int BUFFER_X = 164, BUFFER_Y = 15;
	private static final int BAR_W = 6, BAR_H = 54;
	/** Readout screen. */
	private static final int SCREEN_X = 110, SCREEN_Y = 15, SCREEN_W = 54, SCREEN_H = 18;
	/** Fill button. */
	private static final int FILL_X = 16, FILL_Y = 35;

	private static final int ARROW_X = 72, ARROW_Y = 47;
	private static final int WARN_X = 84, WARN_Y = 34;
	private static final int WARN_SIZE = 8;

	private MagiculeFillButton fillButton;

	// --- Construction ---------------------------------------------------------------------

	public MagiculeInfuserScreen(MagiculeInfuserMenu menu, Inventory inv, Component title) {
		super(menu, inv, title);
		this.imageWidth = 176;
		this.imageHeight = 166;
	}

	@Override
	protected void init() {
		super.init();
		this.titleLabelX = 5;
		this.titleLabelY = 5;
		this.inventoryLabelX = 8;
		// 166 - 94 = 72 puts the label just above the first inventory row at y 84.
		this.inventoryLabelY = this.imageHeight - 94;

		// Button IDs: 0 = charge one step, 1 = fill
		this.fillButton = addRenderableWidget(new MagiculeFillButton(
				leftPos + FILL_X, topPos + FILL_Y,
				Component.translatable("gui.tensura_magicule_engineering.fill"), this::sendButton,
				MagiculeInfuserMenu.BUTTON_CHARGE, MagiculeInfuserMenu.BUTTON_FILL));
	}

	private void sendButton(int id) {
		// Without a client or game mode there is no server connection, so the click is dropped.
		// Otherwise the id goes to the server's copy of this menu.
		if (minecraft != null && minecraft.gameMode != null) {
			minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
		}
	}

	@Override
	protected void containerTick() {
		super.containerTick();
		// Null until init has built the button. It is re-evaluated every tick because the menu
		// values change while the screen is open.
		if (fillButton != null) {
			// Active only while the machine can take a charge and there is something to draw
			// from: a non-empty player pool, or creative mode
			boolean creative = minecraft != null && minecraft.player != null
					&& minecraft.player.getAbilities().instabuild;
			fillButton.active = menu.canCharge() && (creative || menu.getPlayerMagicule() > 0);
		}
	}

	// --- Background -------------------------------------------------------------------------

	@Override
	protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
		int x = leftPos;
		int y = topPos;

		GuiStyle.panel(g, x, y, imageWidth, imageHeight);

		// Slot frames: the two tinted machine slots, then the player inventory + hotbar
		// (x = 8 + col*18 first, then rows 18, 36, hotbar at 58).
		GuiStyle.slot(g, x + MagiculeInfuserMenu.INPUT_X, y + MagiculeInfuserMenu.INPUT_Y, GuiStyle.INPUT_BORDER, GuiStyle.INPUT_HIGHLIGHT);
		GuiStyle.slot(g, x + MagiculeInfuserMenu.OUTPUT_X, y + MagiculeInfuserMenu.OUTPUT_Y, GuiStyle.OUTPUT_BORDER, GuiStyle.OUTPUT_HIGHLIGHT);
		for (int row = 0; row < 3; ++row) {
			for (int col = 0; col < 9; ++col) {
				GuiStyle.slot(g, x + 8 + col * 18, y + 84 + row * 18);
			}
		}
		for (int col = 0; col < 9; ++col) {
			// The hotbar is at 142, which leaves a 4px gap below the third row at 120.
			GuiStyle.slot(g, x + 8 + col * 18, y + 142);
		}

		// Progress arrow
		GuiStyle.arrow(g, x + ARROW_X, y + ARROW_Y, menu.getProgressFraction());

		// Vertical bars: player magicule pool (left), magicule buffer (right), readout beside the buffer
		GuiStyle.verticalBar(g, x + POOL_X, y + POOL_Y, BAR_W, BAR_H, menu.getPlayerMagiculeFraction(),
				0xFF9A63E8, 0xFFD34BFF);
		GuiStyle.verticalBar(g, x + BUFFER_X, y + BUFFER_Y, BAR_W, BAR_H, menu.getMagiculeFraction(),
				GuiStyle.MAGICULE, GuiStyle.MAGICULE_CAP);
		drawReadout(g, x + SCREEN_X, y + SCREEN_Y);

		// Warning: a halted cycle is not shown as an idle one
		if (menu.getStatus().isWarning()) {
			GuiStyle.warning(g, x + WARN_X, y + WARN_Y);
		}
	}

	/** Readout: magicule total over buffer capacity, both compacted. */
	private void drawReadout(GuiGraphics g, int x, int y) {
		g.fill(x, y, x + SCREEN_W, y + SCREEN_H, GuiStyle.FRAME);
		g.fill(x + 1, y + 1, x + SCREEN_W - 1, y + SCREEN_H - 1, GuiStyle.SCREEN);
		String heading = Component.translatable("gui.tensura_magicule_engineering.magicule").getString();
		String amount = compact(menu.getMagicule()) + " / " + compact(menu.getMagiculeMax());
		drawSmallCentered(g, heading, x + SCREEN_W / 2f, y + 4f, 0xFF7A7A7A);
		drawSmallCentered(g, amount, x + SCREEN_W / 2f, y + 11f, 0xFF9BE8FF);
	}

	/** Half-scale text centered on centerX, so the 54px screen can hold "X.Xk / Y.Yk". */
	private void drawSmallCentered(GuiGraphics g, String text, float centerX, float y, int color) {
		g.pose().pushPose();
		// Half-scale text is width/2 wide, so subtracting width/4 centres it on centerX in
		// unscaled pixels.
		g.pose().translate(centerX - font.width(text) / 4f, y, 0);
		g.pose().scale(0.5f, 0.5f, 1f);
		g.drawString(font, text, 0, 0, color, false);
		g.pose().popPose();
	}

	// --- Foreground --------------------------------------------------------------------------

	@Override
	public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		// Background and widgets draw first so the tooltip stays on top. Only one tooltip source
		// is ever drawn.
		super.render(g, mouseX, mouseY, partialTick);
		List<Component> tooltip = tooltipAt(mouseX, mouseY);
		if (tooltip != null) {
			g.renderComponentTooltip(font, tooltip, mouseX, mouseY);
		} else {
			renderTooltip(g, mouseX, mouseY);
		}
	}

	private List<Component> tooltipAt(int mouseX, int mouseY) {
		InfuserStatus status = menu.getStatus();
		// The warning wins over any overlapping area and is hoverable only while shown.
		if (status.isWarning() && over(mouseX, mouseY, WARN_X, WARN_Y, WARN_SIZE, WARN_SIZE)) {
			return List.of(Component.translatable(status.translationKey()));
		}
		if (over(mouseX, mouseY, POOL_X, POOL_Y, BAR_W, BAR_H)) {
			return List.of(playerPoolLine());
		}
		if (over(mouseX, mouseY, BUFFER_X, BUFFER_Y, BAR_W, BAR_H)
				|| over(mouseX, mouseY, SCREEN_X, SCREEN_Y, SCREEN_W, SCREEN_H)) {
			return List.of(Component.translatable("gui.tensura_magicule_engineering.buffer",
					format(menu.getMagicule()), format(menu.getMagiculeMax())));
		}
		// The fill box uses panel-relative FILL_X/FILL_Y, matching where init placed the button.
		if (over(mouseX, mouseY, FILL_X, FILL_Y, MagiculeFillButton.SIZE, MagiculeFillButton.SIZE)) {
			// At most four lines: title, pool, then the click and shift hints.
			List<Component> lines = new ArrayList<>(4);
			lines.add(Component.translatable("gui.tensura_magicule_engineering.fill"));
			lines.add(playerPoolLine());
			// A full buffer is reported before the pool state, so a full machine never shows the
			// no-pool line. A null button, before init, counts as active.
			if (!menu.canCharge()) {
				lines.add(Component.translatable("gui.tensura_magicule_engineering.buffer_full"));
			} else if (fillButton == null || fillButton.active) {
				// Only when actionable -- a disabled button says so with this line instead
				lines.add(Component.translatable("gui.tensura_magicule_engineering.fill.click",
						format(menu.getChargeStep())));
				lines.add(Component.translatable("gui.tensura_magicule_engineering.fill.shift"));
			} else {
				// Reached only when the machine can charge but the button is inactive, meaning an
				// empty pool outside creative.
				lines.add(Component.translatable("gui.tensura_magicule_engineering.no_pool"));
			}
			return lines;
		}
		return null;
	}

	/** Live player-pool readout line, shared by the pool bar and fill button tooltips. Handles the
	 *  no-Tensura case explicitly rather than printing a misleading 0/0. */
	private Component playerPoolLine() {
		if (!menu.hasPlayerPool()) {
			return Component.translatable("gui.tensura_magicule_engineering.no_tensura");
		}
		return Component.translatable("gui.tensura_magicule_engineering.your_magicule",
				format(menu.getPlayerMagicule()), format(menu.getPlayerMagiculeMax()));
	}

	/**
	 * Half-open box relative to the panel origin. FILL_X 16 with SIZE 18 matches mouse x 16 to 33.
	 */
	private boolean over(int mouseX, int mouseY, int x, int y, int w, int h) {
		int px = leftPos + x;
		int py = topPos + y;
		return mouseX >= px && mouseX < px + w && mouseY >= py && mouseY < py + h;
	}

	private static String format(long value) {
		// Locale.ROOT keeps comma grouping and a dot decimal regardless of the client locale.
		return String.format(Locale.ROOT, "%,d", value);
	}

	/** Readout-only compaction: exact below 10k, SI-prefixed above. */
	private static String compact(long value) {
		// Examples: 9,999 stays exact, 12,345 becomes 12.3k and 3,000,000,000 becomes 3.0G.
		// Negative values stay exact.
		if (value < 10_000)
			return format(value);
		if (value < 1_000_000)
			return String.format(Locale.ROOT, "%.1fk", value / 1e3);
		if (value < 1_000_000_000L)
			return String.format(Locale.ROOT, "%.1fM", value / 1e6);
		return String.format(Locale.ROOT, "%.1fG", value / 1e9);
	}
}
