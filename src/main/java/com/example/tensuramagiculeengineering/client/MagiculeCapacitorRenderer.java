/*
 * Renders a formed capacitor's stored magicule as translucent world-space quads, drawn from a
 * single master port. render asks hull for the volume quads and filaments for the groove strips,
 * then writes both through emit into one shared translucent render type. hull builds its quads
 * with CapacitorVolume.build and keeps them in a one-entry cache keyed by anchor position, bounds
 * and a fill value rounded to 256 steps. One renderer instance holds that entry, so two masters
 * drawn in the same frame would keep displacing each other's entry and rebuild every time.
 */
package com.example.tensuramagiculeengineering.client;

import com.example.tensuramagiculeengineering.block.CapacitorStructure;
import com.example.tensuramagiculeengineering.block.MagiculeCapacitorPortBlockEntity;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.joml.Matrix4f;

/**
 * Draws the stored magicule of a formed capacitor: a translucent volume filling the structure
 * up to the current fill fraction, plus filaments rising in the grooves at its vertical edges.
 * Only the port acting as render master draws.
 */
public class MagiculeCapacitorRenderer implements BlockEntityRenderer<MagiculeCapacitorPortBlockEntity> {

    /**
     * Looked up in the block atlas on every frame; emit maps each quad's UVs into this sprite's
     * region.
     */
    private static final ResourceLocation ENERGY_SPRITE = ResourceLocation.fromNamespaceAndPath(
            "tensura_magicule_engineering", "block/magicule_conduit_energy");

    /**
     * Arguments after the format are the quad mode, an 8192 buffer, no crumbling and sortOnUpload
     * set to true. The volume is translucent, back-face culled and depth-tested but writes colour
     * only, so its faces never write depth and cannot hide each other.
     */
    private static final RenderType VOLUME = RenderType.create(
            "tensura_magicule_engineering:capacitor_volume",
            DefaultVertexFormat.POSITION_TEX_COLOR,
            VertexFormat.Mode.QUADS,
            8192,
            false,
            true,
            RenderType.CompositeState.builder()
                    .setShaderState(new RenderStateShard.ShaderStateShard(GameRenderer::getPositionTexColorShader))
                    .setTextureState(new RenderStateShard.TextureStateShard(
                            InventoryMenu.BLOCK_ATLAS, false, false))
                    .setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
                    .setCullState(RenderStateShard.CULL)
                    .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .createCompositeState(false));

    /** Alpha of the volume's inner faces. */
    private static final float ALPHA = 0.72F;

    /** Alpha of the volume's top surface. */
    private static final float SURFACE_ALPHA = 0.92F;

    /** Alpha of the groove filaments. */
    private static final float FILAMENT_ALPHA = 0.98F;

    /** Width of a filament along the face it runs on. */
    private static final float FILAMENT_BREADTH = 0.0705F;

    /** Offsets of the two grooves from the edge block's corner. */
    private static final float NEAR = 0.0585F;
    /**
     * FAR plus FILAMENT_BREADTH ends at 0.9415, so both grooves stay inside the edge block.
     */
    private static final float FAR = 0.871F;

    /** How far a filament reaches outward from the structure's face. */
    private static final float GROOVE_DEPTH = 0.129F;

    /**
     * Single-entry cache for hull. cachedFor starts null and cachedStep starts at -1, which no
     * real step can equal, so the first call always rebuilds.
     */
    private BlockPos cachedFor;
    private String cachedShape;
    private int cachedStep = -1;
    private java.util.List<CapacitorVolume.Quad> cached = java.util.List.of();

    /**
     * Filaments start 0.1875 above the floor of the bottom layer and end 0.8125 into the top
     * layer.
     */
    private static final float GROOVE_START = 0.1875F;
    private static final float GROOVE_END = 0.8125F;

    public MagiculeCapacitorRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(MagiculeCapacitorPortBlockEntity port, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Every port of the structure has this renderer, so only the master draws, to avoid
        // drawing the same volume once per port.
        if (!port.isRenderMaster()) return;
        var level = port.getLevel();
        var bounds = port.getBounds();
        if (level == null || bounds == null) return;

        double fraction = port.getRenderFillFraction();
        // An empty capacitor returns here, before the hull cache is touched.
        if (fraction <= 0) return;

        var body = hull(level, port.getBlockPos(), bounds, fraction);
        var wires = filaments(bounds, fraction);
        if (body.isEmpty() && wires.isEmpty()) return;

        var sprite = Minecraft.getInstance().getModelManager()
                .getAtlas(InventoryMenu.BLOCK_ATLAS).getSprite(ENERGY_SPRITE);

        BlockPos origin = port.getBlockPos();
        pose.pushPose();
        // Quads are built in world coordinates, so undo the block-local offset of the pose.
        pose.translate(-origin.getX(), -origin.getY(), -origin.getZ());
        // Taken after the translate, so every vertex position is a world coordinate.
        Matrix4f matrix = pose.last().pose();

        VertexConsumer out = buffers.getBuffer(VOLUME);
        for (var quad : body) {
            // Top-surface quads are drawn more opaque than the inner faces.
            emit(out, matrix, sprite, quad, quad.surface() ? SURFACE_ALPHA : ALPHA);
        }
        for (var quad : wires) {
            emit(out, matrix, sprite, quad, FILAMENT_ALPHA);
        }
        pose.popPose();
    }

    private static void emit(VertexConsumer out, Matrix4f matrix, TextureAtlasSprite sprite,
                             CapacitorVolume.Quad quad, float alpha) {
        // corners packs x, y, z for each of the four vertices, 12 floats in all. uv packs u, v per
        // vertex as fractions that getU and getV turn into atlas coordinates inside the sprite.
        for (int v = 0; v < 4; v++) {
            out.addVertex(matrix,
                            quad.corners()[v * 3], quad.corners()[v * 3 + 1], quad.corners()[v * 3 + 2])
                    .setUv(sprite.getU(quad.uv()[v * 2]), sprite.getV(quad.uv()[v * 2 + 1]))
                    .setColor(1, 1, 1, alpha);
        }
    }

    /**
     * Filaments in the grooves at the structure's four vertical edges, rising with the fill level.
     * Each corner gets two grooves per adjacent face.
     */
    private java.util.List<CapacitorVolume.Quad> filaments(BoundingBox bounds, double fraction) {
        float yMin = bounds.minY() + GROOVE_START;
        float yMax = bounds.maxY() + GROOVE_END;
        // Example with minY 10, maxY 12 and fraction 0.5: yMin is 10.1875, yMax is 12.8125 and
        // level is 10.1875 + 2.625 × 0.5 = 11.5.
        float level = yMin + (float) ((yMax - yMin) * fraction);
        if (level <= yMin) return java.util.List.of();

        var out = new java.util.ArrayList<CapacitorVolume.Quad>();
        // Each of the four vertical edges gets a NEAR and a FAR groove on both of its faces, for
        // 16 strips in all.
        for (int ex = 0; ex < 2; ex++) {
            for (int ez = 0; ez < 2; ez++) {
                boolean faceX = ex == 1;
                boolean faceZ = ez == 1;
                // A block at maxX covers maxX to maxX+1, so the outer face on the max side lies at
                // maxX + 1.
                float planeX = faceX ? bounds.maxX() + 1F : bounds.minX();
                float planeZ = faceZ ? bounds.maxZ() + 1F : bounds.minZ();
                // Pushes the strip outward from the face; the min and max calls below keep x0
                // below x1 on either side.
                float pullX = faceX ? GROOVE_DEPTH : -GROOVE_DEPTH;
                float pullZ = faceZ ? GROOVE_DEPTH : -GROOVE_DEPTH;
                // Groove offsets are measured from the corner of the edge block, not from the
                // outer face.
                float seamX = faceX ? bounds.maxX() : bounds.minX();
                float seamZ = faceZ ? bounds.maxZ() : bounds.minZ();
                for (float edge : new float[]{NEAR, FAR}) {
                    float onZ = seamZ + edge;
                    // Strip on the X-facing face: it is GROOVE_DEPTH thick in X and
                    // FILAMENT_BREADTH wide in Z.
                    runUp(out, bounds, yMin, level,
                            Math.min(planeX, planeX + pullX), onZ, Math.max(planeX, planeX + pullX), onZ + FILAMENT_BREADTH);
                    float onX = seamX + edge;
                    runUp(out, bounds, yMin, level,
                            onX, Math.min(planeZ, planeZ + pullZ), onX + FILAMENT_BREADTH, Math.max(planeZ, planeZ + pullZ));
                }
            }
        }
        return out;
    }

    private static void runUp(java.util.List<CapacitorVolume.Quad> out, BoundingBox bounds, float yMin, float level,
                              float x0, float z0, float x1, float z1) {
        // One box per block layer, clamped to the range yMin to level. In the example above, layer
        // 10 gives 10.1875 to 11, layer 11 gives 11 to 11.5, and layer 12 is skipped because 11.5
        // is not above 12. The height of the segment is passed as the last argument.
        for (int layer = bounds.minY(); layer <= bounds.maxY(); layer++) {
            float from = Math.max(yMin, layer);
            float to = Math.min(level, layer + 1F);
            if (to > from) CapacitorVolume.box(out, x0, from, z0, x1, to, z1, to - from);
        }
    }

    /** Rebuilt only when the origin, the shape or the fill step changes; otherwise the cache is reused. */
    private java.util.List<CapacitorVolume.Quad> hull(Level level, BlockPos anchor, BoundingBox bounds, double fraction) {
        String shape = bounds.minX() + ":" + bounds.minY() + ":" + bounds.minZ()
                + ":" + bounds.maxX() + ":" + bounds.maxY() + ":" + bounds.maxZ();
        // Quantises the fill into 256 steps. A fraction of 0.5 gives 128 and 0.5019 rounds to 128
        // as well, so the cached quads are reused.
        int step = (int) Math.round(fraction * 256.0);
        if (anchor.equals(cachedFor) && shape.equals(cachedShape) && step == cachedStep) {
            return cached;
        }
        cachedFor = anchor;
        cachedShape = shape;
        cachedStep = step;

        var scratch = new BlockPos.MutableBlockPos();
        // Tells build which positions count as open; the scratch position is reused to avoid
        // allocating a BlockPos per query.
        cached = CapacitorVolume.build(bounds, fraction, (x, y, z) -> {
            scratch.set(x, y, z);
            BlockState state = level.getBlockState(scratch);
            // Open if air, or neither a full solid block nor a capacitor cell.
            return state.isAir()
                    || (!state.isSolidRender(level, scratch) && !CapacitorStructure.isCell(state));
        });
        return cached;
    }

    @Override
    public boolean shouldRenderOffScreen(MagiculeCapacitorPortBlockEntity blockEntity) {
        // The structure reaches far beyond the port's own block, so it must not be culled against
        // the port's bounds alone.
        return true;
    }

    @Override
    public int getViewDistance() {
        // Draws from up to 128 blocks away instead of the default distance.
        return 128;
    }
}
