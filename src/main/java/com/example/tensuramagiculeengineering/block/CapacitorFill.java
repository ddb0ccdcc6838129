/*
 * Works out the 0–15 "fill" block-state value for capacitor blocks and a matching grey tint.
 * levelAt spreads the stored fraction over a column of layers from minY to maxY. For example, 4
 * layers at 30% gives 1.2 filled layers: y=minY gets 15, the next layer gets round(0.2*15)=3, and
 * the layers above get 0.
 */
package com.example.tensuramagiculeengineering.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public final class CapacitorFill {
    public static final IntegerProperty FILL = IntegerProperty.create("fill", 0, 15);
    public static final int MAX = 15;

    private static final float FLOOR = 0.45F;

    private CapacitorFill() {
    }

    public static int levelAt(double stored, double capacity, int y, int minY, int maxY) {
        if (capacity <= 0 || stored <= 0) return 0;
        int layers = maxY - minY + 1;
        if (layers <= 0) return 0;

        double filled = layers * Math.min(1.0, stored / capacity);
        double local = filled - (y - minY);
        if (local <= 0) return 0;
        if (local >= 1) return MAX;
        // A layer holding any part of the charge shows at least 1, so a small remainder is still
        // visible.
        return Math.max(1, (int) Math.round(local * MAX));
    }

    public static int overall(double stored, double capacity) {
        if (capacity <= 0 || stored <= 0) return 0;
        return (int) Math.round(MAX * Math.min(1.0, stored / capacity));
    }

    /**
     * When the state is null or has no fill property, the tint is full brightness. Brightness runs
     * from 0.45 to 1.0. Fill 0 gives round(0.45*255)=115 in each channel, and fill 15 gives 255.
     * The result is packed as opaque ARGB grey.
     */
    public static int tint(BlockState state) {
        int fill = state == null || !state.hasProperty(FILL) ? MAX : state.getValue(FILL);
        float brightness = FLOOR + (1F - FLOOR) * fill / MAX;
        int channel = Math.max(0, Math.min(255, Math.round(brightness * 255F)));
        return 0xFF000000 | (channel << 16) | (channel << 8) | channel;
    }
}
