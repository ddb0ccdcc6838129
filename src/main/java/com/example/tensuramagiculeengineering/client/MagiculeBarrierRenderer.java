package com.example.tensuramagiculeengineering.client;

import com.example.tensuramagiculeengineering.barrier.BarrierTier;
import com.example.tensuramagiculeengineering.block.MagiculeBarrierBlockEntity;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Magicule Barrier field: a translucent sphere with a sweeping pulse, a crown of
 * ripples at the top, crack decals, an energy beam and the hovering crystal.
 * Tier tints it (High red / Medium violet / otherwise cyan).
 */
public class MagiculeBarrierRenderer implements BlockEntityRenderer<MagiculeBarrierBlockEntity> {

    private static final ResourceLocation CRACK_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "tensura_magicule_engineering", "textures/misc/barrier_cracks.png");

    // Untextured, translucent, double-sided field geometry.
    private static final RenderType FIELD = RenderType.create("tensura_magicule_engineering:barrier_field",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 8192, false, true,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
                    .setCullState(RenderStateShard.NO_CULL)
                    .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .createCompositeState(false));

    // Crack decals — a textured, alpha-blended overlay on the surface.
    private static final RenderType CRACKS = RenderType.create("tensura_magicule_engineering:barrier_cracks",
            DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS, 16384, false, true,
            RenderType.CompositeState.builder()
                    .setShaderState(new RenderStateShard.ShaderStateShard(GameRenderer::getPositionTexColorShader))
                    .setTextureState(new RenderStateShard.TextureStateShard(CRACK_TEXTURE, false, false))
                    .setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
                    .setCullState(RenderStateShard.NO_CULL)
                    .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .createCompositeState(false));

    private static final int MIN_SEGMENTS = 24;
    private static final int MAX_SEGMENTS = 64;

    // The field's own wavefront sweep — base transparency plus a travelling
    // brighter band.
    private static final long PULSE_TICKS = 70L;
    private static final float PULSE_WIDTH = 0.3f;
    private static final float BASE_ALPHA = 0.10f;
    private static final float PULSE_ALPHA = 0.34f;

    // Cracks: a pool of spawn slots, each on its own staggered cycle, so decals
    // don't all appear or vanish together.
    private static final int CRACK_SLOTS = 220;
    private static final long CRACK_TICKS = 60L;
    private static final float CRACK_ALPHA = 0.85f;
    private static final int ATLAS_COLUMNS = 4;
    /**
     * Stepping each slot's phase by this fraction spreads the 220 slots over the cycle without
     * them lining up.
     */
    private static final float GOLDEN = 0.618034f;

    // Crystal — hovers above the block, spinning and bobbing.
    private static final double CRYSTAL_HEIGHT = 1.53D;
    private static final float CRYSTAL_SCALE = 0.4f;
    private static final long SPIN_TICKS = 140L;
    private static final long BOB_TICKS = 90L;
    private static final double BOB_RANGE = 0.06D;

    // The energy beam from just above the block up to the top of the sphere —
    // a tight bright core inside a wider soft glow.
    private static final float BEAM_CORE = 0.06f;
    private static final float BEAM_GLOW = 0.20f;
    private static final float BEAM_CORE_ALPHA = 0.75f;
    private static final float BEAM_GLOW_ALPHA = 0.18f;
    private static final long SURGE_TICKS = 40L;

    // Ripples rolling down from the top, the persistent top crown, and the
    // surge sweeping up the beam each cycle.
    private static final int RIPPLE_COUNT = 3;
    private static final float RIPPLE_REACH = 0.62f;
    private static final float RIPPLE_WIDTH = 0.055f;
    private static final float RIPPLE_ALPHA = 0.55f;
    private static final float CROWN_REACH = 0.11f;
    private static final float CROWN_ALPHA = 0.45f;
    private static final int CROWN_RINGS = 72;
    // How far down the crown shell reaches (fraction of the pole-to-pole arc).
    private static final float CROWN_SPAN = 0.7f;
    // Width of one surge crest sweeping up the beam (fraction of beam length).
    private static final float SURGE_BAND = 0.35f;

    private final ItemRenderer itemRenderer;

    public MagiculeBarrierRenderer(BlockEntityRendererProvider.Context context) {
        this.itemRenderer = context.getItemRenderer();
    }

    @Override
    public void render(MagiculeBarrierBlockEntity barrier, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        final double radius = barrier.getRadius();
        // A non-positive radius draws nothing at all, not even the crystal.
        if (radius <= 0.0D || barrier.getLevel() == null) return;
        final long time = barrier.getLevel().getGameTime();
        final Vec3 tint = tint(barrier.getTier());
        final float alpha = (float) InfuserConfig.barrierOpacity;
        // Zero opacity hides the field, its cracks and the beam; the crystal
        // is drawn either way.
        final float pulse = (time % PULSE_TICKS + partialTick) / PULSE_TICKS;
        // Three rings share a 120-tick cycle, so a new ring leaves the top every 40 ticks.
        final long rippleCycle = RIPPLE_COUNT * 40L;
        final float ripple = (time % rippleCycle + partialTick) / rippleCycle;
        final float surge = (time % SURGE_TICKS + partialTick) / SURGE_TICKS;

        poseStack.pushPose();
        // All field geometry is centred on the block's middle. The beam base 1.03 and the dome top
        // are measured from there.
        poseStack.translate(0.5D, 0.5D, 0.5D);
        final Matrix4f pose = poseStack.last().pose();
        // The opacity setting multiplies every field, crown, crack and beam alpha.
        if (alpha > 0.0F) {
            drawDome(bufferSource, pose, (float) radius, tint, pulse, alpha);
            drawCrown(bufferSource, pose, (float) radius, tint, ripple, time, partialTick, alpha);
            drawCracks(bufferSource, pose, (float) radius, tint, pulse, time, partialTick, barrier.getBlockPos().asLong(), alpha);
            drawBeam(bufferSource, pose, (float) radius, tint, time, partialTick, surge, alpha);
        }
        poseStack.popPose();

        // The crystal is drawn after the pop, so its translation starts from the block's corner
        // rather than its centre.
        drawCrystal(barrier.getCrystal(), poseStack, bufferSource, barrier, time, partialTick);
    }

    /** Latitude/longitude sphere whose alpha follows the sweeping pulse. */
    private static void drawDome(MultiBufferSource buffers, Matrix4f pose, float radius,
                                 Vec3 tint, float pulse, float alpha) {
        final VertexConsumer vc = buffers.getBuffer(FIELD);
        // Radius 10 gives ceil(15) = 24, radius 30 gives 45, and from radius 42.67 upward the
        // count is capped at 64. Because seg is at least 24, rings is at least 12.
        final int seg = Mth.clamp(Mth.ceil(radius * 1.5f), MIN_SEGMENTS, MAX_SEGMENTS);
        final int rings = Math.max(2, seg / 2);
        for (int lat = 0; lat < rings; lat++) {
            final float v0 = lat / (float) rings, v1 = (lat + 1) / (float) rings;
            // Alpha varies only by latitude, so each band fades vertically from its top edge to
            // its bottom edge.
            final float a0 = (BASE_ALPHA + PULSE_ALPHA * pulse(v0, pulse)) * alpha;
            final float a1 = (BASE_ALPHA + PULSE_ALPHA * pulse(v1, pulse)) * alpha;
            for (int lon = 0; lon < seg; lon++) {
                final float u0 = lon / (float) seg, u1 = (lon + 1) / (float) seg;
                domeVertex(vc, pose, radius, u0, v0, tint, a0);
                domeVertex(vc, pose, radius, u1, v0, tint, a0);
                domeVertex(vc, pose, radius, u1, v1, tint, a1);
                domeVertex(vc, pose, radius, u0, v1, tint, a1);
            }
        }
    }

    private static void domeVertex(VertexConsumer vc, Matrix4f pose, float radius,
                                   float u, float v, Vec3 tint, float a) {
        // v = 0 is the top pole (y = +radius) and v = 1 the bottom; u covers the full longitude.
        final float theta = v * (float) Math.PI;
        final float phi = u * (float) Math.PI * 2.0f;
        final float st = Mth.sin(theta);
        vc.addVertex(pose, radius * st * Mth.cos(phi), radius * Mth.cos(theta),
                        radius * st * Mth.sin(phi))
                .setColor((float) tint.x, (float) tint.y, (float) tint.z, a);
    }

    /** Sine-squared crest of the sweeping wavefront at latitude {@code down}. */
    private static float pulse(float down, float pulse) {
        // The band covers the latitudes from pulse down to pulse + PULSE_WIDTH, wrapping past the
        // bottom back to the top. It peaks at d = 0.15; for example, pulse 0.5 and down 0.65 give
        // 1.
        float d = down - pulse;
        if (d < 0.0f) d += 1.0f;
        if (d > PULSE_WIDTH) return 0.0f;
        final float s = Mth.sin((float) Math.PI * d / PULSE_WIDTH);
        return s * s;
    }

    /** Persistent top glow plus rings rolling down from it, on a slightly larger shell. */
    private static void drawCrown(MultiBufferSource buffers, Matrix4f pose, float radius,
                                  Vec3 tint, float ripple, long time, float partialTick,
                                  float alpha) {
        final VertexConsumer vc = buffers.getBuffer(FIELD);
        final int seg = Mth.clamp(Mth.ceil(radius * 1.5f), MIN_SEGMENTS, MAX_SEGMENTS);
        // The 0.03 lift keeps the crown shell outside the dome surface.
        final float lift = radius + 0.03f;
        // Slow breathing of the crown on a 50-tick cycle.
        final float breathe = (time % 50L + partialTick) / 50.0f;
        // The shape factor swings between 0.7 and 1.0.
        final float shape = 0.85f + 0.15f * Mth.sin(breathe * (float) (Math.PI * 2));
        for (int i = 0; i < CROWN_RINGS; i++) {
            // Only the top 70% of the pole-to-pole arc is covered. Each of the 72 bands is about
            // 0.0097 tall, so one ripple (0.11 wide) spans about 11 bands.
            final float v0 = CROWN_SPAN * i / CROWN_RINGS;
            final float v1 = CROWN_SPAN * (i + 1) / CROWN_RINGS;
            final float a0 = crownAlpha(v0, ripple, shape) * alpha;
            final float a1 = crownAlpha(v1, ripple, shape) * alpha;
            // Ripples reach no lower than 0.62 + 0.055 = 0.675, so the lowest bands are always
            // skipped.
            if (a0 <= 0.0f && a1 <= 0.0f) continue;
            for (int lon = 0; lon < seg; lon++) {
                final float u0 = lon / (float) seg, u1 = (lon + 1) / (float) seg;
                domeVertex(vc, pose, lift, u0, v0, tint, a0);
                domeVertex(vc, pose, lift, u1, v0, tint, a0);
                domeVertex(vc, pose, lift, u1, v1, tint, a1);
                domeVertex(vc, pose, lift, u0, v1, tint, a1);
            }
        }
    }

    private static float crownAlpha(float down, float ripple, float shape) {
        // Before the opacity setting is applied, the sum is at most 0.45 + 0.55 = 1.0.
        return crown(down) * CROWN_ALPHA * shape + ripples(down, ripple) * RIPPLE_ALPHA;
    }

    private static float crown(float down) {
        if (down >= CROWN_REACH) return 0.0f;
        final float s = 1.0f - down / CROWN_REACH;
        return s * s;
    }

    /** Sum of {@link #RIPPLE_COUNT} offset rings rolling downward, evenly
     *  spaced and fading as they travel. */
    private static float ripples(float down, float ripple) {
        float total = 0.0f;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Ring i trails ring 0 by i/3 of the cycle. Wrapping into [0, 1) moves its centre from
            // the top down to 0.62, with its strength fading linearly as it goes.
            float phase = ripple - (float) i / RIPPLE_COUNT;
            phase -= Mth.floor(phase);
            final float center = phase * RIPPLE_REACH;
            final float d = Math.abs(down - center);
            if (d >= RIPPLE_WIDTH) continue;
            // Cosine-squared falloff is 1 at the ring centre and 0 at RIPPLE_WIDTH.
            final float s = Mth.cos((float) Math.PI * 0.5f * d / RIPPLE_WIDTH);
            total += s * s * (1.0f - phase);
        }
        return Math.min(1.0f, total);
    }

    /** Textured crack decals scattered over the surface; each slot fades in and
     *  out over its cycle and then reappears at a new random spot. */
    private static void drawCracks(MultiBufferSource buffers, Matrix4f pose, float radius,
                                   Vec3 tint, float pulse, long time, float partialTick,
                                   long pos, float alpha) {
        final VertexConsumer vc = buffers.getBuffer(CRACKS);
        // base is the current global cycle; into is the progress through it.
        final long base = Math.floorDiv(time, CRACK_TICKS);
        final float into = (time - base * CRACK_TICKS + partialTick) / CRACK_TICKS;
        // The decal half-size is 1.0 up to radius 11.1, then radius × 0.09 (1.8 at radius 20),
        // capped at 6 from radius 66.7.
        final float half = Mth.clamp(radius * 0.09f, 1.0f, 6.0f);
        for (int slot = 0; slot < CRACK_SLOTS; slot++) {
            float phase = into + slot * GOLDEN;
            // Each slot's cycle count advances when its own phase wraps, not when the global cycle
            // does. For slot 1 at into 0.5, phase is 0.5 + 0.618 = 1.118, so cyc is base + 1 and
            // phase becomes 0.118.
            final long cyc = base + Mth.floor(phase);
            phase -= Mth.floor(phase);
            // Sine-squared is zero at phase 0 and 1, so the decal is invisible at the moment the
            // seed changes and the jump to a new spot is hidden.
            float born = Mth.sin((float) Math.PI * phase);
            born *= born;
            // Below 0.02 the phase is within about 0.045 of either end of its cycle.
            if (born < 0.02f) continue; // skip decals that are nearly invisible
            // Mixing position, slot and cycle gives each barrier, slot and cycle its own decal.
            // Within one cycle the seed is constant, so the decal stays put from frame to frame.
            final long seed = pos * 31L + slot * 8191L + cyc * 262147L;
            // Uniformly random direction on the sphere.
            final float zFull = 1.0f - 2.0f * random(seed, 1);
            final float r = Mth.sqrt(Math.max(0.0f, 1.0f - zFull * zFull));
            final float theta = random(seed, 2) * (float) (Math.PI * 2);
            final Vec3 normal = new Vec3(r * Mth.cos(theta), zFull, r * Mth.sin(theta));
            // This matches the dome's v, which is 0 at the top and 1 at the bottom, so a crack
            // brightens as the pulse sweeps past it. For example, zFull 0 gives down 0.5, the
            // equator.
            final float down = (float) (Math.acos(Mth.clamp(zFull, -1.0f, 1.0f)) / Math.PI);
            // The pulse factor ranges from 0.45 to 1.0, so cracks never fully fade between sweeps.
            final float a = CRACK_ALPHA * born * (0.45f + 0.55f * pulse(down, pulse)) * alpha;

            // Orthonormal basis on the surface; the helper axis switches near
            // the poles so the cross product never degenerates.
            final Vec3 up = Math.abs(normal.y) < 0.99D ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
            final Vec3 right = normal.cross(up).normalize();
            final Vec3 sup = normal.cross(right);
            final float rot = random(seed, 3) * (float) (Math.PI * 2);
            final Vec3 u = right.scale(Mth.cos(rot)).add(sup.scale(Mth.sin(rot))).scale(half);
            final Vec3 v = right.scale(-Mth.sin(rot)).add(sup.scale(Mth.cos(rot))).scale(half);
            // Lift slightly outward so the decal doesn't z-fight with the surface.
            final Vec3 center = normal.scale(radius + 0.05D);
            // The texture is a 4 × 4 atlas. Column is cell % 4 and row is cell / 4; for example,
            // cell 6 gives u0 0.25 and v0 0.5.
            final int cell = (int) (random(seed, 4) * ATLAS_COLUMNS * ATLAS_COLUMNS);
            final float cellSize = 1.0f / ATLAS_COLUMNS;
            final float u0 = (cell % ATLAS_COLUMNS) * cellSize;
            final float v0 = (cell / ATLAS_COLUMNS) * cellSize;
            crackVertex(vc, pose, center.subtract(u).subtract(v), u0, v0, tint, a);
            crackVertex(vc, pose, center.subtract(u).add(v), u0, v0 + cellSize, tint, a);
            crackVertex(vc, pose, center.add(u).add(v), u0 + cellSize, v0 + cellSize, tint, a);
            crackVertex(vc, pose, center.add(u).subtract(v), u0 + cellSize, v0, tint, a);
        }
    }

    private static void crackVertex(VertexConsumer vc, Matrix4f pose, Vec3 p,
                                     float u, float v, Vec3 tint, float a) {
        vc.addVertex(pose, (float) p.x, (float) p.y, (float) p.z)
                .setUv(u, v)
                .setColor((float) tint.x, (float) tint.y, (float) tint.z, a);
    }

    /**
     * The energy beam from just above the block up to the top of the sphere:
     * a bright core inside a wider, counter-rotating glow.
     */
    private static void drawBeam(MultiBufferSource buffers, Matrix4f pose, float radius,
                                 Vec3 tint, long time, float partialTick, float surge, float alpha) {
        final VertexConsumer vc = buffers.getBuffer(FIELD);
        // Starts just above the block and ends at the top of the sphere.
        final float base = 1.03f, tip = radius;
        // A radius of 1.03 or less leaves no room for a beam.
        if (tip <= base) return;
        final float spin = (time % SPIN_TICKS + partialTick) / SPIN_TICKS * (float) (Math.PI * 2);
        // For example, a beam 20 long gets 30 slices, with the count held between 12 and 64.
        final int segments = Mth.clamp(Mth.ceil((tip - base) * 1.5f), 12, 64);
        beamShaft(vc, pose, base, tip, segments, BEAM_CORE, spin, tint, BEAM_CORE_ALPHA * alpha, surge);
        // The glow turns the opposite way at 0.6 of the core's speed.
        beamShaft(vc, pose, base, tip, segments, BEAM_GLOW, -spin * 0.6f, tint, BEAM_GLOW_ALPHA * alpha, surge);
    }

    /** One translucent shaft with a square cross-section rotated by the spin,
     *  split into slices whose per-vertex brightness follows the surge
     *  travelling upward. */
    private static void beamShaft(VertexConsumer vc, Matrix4f pose, float base, float tip,
                                  int segments, float half, float spin, Vec3 tint, float alpha, float surge) {
        // These are the corners (±half, ±half) rotated by spin, so the shaft is 2 × half wide. The
        // core is therefore 0.12 across and the glow 0.4.
        final float cs = Mth.cos(spin) * half, sn = Mth.sin(spin) * half;
        final float[][] corners = {{cs - sn, sn + cs}, {-cs - sn, -sn + cs},
                {-cs + sn, -sn - cs}, {cs + sn, sn - cs}};
        for (int i = 0; i < segments; i++) {
            final float p0 = i / (float) segments, p1 = (i + 1) / (float) segments;
            final float y0 = Mth.lerp(p0, base, tip), y1 = Mth.lerp(p1, base, tip);
            final float a0 = alpha * beamBrightness(p0, surge), a1 = alpha * beamBrightness(p1, surge);
            for (int c = 0; c < 4; c++) {
                // The modulo closes the fourth face back onto the first corner. The shaft has no
                // end caps.
                final float[] p = corners[c], q = corners[(c + 1) % 4];
                beamVertex(vc, pose, p[0], y0, p[1], tint, a0);
                beamVertex(vc, pose, q[0], y0, q[1], tint, a0);
                beamVertex(vc, pose, q[0], y1, q[1], tint, a1);
                beamVertex(vc, pose, p[0], y1, p[1], tint, a1);
            }
        }
    }

    /** Half-bright baseline plus a sine-squared surge crest sweeping up the beam. */
    private static float beamBrightness(float p, float surge) {
        // The half-band shift centres the crest on p = surge, so brightness is raised only for p
        // within 0.175 of surge. As surge grows the crest climbs the beam, and the floor wraps it
        // back to the bottom.
        float s = surge - p + SURGE_BAND / 2.0f;
        s -= Mth.floor(s);
        float band = 0.0f;
        if (s < SURGE_BAND) {
            final float crest = Mth.sin((float) Math.PI * s / SURGE_BAND);
            band = crest * crest;
        }
        // Brightness stays within 0.5 to 1.0 of the shaft alpha.
        return 0.5f + 0.5f * band;
    }

    private static void beamVertex(VertexConsumer vc, Matrix4f pose,
                                   float x, float y, float z, Vec3 tint, float a) {
        vc.addVertex(pose, x, y, z)
                .setColor((float) tint.x, (float) tint.y, (float) tint.z, a);
    }

    private void drawCrystal(ItemStack crystal, PoseStack poseStack, MultiBufferSource buffers,
                             MagiculeBarrierBlockEntity barrier, long time, float partialTick) {
        if (crystal.isEmpty()) return;
        // This is degrees here but radians in drawBeam. Both use the same 140-tick period, so the
        // crystal turns in step with the beam core.
        final float spin = (time % SPIN_TICKS + partialTick) / SPIN_TICKS * 360.0f;
        final float phase = (time % BOB_TICKS + partialTick) / BOB_TICKS * (float) (Math.PI * 2);
        // The bob moves the crystal up to 0.06 above and below CRYSTAL_HEIGHT.
        final double bob = Mth.sin(phase) * BOB_RANGE;
        poseStack.pushPose();
        poseStack.translate(0.5D, CRYSTAL_HEIGHT + bob, 0.5D);
        poseStack.mulPose(Axis.YP.rotationDegrees(spin));
        poseStack.scale(CRYSTAL_SCALE, CRYSTAL_SCALE, CRYSTAL_SCALE);
        // Full brightness makes the crystal ignore world light.
        itemRenderer.renderStatic(crystal, ItemDisplayContext.FIXED, LightTexture.FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY, poseStack, buffers, barrier.getLevel(),
                (int) barrier.getBlockPos().asLong());
        poseStack.popPose();
    }

    /** Stateless hash -> value in [0, 1), independent of call order. */
    private static float random(long seed, int salt) {
        // Mixing the bits makes nearby seeds give unrelated values. The same seed and salt always
        // return the same result, and each salt gives a separate value for the same decal.
        long x = seed * 6364136223846793005L + salt * 1442695040888963407L;
        x ^= x >>> 33;
        x *= 0xff51afd7ed558ccdL;
        x ^= x >>> 33;
        // The top 53 bits are scaled by 2^-53.
        return (float) ((x >>> 11) * 0x1.0p-53);
    }

    private static Vec3 tint(BarrierTier tier) {
        // Any tier other than HIGH or MEDIUM gets cyan.
        return switch (tier) {
            case HIGH -> new Vec3(0.98D, 0.42D, 0.42D);
            case MEDIUM -> new Vec3(0.60D, 0.39D, 0.91D);
            default -> new Vec3(0.19D, 0.78D, 0.94D);
        };
    }

    /**
     * The field extends far beyond the block's own bounds, so it must not be
     * culled along with the block when the block leaves the view.
     */
    @Override
    public boolean shouldRenderOffScreen(MagiculeBarrierBlockEntity barrier) {
        return true;
    }

    /**
     * Margin beyond the dome's radius within which the field is still rendered.
     */
    public int getViewDistance() {
        return 320;
    }

    /**
     * Keep rendering while the camera is within the dome's radius plus the
     * view distance margin of the emitter.
     */
    @Override
    public boolean shouldRender(MagiculeBarrierBlockEntity barrier, Vec3 cameraPos) {
        final double radius = barrier.getRadius();
        if (radius <= 0.0D) return false;
        // For example, radius 50 keeps rendering while the camera is within 370 blocks of the
        // block centre.
        return Vec3.atCenterOf(barrier.getBlockPos()).closerThan(cameraPos, radius + this.getViewDistance());
    }
}
