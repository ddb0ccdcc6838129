// Stand-in for Minecraft's net.minecraft.network.RegistryFriendlyByteBuf (see README: stubs/).
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;

/** The bytes a menu opening carries from server to client: written first, then read back in order. */
public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    /**
     * The registry access is ignored; nothing read or written here uses it.
     */
    public RegistryFriendlyByteBuf(RegistryAccess registryAccess) {
    }

    public RegistryFriendlyByteBuf writeLong(long value) {
        try {
            out.writeLong(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public long readLong() {
        try {
            // The first read snapshots the written bytes, so later writes stay unreadable, unlike
            // Netty's buffer, whose reader follows the writer index.
            if (in == null) in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return in.readLong();
        } catch (IOException e) {
            throw new IndexOutOfBoundsException("readLong past the end of the buffer");
        }
    }

    public RegistryFriendlyByteBuf writeBlockPos(BlockPos pos) {
        return writeLong(pos.asLong());
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(readLong());
    }
}
