// Stand-in for Minecraft's net.minecraft.util.StringRepresentable (see README: stubs/).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
