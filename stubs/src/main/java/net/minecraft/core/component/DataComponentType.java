// Stand-in for Minecraft's net.minecraft.core.component.DataComponentType (see README: stubs/).
package net.minecraft.core.component;

/** A kind of item component, named as the game names it. */
public final class DataComponentType<T> {
    private final String name;

    DataComponentType(String name) {
        this.name = name;
    }

    @Override public String toString() { return "minecraft:" + name; }
}
