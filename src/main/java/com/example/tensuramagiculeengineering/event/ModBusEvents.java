/*
 * Registers NeoForge capabilities on the mod event bus so other blocks and automation can reach
 * the addon's machines. Item-handler capabilities hand out each machine's inventory. The magicule
 * capability is served either by the block entity itself or, for the barrier and restoration pod,
 * by a static lookup keyed on level and position. Every provider ignores the side argument, so
 * each face of a block exposes the same handler.
 */
package com.example.tensuramagiculeengineering.event;

import com.example.tensuramagiculeengineering.block.MagiculeBarrierBlock;
import com.example.tensuramagiculeengineering.block.RestorationPodBlock;
import com.example.tensuramagiculeengineering.registry.ModBlockEntities;
import com.example.tensuramagiculeengineering.registry.ModBlocks;
import com.example.tensuramagiculeengineering.registry.ModCapabilities;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/**
 * Mod-bus event subscribers.
 */
@EventBusSubscriber(modid = "tensura_magicule_engineering", bus = EventBusSubscriber.Bus.MOD)
public final class ModBusEvents {

    /**
     * Private constructor keeps the class from being instantiated; its only subscriber is static
     * and is found through the annotation.
     */
    private ModBusEvents() {
    }

    /**
     * Exposes machine item handlers and magicule storage as NeoForge capabilities.
     */
    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Item handlers for automation.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.MAGICULE_INFUSER.get(),
                (be, side) -> be.getAutomationItems());
        // Both extractor tiers expose the same getAutomationItems handler as the infuser, on every
        // side.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.MAGICULE_EXTRACTOR.get(),
                (be, side) -> be.getAutomationItems());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.INFUSED_MAGICULE_EXTRACTOR.get(),
                (be, side) -> be.getAutomationItems());

        // Magicule ─ each of these block entities is its own magicule store.
        event.registerBlockEntity(ModCapabilities.MAGICULE, ModBlockEntities.MAGICULE_INFUSER.get(),
                (be, side) -> be);
        // Returning the block entity itself works only because each of these block entity types
        // implements the magicule capability's interface, so changing that type hierarchy breaks
        // these registrations.
        event.registerBlockEntity(ModCapabilities.MAGICULE, ModBlockEntities.MAGICULE_EXTRACTOR.get(),
                (be, side) -> be);
        event.registerBlockEntity(ModCapabilities.MAGICULE, ModBlockEntities.INFUSED_MAGICULE_EXTRACTOR.get(),
                (be, side) -> be);
        event.registerBlockEntity(ModCapabilities.MAGICULE, ModBlockEntities.MAGICULE_CONDUIT.get(),
                (be, side) -> be);
        event.registerBlockEntity(ModCapabilities.MAGICULE, ModBlockEntities.MAGISTEEL_CONDUIT.get(),
                (be, side) -> be);

        // Barrier ─ registered against the block; the store is looked up from the position.
        event.registerBlock(ModCapabilities.MAGICULE,
                (level, pos, state, be, side) -> MagiculeBarrierBlock.getBarrier(level, pos),
                ModBlocks.MAGICULE_BARRIER.get());

        // Restoration Pod ─ registered against the block; resolution lives in RestorationPodBlock.getPod.
        event.registerBlock(ModCapabilities.MAGICULE,
                (level, pos, state, be, side) -> RestorationPodBlock.getPod(level, pos),
                ModBlocks.RESTORATION_POD.get());

        // Magicule Capacitor ports.
        event.registerBlockEntity(ModCapabilities.MAGICULE, ModBlockEntities.MAGICULE_CAPACITOR_PORT.get(),
                (be, side) -> be);

        // Reactor ports (magicule) and the Reactor Controller (items).
        event.registerBlockEntity(ModCapabilities.MAGICULE, ModBlockEntities.REACTOR_PORT.get(),
                (be, side) -> be);
        // Unlike the machines above, the controller exposes its getItems handler rather than a
        // getAutomationItems one.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.REACTOR_CONTROLLER.get(),
                (be, side) -> be.getItems());
    }
}
