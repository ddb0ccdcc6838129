/*
 * Turns the crystal inside a barrier into a tier. Each tier reads its radius from the config at
 * the moment of the call, so config changes take effect without rebuilding anything. Tiers are
 * carried as ordinals and decoded through byOrdinal.
 */
package com.example.tensuramagiculeengineering.barrier;

import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.registry.ModItems;

import java.util.Locale;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public enum BarrierTier {
    NONE,
    LOW,
    MEDIUM,
    HIGH;

    private static final BarrierTier[] VALUES = values();

    public double radius() {
        return switch (this) {
            case NONE -> 0.0;
            case LOW -> InfuserConfig.barrierRadiusLow;
            case MEDIUM -> InfuserConfig.barrierRadiusMedium;
            case HIGH -> InfuserConfig.barrierRadiusHigh;
        };
    }

    public boolean isActive() {
        // A tier whose configured radius is 0 or less counts as inactive, so the config can switch
        // a tier off.
        return this != NONE && radius() > 0;
    }

    public String translationKey() {
        return "gui.tensura_magicule_engineering.barrier.tier." + name().toLowerCase(Locale.ROOT);
    }

    public static BarrierTier byOrdinal(int ordinal) {
        // An ordinal outside the range falls back to NONE instead of throwing.
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : NONE;
    }

    /**
     * Only the three infused crystal items give a tier. The stack count plays no part.
     */
    public static BarrierTier of(ItemStack stack) {
        if (stack.isEmpty()) return NONE;
        Item item = stack.getItem();
        if (item == ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get()) return LOW;
        if (item == ModItems.INFUSED_MEDIUM_QUALITY_MAGIC_CRYSTAL.get()) return MEDIUM;
        if (item == ModItems.INFUSED_HIGH_QUALITY_MAGIC_CRYSTAL.get()) return HIGH;
        return NONE;
    }

    public static boolean isFuel(ItemStack stack) {
        return of(stack) != NONE;
    }
}
