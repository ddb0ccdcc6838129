/*
 * Builds the faces of the magicule liquid inside a capacitor for rendering, plus a helper for
 * plain boxes. build trims one wall block off each side of the bounds and turns the clamped fill
 * into a liquid depth per layer. It then visits every hollow cell that holds liquid and emits only
 * the faces that border a wall, a solid cell or an open surface. Side faces trim their texture
 * coordinates to the liquid depth.
 */
package com.example.tensuramagiculeengineering.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.levelgen.structure.BoundingBox;

public final class CapacitorVolume {

    /**
     * corners holds four x, y, z points (twelve floats) and uv their four u, v pairs; surface is
     * set only on upward faces, which come from topQuad and the top of box.
     */
    public record Quad(float[] corners, float[] uv, boolean surface) {
    }

    /** True where the interior position at the given coordinates is open to hold magicule. */
    @FunctionalInterface
    public interface Hollow {
        boolean at(int x, int y, int z);
    }

    /**
     * These are (dx, dz) offsets, and sideQuad's cases must keep this index order: -z, +z, -x, +x.
     */
    private static final int[][] SIDES = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}};

    private CapacitorVolume() {
    }

    public static List<Quad> build(BoundingBox bounds, double fill, Hollow hollow) {
        int x0 = bounds.minX() + 1;
        int x1 = bounds.maxX() - 1;
        int y0 = bounds.minY() + 1;
        int y1 = bounds.maxY() - 1;
        int z0 = bounds.minZ() + 1;
        int z1 = bounds.maxZ() - 1;
        // Each axis needs at least three blocks of bounds, or there is no interior and so no
        // faces.
        if (x1 < x0 || y1 < y0 || z1 < z0) {
            return List.of();
        }

        int layers = y1 - y0 + 1;
        // Liquid depth in layers above the interior floor. With interior layers 1..4 and fill 0.6,
        // cut is 2.4: layers 1 and 2 are full, layer 3 is 0.4 deep and layer 4 is skipped.
        double cut = layers * Math.max(0.0, Math.min(1.0, fill));
        List<Quad> quads = new ArrayList<>();

        for (int y = y0; y <= y1; y++) {
            float h = heightOf(cut, y, y0);
            if (h <= 0) {
                continue;
            }
            float topY = y + h;
            for (int x = x0; x <= x1; x++) {
                for (int z = z0; z <= z1; z++) {
                    if (!hollow.at(x, y, z)) {
                        continue;
                    }
                    for (int s = 0; s < SIDES.length; s++) {
                        int nx = x + SIDES[s][0];
                        int nz = z + SIDES[s][1];
                        // Faces between two liquid cells on the same layer are never emitted.
                        boolean wall = nx < x0 || nx > x1 || nz < z0 || nz > z1 || !hollow.at(nx, y, nz);
                        if (wall) {
                            quads.add(sideQuad(x, y, z, topY, s));
                        }
                    }
                    // The top stays hidden only under a hollow cell that also holds liquid, so a
                    // partly filled layer always shows its surface.
                    boolean closedAbove = y < y1 && heightOf(cut, y + 1, y0) > 0 && hollow.at(x, y + 1, z);
                    if (!closedAbove) {
                        quads.add(topQuad(x, topY, z));
                    }
                    // Every layer below one with liquid is full, so the hollow test is enough
                    // here, and the interior floor always gets a bottom face.
                    boolean closedBelow = y > y0 && hollow.at(x, y - 1, z);
                    if (!closedBelow) {
                        quads.add(bottomQuad(x, y, z));
                    }
                }
            }
        }
        return quads;
    }

    /** A full box; {@code uvOffset}, clamped to 0..1, sets how much of the texture height the
     *  four side faces show. */
    public static void box(List<Quad> out,
                           float x1, float y1, float z1, float x2, float y2, float z2, float uvOffset) {
        float o = Math.min(1.0F, Math.max(0.0F, uvOffset));
        // v runs from 1 - o to 1, so with o at 0.25 the sides show the bottom quarter of the
        // texture.
        float[] side = {0.0F, 1.0F - o, 1.0F, 1.0F - o, 1.0F, 1.0F, 0.0F, 1.0F};

        out.add(new Quad(new float[] {x1, y2, z1, x2, y2, z1, x2, y1, z1, x1, y1, z1}, side, false));
        out.add(new Quad(new float[] {x2, y2, z2, x1, y2, z2, x1, y1, z2, x2, y1, z2}, side, false));
        out.add(new Quad(new float[] {x1, y2, z2, x1, y2, z1, x1, y1, z1, x1, y1, z2}, side, false));
        out.add(new Quad(new float[] {x2, y2, z1, x2, y2, z2, x2, y1, z2, x2, y1, z1}, side, false));
        out.add(new Quad(new float[] {x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1}, FLAT_UV, true));
        out.add(new Quad(new float[] {x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2}, FLAT_UV, false));
    }

    private static float heightOf(double cut, int y, int y0) {
        double h = cut - (y - y0);
        return (float) Math.max(0.0, Math.min(1.0, h));
    }

    /** A side face of one filled cell, from the cell's floor up to {@code topY}. */
    private static Quad sideQuad(int x, int y, int z, float topY, int side) {
        float bottomY = y;
        // The face samples only the lower part of the texture, as tall as the liquid is.
        float h = topY - bottomY;
        float[] uv = {0.0F, 1.0F - h, 1.0F, 1.0F - h, 1.0F, 1.0F, 0.0F, 1.0F};
        return switch (side) {
            case 0 -> new Quad(new float[] {x, topY, z, x + 1, topY, z, x + 1, bottomY, z, x, bottomY, z},
                    uv, false);
            case 1 -> new Quad(new float[] {x + 1, topY, z + 1, x, topY, z + 1, x, bottomY, z + 1, x + 1, bottomY, z + 1},
                    uv, false);
            case 2 -> new Quad(new float[] {x, topY, z + 1, x, topY, z, x, bottomY, z, x, bottomY, z + 1},
                    uv, false);
            default -> new Quad(new float[] {x + 1, topY, z, x + 1, topY, z + 1, x + 1, bottomY, z + 1, x + 1, bottomY, z},
                    uv, false);
        };
    }

    private static final float[] FLAT_UV = {0.0F, 0.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F};

    private static Quad topQuad(int x, float topY, int z) {
        return new Quad(new float[] {x, topY, z + 1, x + 1, topY, z + 1, x + 1, topY, z, x, topY, z},
                FLAT_UV, true);
    }

    private static Quad bottomQuad(int x, int y, int z) {
        return new Quad(new float[] {x, y, z, x + 1, y, z, x + 1, y, z + 1, x, y, z + 1},
                FLAT_UV, false);
    }
}
