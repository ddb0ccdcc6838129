/*
 * Server-side registry of live barrier spheres, keyed by dimension and then by block position.
 * Each entry holds the squared radius, so lookups compare squared distances and need no square
 * root. set and clear maintain the map and drop a dimension's map once it empties. containing
 * scans every sphere in the dimension and returns the closest centre in range. Calls made from the
 * client are ignored.
 */
package com.example.tensuramagiculeengineering.barrier;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class BarrierFields {
    private static final Map<ResourceKey<Level>, Map<BlockPos, Double>> FIELDS = new ConcurrentHashMap<>();

    private BarrierFields() {
    }

    public static void set(Level level, BlockPos pos, double radius) {
        // A radius of zero or less is treated as a removal. On the client this reaches clear,
        // which returns at once.
        if (level.isClientSide() || radius <= 0) {
            clear(level, pos);
            return;
        }
        // pos.immutable() keeps a mutable position from altering the key later. The radius is
        // squared before it is stored, so a radius of 8 is stored as 64.
        FIELDS.computeIfAbsent(level.dimension(), key -> new ConcurrentHashMap<>())
                .put(pos.immutable(), radius * radius);
    }

    public static void clear(Level level, BlockPos pos) {
        if (level.isClientSide()) return;
        Map<BlockPos, Double> fields = FIELDS.get(level.dimension());
        if (fields == null) return;
        fields.remove(pos);
        if (fields.isEmpty()) {
            FIELDS.remove(level.dimension());
        }
    }

    public static boolean isShielded(Level level, double x, double y, double z) {
        return containing(level, x, y, z) != null;
    }

    /** The nearest barrier shielding this spot, or null. */
    @Nullable
    public static BlockPos containing(Level level, double x, double y, double z) {
        Map<BlockPos, Double> fields = FIELDS.get(level.dimension());
        if (fields == null || fields.isEmpty()) return null;
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (Map.Entry<BlockPos, Double> entry : fields.entrySet()) {
            BlockPos pos = entry.getKey();
            // Distances are measured from the centre of the block, which is why 0.5 is added to
            // each coordinate.
            double dx = pos.getX() + 0.5 - x;
            double dy = pos.getY() + 0.5 - y;
            double dz = pos.getZ() + 0.5 - z;
            double distSq = dx * dx + dy * dy + dz * dz;
            // For example, a point 3 blocks from the centre of a radius-4 barrier gives 9 <= 16,
            // so it is shielded. On a tie in distance the strict < keeps the first barrier found.
            if (distSq <= entry.getValue() && distSq < bestDist) {
                bestDist = distSq;
                best = pos;
            }
        }
        return best;
    }

    public static int count(Level level) {
        Map<BlockPos, Double> fields = FIELDS.get(level.dimension());
        return fields == null ? 0 : fields.size();
    }

    public static void clearAll() {
        FIELDS.clear();
    }
}
