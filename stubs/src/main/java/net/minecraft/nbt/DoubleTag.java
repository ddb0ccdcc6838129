// Stand-in for Minecraft's net.minecraft.nbt.DoubleTag (see README: stubs/).
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) {
        this.data = data;
    }

    /**
     * Always a new tag; the game reuses one for zero.
     */
    public static DoubleTag valueOf(double data) {
        return new DoubleTag(data);
    }

    @Override public byte getId() { return TAG_DOUBLE; }

    @Override public Double getAsNumber() { return data; }

    @Override public String toString() { return data + "d"; }
}
