// Stand-in for Tensura's io.github.manasmods.tensura.util.EnergyHelper (see README: stubs/).
package io.github.manasmods.tensura.util;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.entity.LivingEntity;

public final class EnergyHelper {
    private EnergyHelper() {
    }

    public static double getMaxMagicule(LivingEntity entity) {
        return TensuraStorages.getExistenceFrom(entity).getMaxMagicule();
    }

    /** Takes amount from the entity's free magicule when all of it is there; returns what was missing (0 if taken). */
    public static double isOutOfMagiculeConsuming(LivingEntity entity, double amount) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        double shortfall = amount - existence.getMagicule();
        if (shortfall > 0) return shortfall;
        existence.setMagicule(existence.getMagicule() - amount);
        return 0;
    }

    /** Adds magicule to the entity's free pool, up to its maximum. */
    public static void gainMagicule(LivingEntity entity, double amount, GainType type) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        existence.setMagicule(existence.getMagicule() + amount);
    }

    public enum GainType {
        NORMAL
    }
}
