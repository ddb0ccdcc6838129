/*
 * Stores two integer IDs and forwards one of them to a caller-supplied handler on each press,
 * chosen by the shift state at that moment; it draws itself as a square GuiStyle button with an
 * icon tinted by its active flag.
 */
package com.example.tensuramagiculeengineering.client;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Fill Magicule button: plain click passes chargeId to the press handler, shift-click passes
 * fillId. Drawn with the shared button chrome and a pour icon.
 */
public class MagiculeFillButton extends AbstractButton {

	/**
	 * Public so a screen can hit-test the same square for tooltips, as the infuser screen does
	 * with over().
	 */
	public static final int SIZE = 18;

	private final IntConsumer press;
	private final int chargeId;
	private final int fillId;

	public MagiculeFillButton(int x, int y, Component title, IntConsumer press, int chargeId, int fillId) {
		super(x, y, SIZE, SIZE, title);
		this.press = press;
		this.chargeId = chargeId;
		this.fillId = fillId;
	}

	@Override
	public void onPress() {
		// Shift is read when pressed, not when built, so the same instance sends fillId or
		// chargeId per click.
		press.accept(Screen.hasShiftDown() ? fillId : chargeId);
	}

	@Override
	protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		GuiStyle.button(g, getX(), getY(), width, height, isHovered(), active);
		// Inset one pixel inside the frame; an inactive button gets the dim tint.
		GuiStyle.pourIcon(g, getX() + 1, getY() + 1, active ? GuiStyle.MAGICULE : GuiStyle.MAGICULE_DIM);
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput output) {
		defaultButtonNarrationText(output);
	}
}
