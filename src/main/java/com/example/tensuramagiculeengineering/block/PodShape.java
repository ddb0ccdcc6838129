package com.example.tensuramagiculeengineering.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;

/**
 * The reactor's shell: a full 3x3 floor at y=0, a full 3x3 roof at y=3,
 * and four corner pillars on the layers in between.
 */
public final class PodShape {

    /** Half-width of the footprint in blocks, measured from the centre. */
    public static final int RADIUS = 1;
    /** Number of layers in the shell. */
    public static final int HEIGHT = 4;
    /** Layer of the full roof. */
    public static final int ROOF_Y = HEIGHT - 1;
    /** Lowest layer the interior occupies. */
    public static final int INTERIOR_BASE = 1;
    /** Highest layer the interior occupies. */
    public static final int INTERIOR_TOP = HEIGHT - 1;

    private static final List<Vec3i> CELLS = build();

    private PodShape() {}

    /**
     * Gives 9 floor cells, 9 roof cells and 4 pillar cells on each of y=1 and y=2, for 26 in all.
     * The floor centre (0,0,0) is the core itself.
     */
    private static List<Vec3i> build() {
        List<Vec3i> cells = new ArrayList<>();
        for (int x = -RADIUS; x <= RADIUS; x++) {
            for (int z = -RADIUS; z <= RADIUS; z++) {
                cells.add(new Vec3i(x, 0, z));
                cells.add(new Vec3i(x, ROOF_Y, z));
            }
        }
        // Four corner pillars between the floor and the roof.
        for (int y = INTERIOR_BASE; y < ROOF_Y; y++) {
            cells.add(new Vec3i(-RADIUS, y, -RADIUS));
            cells.add(new Vec3i(RADIUS, y, -RADIUS));
            cells.add(new Vec3i(-RADIUS, y, RADIUS));
            cells.add(new Vec3i(RADIUS, y, RADIUS));
        }
        // An immutable copy, so callers of cells() cannot change the shape.
        return List.copyOf(cells);
    }

    /** Every shell cell relative to the core, core included. Immutable. */
    public static List<Vec3i> cells() {
        return CELLS;
    }

    /** Absolute position of a shell cell. */
    public static BlockPos at(BlockPos core, Vec3i cell) {
        return core.offset(cell.getX(), cell.getY(), cell.getZ());
    }

    /** Whether the cell is the core's own position. */
    public static boolean isCore(Vec3i cell) {
        return cell.getX() == 0 && cell.getY() == 0 && cell.getZ() == 0;
    }
}
