// Stand-in for Minecraft's net.minecraft.nbt.IntTag (see README: stubs/).
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    /**
     * A new tag on each call; the game caches small values.
     */
    public static IntTag valueOf(int data) {
        return new IntTag(data);
    }

    @Override public byte getId() { return TAG_INT; }

    @Override public Integer getAsNumber() { return data; }

    @Override public String toString() { return data + ""; }
}
