// Stand-in for Minecraft's net.minecraft.client.renderer.RenderStateShard (see README: stubs/).
package net.minecraft.client.renderer;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** One piece of render state; here it holds nothing (there is no GPU to set up). */
public abstract class RenderStateShard {
    public static final ShaderStateShard POSITION_COLOR_SHADER = new ShaderStateShard(GameRenderer::getPositionColorShader);
    public static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard();
    public static final CullStateShard CULL = new CullStateShard();
    public static final CullStateShard NO_CULL = new CullStateShard();
    public static final DepthTestStateShard LEQUAL_DEPTH_TEST = new DepthTestStateShard();
    public static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard();

    public static class ShaderStateShard extends RenderStateShard {
        /**
         * The supplier is ignored and no shard here sets up anything when drawn, unlike the game's
         * shards, which apply their state.
         */
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        TransparencyStateShard() {
        }
    }

    public static class CullStateShard extends RenderStateShard {
        CullStateShard() {
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        DepthTestStateShard() {
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        WriteMaskStateShard() {
        }
    }
}
