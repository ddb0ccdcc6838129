/*
 * Declares the sided block capability, identified as tensura_magicule_engineering:magicule,
 * through which blocks expose a MagiculeStore, with a Direction naming the queried side.
 */
package com.example.tensuramagiculeengineering.registry;

import com.example.tensuramagiculeengineering.api.MagiculeStore;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;

public final class ModCapabilities {
    public static final BlockCapability<MagiculeStore, Direction> MAGICULE = BlockCapability.createSided(
            ResourceLocation.fromNamespaceAndPath("tensura_magicule_engineering", "magicule"),
            MagiculeStore.class
    );

    private ModCapabilities() {
    }
}
