// Stand-in for Minecraft's net.minecraft.core.component.DataComponentType (see README: stubs/).
package net.minecraft.core.component;

/** A kind of item component. */
public final class DataComponentType<T> {
    DataComponentType() {
    }
}
