// Stand-in for Minecraft's net.minecraft.network.protocol.Packet (see README: stubs/).
package net.minecraft.network.protocol;

/** A message from one side to the other; the stand-in hands packets over in memory. */
public interface Packet<T> {
}
