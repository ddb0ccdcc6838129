// Stand-in for Minecraft's net.minecraft.core.HolderLookup (see README: stubs/).
package net.minecraft.core;

public interface HolderLookup<T> {
    /** What saving and loading are given to resolve registry entries; the stand-in resolves through the registries. */
    interface Provider {
    }
}
