// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener (see README: stubs/).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
