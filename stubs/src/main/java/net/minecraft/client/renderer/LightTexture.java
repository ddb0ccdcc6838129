// Stand-in for Minecraft's net.minecraft.client.renderer.LightTexture (see README: stubs/).
package net.minecraft.client.renderer;

public class LightTexture {
    /** Block light 15 and sky light 15, packed as the game packs them (each level << 4, sky in the high half). */
    public static final int FULL_BRIGHT = (15 << 4) | (15 << 20);
}
