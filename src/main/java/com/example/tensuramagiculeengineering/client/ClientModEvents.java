/*
 * Client-only listener on the mod event bus that hooks the mod's content into client rendering
 * during loading. Each machine menu type is paired with its screen, two block entity types get
 * their renderers, and the conduit and capacitor cell blocks and the conduit items get colour
 * handlers. The registry holders are read with get() inside the handlers, when the registration
 * events fire.
 */
package com.example.tensuramagiculeengineering.client;

import com.example.tensuramagiculeengineering.block.CapacitorFill;
import com.example.tensuramagiculeengineering.registry.ModBlockEntities;
import com.example.tensuramagiculeengineering.registry.ModBlocks;
import com.example.tensuramagiculeengineering.registry.ModItems;
import com.example.tensuramagiculeengineering.registry.ModMenus;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "tensura_magicule_engineering", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class ClientModEvents {

    private ClientModEvents() {
    }

    /**
     * Each menu type maps to a factory that builds its screen from the menu, the player inventory
     * and the title.
     */
    @SubscribeEvent
    public static void onRegisterScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.MAGICULE_INFUSER.get(),
                (menu, inventory, title) -> new MagiculeInfuserScreen(menu, inventory, title));
        event.register(ModMenus.MAGICULE_EXTRACTOR.get(),
                (menu, inventory, title) -> new MagiculeExtractorScreen(menu, inventory, title));
        event.register(ModMenus.MAGICULE_CAPACITOR.get(),
                (menu, inventory, title) -> new MagiculeCapacitorScreen(menu, inventory, title));
        event.register(ModMenus.MAGICULE_REACTOR.get(),
                (menu, inventory, title) -> new MagiculeReactorScreen(menu, inventory, title));
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.MAGICULE_BARRIER.get(), MagiculeBarrierRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.MAGICULE_CAPACITOR_PORT.get(), MagiculeCapacitorRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterBlockColours(RegisterColorHandlersEvent.Block event) {
        // The tint ignores tint index and position: conduit blocks are shaded by their FILL value,
        // from brightness 0.35 when empty to full white at 15, and a state without FILL counts as
        // 15.
        event.register((state, tintGetter, pos, tintIndex) -> ConduitColours.tint(state),
                ModBlocks.MAGICULE_CONDUIT.get(), ModBlocks.MAGISTEEL_CONDUIT.get());
        event.register((state, tintGetter, pos, tintIndex) -> CapacitorFill.tint(state),
                ModBlocks.MAGICULE_CAPACITOR_CELL.get());
    }

    @SubscribeEvent
    public static void onRegisterItemColours(RegisterColorHandlersEvent.Item event) {
        // Items carry no fill state, so conduit items get opaque white, which as a multiplier
        // leaves the texture unchanged.
        event.register((stack, tintIndex) -> ConduitColours.itemTint(),
                ModItems.MAGICULE_CONDUIT.get(), ModItems.MAGISTEEL_CONDUIT.get());
    }
}
