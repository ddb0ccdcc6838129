// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource (see README: stubs/).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** Hands out one vertex buffer per render type. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);
}
