// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (see README: stubs/).
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/**
 * Paints into an ARGB image at {@link #PIXELS} pixels per GUI unit, with the pose applied to fills and text
 * and colours alpha-blended over what is already there.
 */
public class GuiGraphics {
    /**
     * The composite is never changed, so every fill and string is blended over what is already
     * painted.
     */
    public static final int PIXELS = 4;
    private static final int TOOLTIP_BACKGROUND = 0xF0100010;
    private static final int TOOLTIP_BORDER_TOP = 0x505000FF;
    private static final int TOOLTIP_BORDER_BOTTOM = 0x5028007F;

    private final int guiWidth;
    private final int guiHeight;
    private final BufferedImage image;
    private final Graphics2D canvas;
    private final PoseStack pose = new PoseStack();

    /** Plumbing: a blank (transparent) canvas of the given size in GUI units. */
    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.image = new BufferedImage(guiWidth * PIXELS, guiHeight * PIXELS, BufferedImage.TYPE_INT_ARGB);
        this.canvas = image.createGraphics();
        canvas.setComposite(AlphaComposite.SrcOver);
        canvas.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        canvas.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        canvas.setFont(Font.AWT);
    }

    public PoseStack pose() {
        return pose;
    }

    private void transform() {
        Matrix4f m = pose.last().pose();
        AffineTransform at = AffineTransform.getScaleInstance(PIXELS, PIXELS);
        // Only the flat x/y part of the pose matrix is used, so a z translation or an out-of-plane
        // rotation has no effect here, while Minecraft applies the whole 4x4 matrix to GUI
        // vertices.
        at.concatenate(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        canvas.setTransform(at);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        transform();
        canvas.setColor(new Color(color, true));
        canvas.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        // As the game does: a colour with (almost) no alpha bits is meant opaque.
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        transform();
        if (shadow) paint(text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        paint(text, x, y, color);
        return (int) (x + font.advance(text)) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        // Styles such as colour or bold in the component are dropped here, because only its plain
        // string is drawn; Minecraft draws the styled text.
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.text(), x, y, color, shadow);
    }

    private void paint(String text, float x, float y, int color) {
        canvas.setColor(new Color(color, true));
        canvas.drawString(text, x, y + Font.BASELINE);
    }

    /** A box of lines beside the mouse, kept on the screen: the first line is the title, the rest follow. */
    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) return;
        int w = 0;
        for (Component line : lines) w = Math.max(w, font.width(line.getString()));
        int h = lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10;
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + w + 4 > guiWidth) x = Math.max(4, mouseX - 16 - w);
        if (y + h + 4 > guiHeight) y = guiHeight - h - 4;
        if (y < 4) y = 4;
        pose.pushPose();
        fill(x - 3, y - 4, x + w + 3, y + h + 4, TOOLTIP_BACKGROUND);
        fill(x - 4, y - 3, x - 3, y + h + 3, TOOLTIP_BACKGROUND);
        fill(x + w + 3, y - 3, x + w + 4, y + h + 3, TOOLTIP_BACKGROUND);
        fill(x - 3, y - 3, x + w + 3, y - 2, TOOLTIP_BORDER_TOP);
        fill(x - 3, y + h + 2, x + w + 3, y + h + 3, TOOLTIP_BORDER_BOTTOM);
        fill(x - 3, y - 2, x - 2, y + h + 2, TOOLTIP_BORDER_TOP);
        fill(x + w + 2, y - 2, x + w + 3, y + h + 2, TOOLTIP_BORDER_TOP);
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i), x, y, 0xFFFFFFFF, true);
            y += i == 0 ? 12 : 10;
        }
        pose.popPose();
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        // This stub shows only the hover name, while Minecraft shows the stack's full tooltip
        // lines, such as lore and enchantments.
        renderComponentTooltip(font, List.of(stack.getHoverName()), mouseX, mouseY);
    }

    /** No item models here: an item is a square in a colour its name gives, with its initial. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        String name = stack.getHoverName().getString();
        int hue = name.hashCode();
        int color = 0xFF000000 | (hue & 0x7F7F7F) + 0x303030;
        fill(x + 1, y + 1, x + 15, y + 15, (color & 0xFEFEFE) >> 1 | 0xFF000000);
        fill(x + 2, y + 2, x + 14, y + 14, color);
        String initial = name.isEmpty() ? "?" : name.substring(0, 1);
        Font font = Minecraft.getInstance().font;
        drawString(font, initial, x + 8 - font.width(initial) / 2, y + 4, 0xFFFFFFFF, true);
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        // This stub draws only the count, while Minecraft also draws the durability bar and the
        // cooldown overlay here.
        if (stack.isEmpty() || stack.getCount() == 1) return;
        String count = String.valueOf(stack.getCount());
        drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFF, true);
    }

    /** Plumbing: what has been painted. */
    public BufferedImage image() {
        return image;
    }

    /** Plumbing: writes what has been painted as a PNG. */
    public void writePng(Path file) {
        try {
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
