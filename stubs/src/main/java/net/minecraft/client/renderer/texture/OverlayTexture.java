// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture (see README: stubs/).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** No hurt flash (u 0) and no white flash (v 10), packed u | v << 16 as the game packs overlay coordinates. */
    public static final int NO_OVERLAY = 10 << 16;
}
