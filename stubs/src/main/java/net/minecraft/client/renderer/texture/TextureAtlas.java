// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlas (see README: stubs/).
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** A plain atlas: a grid of equal cells, each sprite asked for takes the next free cell. */
public class TextureAtlas {
    private static final int CELLS = 32;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        // The game's atlas gives unknown names its missing sprite.
        return sprites.computeIfAbsent(name, n -> {
            int cell = sprites.size();
            if (cell >= CELLS * CELLS) throw new IllegalStateException("atlas full");
            float size = 1.0F / CELLS;
            float u = cell % CELLS * size, v = cell / CELLS * size;
            return new TextureAtlasSprite(u, v, u + size, v + size);
        });
    }
}
