// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType (see README: stubs/).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

/** A named way of drawing vertices; with no GPU here, only the name is kept. */
public class RenderType extends RenderStateShard {
    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Only the name is kept; format, mode, buffer size, flags and state are ignored, and the
     * builder drops every shard, unlike the game's.
     */
    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name);
    }

    public static final class CompositeState {
        private CompositeState() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public Builder setShaderState(ShaderStateShard shard) {
                return this;
            }

            public Builder setTextureState(TextureStateShard shard) {
                return this;
            }

            public Builder setTransparencyState(TransparencyStateShard shard) {
                return this;
            }

            public Builder setCullState(CullStateShard shard) {
                return this;
            }

            public Builder setDepthTestState(DepthTestStateShard shard) {
                return this;
            }

            public Builder setWriteMaskState(WriteMaskStateShard shard) {
                return this;
            }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState();
            }
        }
    }
}
