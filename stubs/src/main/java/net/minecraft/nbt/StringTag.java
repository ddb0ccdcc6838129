// Stand-in for Minecraft's net.minecraft.nbt.StringTag (see README: stubs/).
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = data;
    }

    public static StringTag valueOf(String data) {
        return new StringTag(data);
    }

    @Override public byte getId() { return TAG_STRING; }

    public String getAsString() { return data; }

    @Override public String toString() { return quote(data); }

    /**
     * Always double quotes, where the real one may choose single quotes.
     */
    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.data.equals(data); }

    @Override public int hashCode() { return data.hashCode(); }
}
