/*
 * Registers one creative mode tab that lists the mod's machines, multiblock parts and infused
 * crystals in a fixed order, with the magicule infuser as its icon. The tab exists only after
 * register attaches the deferred register to the mod event bus.
 */
package com.example.tensuramagiculeengineering.registry;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(
            Registries.CREATIVE_MODE_TAB,
            "tensura_magicule_engineering"
    );

    public static final Supplier<CreativeModeTab> MAIN = TABS.register(
            "main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.tensura_magicule_engineering"))
                    .icon(() -> new ItemStack(ModItems.MAGICULE_INFUSER.get()))
                    .displayItems((params, output) -> {
                        output.accept(ModItems.MAGICULE_INFUSER.get());
                        output.accept(ModItems.MAGICULE_EXTRACTOR.get());
                        output.accept(ModItems.INFUSED_MAGICULE_EXTRACTOR.get());
                        output.accept(ModItems.MAGICULE_CONDUIT.get());
                        output.accept(ModItems.MAGISTEEL_CONDUIT.get());
                        output.accept(ModItems.MAGICULE_CAPACITOR_CASING.get());
                        output.accept(ModItems.MAGICULE_CAPACITOR_CELL.get());
                        output.accept(ModItems.MAGICULE_CAPACITOR_GLASS.get());
                        output.accept(ModItems.MAGICULE_CAPACITOR_PORT.get());
                        output.accept(ModItems.REACTOR_CASING.get());
                        output.accept(ModItems.REACTOR_GLASS.get());
                        output.accept(ModItems.RESONANCE_COIL.get());
                        output.accept(ModItems.REACTOR_PORT.get());
                        output.accept(ModItems.REACTOR_CONTROLLER.get());
                        output.accept(ModItems.MAGICULE_BARRIER.get());
                        output.accept(ModItems.RESTORATION_POD.get());
                        output.accept(ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get());
                        output.accept(ModItems.INFUSED_MEDIUM_QUALITY_MAGIC_CRYSTAL.get());
                        output.accept(ModItems.INFUSED_HIGH_QUALITY_MAGIC_CRYSTAL.get());
                    })
                    .build()
    );

    private ModCreativeTabs() {
    }

    /**
     * Without this call the tab is never registered.
     */
    public static void register(IEventBus modEventBus) {
        TABS.register(modEventBus);
    }
}
