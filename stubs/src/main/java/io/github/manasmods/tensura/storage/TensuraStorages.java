// Stand-in for Tensura's io.github.manasmods.tensura.storage.TensuraStorages (see README: stubs/).
package io.github.manasmods.tensura.storage;

import java.util.Map;
import java.util.WeakHashMap;

import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.entity.LivingEntity;

/** One magicule pool per living entity, empty (0 of 0) until the host sets it. */
public final class TensuraStorages {
    private static final Map<LivingEntity, Existence> POOLS = new WeakHashMap<>();

    private TensuraStorages() {
    }

    public static IExistence getExistenceFrom(LivingEntity entity) {
        return POOLS.computeIfAbsent(entity, e -> new Existence());
    }

    /** Plumbing (the host): sets an entity's pool; current must lie within 0..max. */
    public static void set(LivingEntity entity, double current, double max) {
        if (max < 0 || current < 0 || current > max)
            throw new IllegalArgumentException("magicule must lie within 0.." + max + ", got " + current);
        Existence existence = (Existence) getExistenceFrom(entity);
        existence.max = max;
        existence.magicule = current;
    }

    private static final class Existence implements IExistence {
        private double magicule;
        private double max;

        @Override public double getMagicule() { return magicule; }

        @Override public void setMagicule(double magicule) { this.magicule = Math.max(0, Math.min(max, magicule)); }

        @Override public double getMaxMagicule() { return max; }
    }
}
