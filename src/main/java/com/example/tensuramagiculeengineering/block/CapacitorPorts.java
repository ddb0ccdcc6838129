/*
 * Server-side set of capacitor port positions, kept per dimension. When a block changes, nudge
 * asks every registered port within a cube of reach around that block to revalidate. add and
 * remove keep the set, and the entry for a dimension is dropped once it is empty.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.config.InfuserConfig;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class CapacitorPorts {
    private static final Map<ResourceKey<Level>, Set<BlockPos>> PORTS = new ConcurrentHashMap<>();

    private CapacitorPorts() {
    }

    public static void add(Level level, BlockPos pos) {
        if (level.isClientSide()) return;
        // A copy is stored with immutable(), so a mutable position passed in cannot shift the
        // stored key afterwards.
        PORTS.computeIfAbsent(level.dimension(), key -> ConcurrentHashMap.newKeySet()).add(pos.immutable());
    }

    public static void remove(Level level, BlockPos pos) {
        if (level.isClientSide()) return;
        Set<BlockPos> ports = PORTS.get(level.dimension());
        if (ports == null) return;
        ports.remove(pos);
        if (ports.isEmpty()) {
            PORTS.remove(level.dimension());
        }
    }

    /** A block near pos changed; any capacitor port it could reach must re-evaluate. */
    public static void nudge(Level level, BlockPos pos) {
        if (level.isClientSide()) return;
        Set<BlockPos> ports = PORTS.get(level.dimension());
        if (ports == null || ports.isEmpty()) return;

        // Reach is the configured maximum size but never less than 3. The test is per axis, so it
        // forms a cube: with a maximum size of 5, a port 5 blocks away on every axis is still
        // nudged.
        int reach = Math.max(3, InfuserConfig.capacitorMaxSize);
        for (BlockPos port : ports) {
            if (Math.abs(port.getX() - pos.getX()) > reach
                    || Math.abs(port.getY() - pos.getY()) > reach
                    || Math.abs(port.getZ() - pos.getZ()) > reach) continue;
            // A position whose block entity is missing or of another type is skipped, and it stays
            // in the set.
            if (level.getBlockEntity(port) instanceof MagiculeCapacitorPortBlockEntity be) {
                be.requestValidation();
            }
        }
    }

    public static void clearAll() {
        PORTS.clear();
    }
}
