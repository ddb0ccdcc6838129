package com.example.tensuramagiculeengineering.compat;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;

/**
 * Reflective bridge to Tensura's magicule system. Resolved by string at startup so this addon
 * compiles and loads even when Tensura's API differs — if any link breaks we warn once and the
 * magicule features no-op while the rest of the addon keeps working.
 *
 * Calls used: TensuraStorages.getExistenceFrom / IExistence.getMagicule, EnergyHelper
 * .getMaxMagicule / isOutOfMagiculeConsuming, and EnergyHelper.gainMagicule for refunds.
 */
public final class TensuraMagicule {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static boolean available = false;
    private static Method mGetExistenceFrom;
    private static Method mGetMagicule;
    private static Method mGetMaxMagicule;
    private static Method mConsume;
    private static Method mGain;
    private static Object gainNormal;
    private static boolean canRestore = false;

    private TensuraMagicule() {}

    /** Links the Tensura calls; does nothing when Tensura is not installed. */
    public static void init() {
        // The mod check comes first so no Tensura class is looked up when Tensura is absent. In
        // that case available stays false and every accessor returns its fallback.
        if (!ModList.get().isLoaded("tensura")) {
            LOGGER.info("[TensuraMagiculeEngineering] Tensura not installed - magicule features disabled.");
            return;
        }
        try {
            Class<?> storages = Class.forName("io.github.manasmods.tensura.storage.TensuraStorages");
            Class<?> existence = Class.forName("io.github.manasmods.tensura.storage.ep.IExistence");
            Class<?> energy = Class.forName("io.github.manasmods.tensura.util.EnergyHelper");

            mGetExistenceFrom = storages.getMethod("getExistenceFrom", LivingEntity.class);
            mGetMagicule = existence.getMethod("getMagicule");
            mGetMaxMagicule = energy.getMethod("getMaxMagicule", LivingEntity.class);
            mConsume = energy.getMethod("isOutOfMagiculeConsuming", LivingEntity.class, double.class);

            // This is set only after all four lookups succeed, so callers never see a half-linked
            // bridge.
            available = true;
            LOGGER.info("[TensuraMagiculeEngineering] Tensura integration linked successfully.");
        } catch (Throwable t) {
            available = false;
            LOGGER.warn("[TensuraMagiculeEngineering] Could not link Tensura API (version mismatch?): {}", t.toString());
            // Returning here skips the restore lookup, so canRestore stays false whenever the
            // sense path failed.
            return;
        }

        // Restore path is best-effort and independent of the sense path.
        try {
            Class<?> energy = Class.forName("io.github.manasmods.tensura.util.EnergyHelper");
            Class<?> gainType = Class.forName("io.github.manasmods.tensura.util.EnergyHelper$GainType");
            mGain = energy.getMethod("gainMagicule", LivingEntity.class, double.class, gainType);
            // NORMAL is read as a static field, hence the null receiver.
            gainNormal = gainType.getField("NORMAL").get(null);
            canRestore = true;
        } catch (Throwable t) {
            // A failed restore link leaves available true, so reading and consuming magicule still
            // work.
            canRestore = false;
            LOGGER.warn("[TensuraMagiculeEngineering] Could not link Tensura's magicule restore call ({}). "
                    + "Restoration pods will not run; everything else is unaffected.", t.toString());
        }
    }

    public static boolean isAvailable() {
        return available;
    }

    /** Whether Tensura magicule can be added back (gates the restoration pod). */
    public static boolean canRestore() {
        return available && canRestore;
    }

    /** Current free magicule, or 0 if it cannot be determined. */
    public static double getCurrentMagicule(LivingEntity entity) {
        if (!available) return 0D;
        try {
            Object existence = mGetExistenceFrom.invoke(null, entity);
            if (existence == null) return 0D;
            // The cast unboxes the result. A null or non-Double return throws, which is caught
            // below and reported as 0.
            return (double) mGetMagicule.invoke(existence);
        } catch (Throwable t) {
            return 0D;
        }
    }

    /** Maximum magicule, or 0 if it cannot be determined. */
    public static double getMaxMagicule(LivingEntity entity) {
        if (!available) return 0D;
        try {
            return (double) mGetMaxMagicule.invoke(null, entity);
        } catch (Throwable t) {
            return 0D;
        }
    }

    /**
     * Try to consume {@code amount} of the player's free magicule. Returns true only if the full
     * amount was available. Returns false if Tensura is unavailable, the amount is invalid, or the
     * player was short.
     */
    public static boolean consume(LivingEntity entity, double amount) {
        // A zero or negative request is reported as a failure, not as a free success.
        if (!available || amount <= 0D) return false;
        try {
            // The call's result is treated as the amount still missing after consuming.
            double shortfall = (double) mConsume.invoke(null, entity, amount);
            // The tolerance absorbs floating-point rounding, so a tiny residue still counts as
            // paid in full.
            return shortfall <= 1.0E-6D;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Add {@code amount} magicule back to the player's free pool.
     * Returns true on success. Silently no-ops when {@link #canRestore()} is false.
     */
    public static boolean restore(LivingEntity entity, double amount) {
        if (!canRestore() || amount <= 0D) return false;
        try {
            // Success here means only that the call returned without throwing.
            mGain.invoke(null, entity, amount, gainNormal);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
