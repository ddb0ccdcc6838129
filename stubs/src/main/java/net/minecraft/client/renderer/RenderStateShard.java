// Stand-in for Minecraft's net.minecraft.client.renderer.RenderStateShard (see README: stubs/).
package net.minecraft.client.renderer;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** One piece of render state; here it only keeps its name (there is no GPU to set up). */
public abstract class RenderStateShard {
    public static final ShaderStateShard POSITION_COLOR_SHADER = new ShaderStateShard(GameRenderer::getPositionColorShader);
    public static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard("translucent_transparency");
    public static final CullStateShard CULL = new CullStateShard(true);
    public static final CullStateShard NO_CULL = new CullStateShard(false);
    public static final DepthTestStateShard LEQUAL_DEPTH_TEST = new DepthTestStateShard("<=");
    public static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard(true, false);

    protected final String name;

    protected RenderStateShard(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader[" + shader.get() + "]");
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture[" + texture + "]");
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        TransparencyStateShard(String name) {
            super(name);
        }
    }

    public static class CullStateShard extends RenderStateShard {
        CullStateShard(boolean cull) {
            super("cull[" + cull + "]");
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        DepthTestStateShard(String function) {
            super("depth_test[" + function + "]");
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        WriteMaskStateShard(boolean color, boolean depth) {
            super("write_mask[color=" + color + ", depth=" + depth + "]");
        }
    }
}
