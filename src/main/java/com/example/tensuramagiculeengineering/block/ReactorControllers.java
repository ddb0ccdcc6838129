package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.config.InfuserConfig;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Live index of every {@link ReactorControllerBlockEntity} position per dimension, server side only.
 *
 * <p>Lets a changed block ask nearby controllers to revalidate instead of scanning for them. Both the outer map and
 * the inner sets are {@link ConcurrentHashMap}-backed.
 */
public final class ReactorControllers {

    /**
     * Keyed by dimension, since the same position can hold a controller in more than one level.
     */
    private static final Map<ResourceKey<Level>, Set<BlockPos>> CONTROLLERS = new ConcurrentHashMap<>();

    private ReactorControllers() {}

    public static void add(final Level level, final BlockPos controller) {
        // Client levels are never indexed.
        if (level.isClientSide()) return;
        // Stored immutable so a mutable position passed in cannot shift inside the set.
        CONTROLLERS.computeIfAbsent(level.dimension(), key -> ConcurrentHashMap.newKeySet())
                .add(controller.immutable());
    }

    public static void remove(final Level level, final BlockPos controller) {
        if (level.isClientSide()) return;
        final Set<BlockPos> set = CONTROLLERS.get(level.dimension());
        if (set == null) return;
        set.remove(controller);
        // Dimensions with no controllers left are dropped from the map.
        if (set.isEmpty()) CONTROLLERS.remove(level.dimension());
    }

    /**
     * Request revalidation of every controller near {@code near}. The controller then re-scans on its next tick
     * instead of waiting for the validation interval.
     */
    public static void nudge(final Level level, final BlockPos near) {
        if (level.isClientSide()) return;
        final Set<BlockPos> set = CONTROLLERS.get(level.dimension());
        if (set == null || set.isEmpty()) return;
        // only wake controllers within reach of the change
        final int range = Math.max(3, InfuserConfig.reactorMaxSize);
        final int vertical = Math.max(range, InfuserConfig.reactorMaxHeight);
        // Concurrent key-set iteration does not throw if controllers are added or removed
        // meanwhile.
        for (final BlockPos controller : set) {
            if (Math.abs(controller.getX() - near.getX()) > range
                    || Math.abs(controller.getY() - near.getY()) > vertical
                    || Math.abs(controller.getZ() - near.getZ()) > range) continue;
            // A stale entry with no controller left at its position is skipped.
            if (level.getBlockEntity(controller) instanceof ReactorControllerBlockEntity be) {
                be.requestValidation();
            }
        }
    }

    /** Forget every indexed controller. */
    public static void clearAll() {
        CONTROLLERS.clear();
    }
}
