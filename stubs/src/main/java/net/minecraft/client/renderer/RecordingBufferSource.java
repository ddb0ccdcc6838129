// Stand-in host plumbing (no game counterpart; see README: stubs/): a MultiBufferSource that keeps what was drawn.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;

/** Keeps each render type's vertices (position after the pose) and the items asked for. */
public class RecordingBufferSource implements MultiBufferSource {
    public static final class Vertex {
        public final float x, y, z;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    /** An item the item renderer was asked to draw, with where the pose put its centre. */
    public record Item(ItemStack stack, ItemDisplayContext context, Vector3f at) {
    }

    private final Map<String, List<Vertex>> vertices = new LinkedHashMap<>();
    private final List<Item> items = new ArrayList<>();

    @Override
    public VertexConsumer getBuffer(RenderType type) {
        List<Vertex> into = vertices.computeIfAbsent(type.toString(), name -> new ArrayList<>());
        return new VertexConsumer() {
            private Vertex last() {
                if (into.isEmpty()) throw new IllegalStateException("no vertex started");
                return into.get(into.size() - 1);
            }

            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                into.add(new Vertex(x, y, z));
                return this;
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                last();
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                last();
                return this;
            }
        };
    }

    /** Vertices by render type name, in the order the types were first asked for. */
    public Map<String, List<Vertex>> vertices() {
        return vertices;
    }

    /** The items drawn; the item renderer adds to this list. */
    public List<Item> items() {
        return items;
    }

    /** The box the vertices of one render type span, or null when it got none. */
    public AABB bounds(String renderType) {
        List<Vertex> list = vertices.getOrDefault(renderType, List.of());
        if (list.isEmpty()) return null;
        float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (Vertex v : list) {
            box[0] = Math.min(box[0], v.x);
            box[1] = Math.min(box[1], v.y);
            box[2] = Math.min(box[2], v.z);
            box[3] = Math.max(box[3], v.x);
            box[4] = Math.max(box[4], v.y);
            box[5] = Math.max(box[5], v.z);
        }
        return new AABB(box[0], box[1], box[2], box[3], box[4], box[5]);
    }
}
