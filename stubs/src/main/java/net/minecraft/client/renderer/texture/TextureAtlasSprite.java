// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlasSprite (see README: stubs/).
package net.minecraft.client.renderer.texture;

/** A sprite's rectangle in its atlas; getU/getV map 0..1 across the sprite into atlas coordinates. */
public class TextureAtlasSprite {
    private final float u0, v0, u1, v1;

    TextureAtlasSprite(float u0, float v0, float u1, float v1) {
        this.u0 = u0;
        this.v0 = v0;
        this.u1 = u1;
        this.v1 = v1;
    }

    public float getU(float u) {
        return u0 + (u1 - u0) * u;
    }

    public float getV(float v) {
        return v0 + (v1 - v0) * v;
    }
}
