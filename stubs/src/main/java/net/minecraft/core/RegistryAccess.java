// Stand-in for Minecraft's net.minecraft.core.RegistryAccess (see README: stubs/).
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
}
