package com.example.tensuramagiculeengineering.client;

import com.example.tensuramagiculeengineering.block.MagiculeConduitBlock;

import net.minecraft.world.level.block.state.BlockState;

public final class ConduitColours {

    /** Greyscale floor: an empty cable is a dark line, not an invisible one. */
    private static final float FLOOR = 0.35f;

    private ConduitColours() {
    }

    /** A multiplier, because that is what the tint hook fills the cables with: full white adds
     *  nothing, and the brightness does all the reading. */
    public static int tint(BlockState state) {
        // A null state, or one without FILL, is drawn as full (15).
        int fill = state != null && state.hasProperty(MagiculeConduitBlock.FILL)
                ? state.getValue(MagiculeConduitBlock.FILL) : 15;
        // Fill 0 gives 0.35, which is grey 89. Fill 15 gives 1.0, which is grey 255.
        return grey(FLOOR + 0.65f * fill / 15.0f);
    }

    /** Cable items are shown at full brightness. */
    public static int itemTint() {
        return grey(1.0f);
    }

    private static int grey(float brightness) {
        int value = Math.max(0, Math.min(255, Math.round(brightness * 255)));
        // The alpha byte is fully opaque, and R, G and B carry the same value.
        return 0xFF000000 | (value << 16) | (value << 8) | value;
    }
}
