/*
 * Registers the mod's four menu types (infuser, extractor, capacitor and reactor) in a deferred
 * menu register under the same namespace as the items. Each type is built inside a supplier, so it
 * is created only when the menu registry event fires, after register has attached the register to
 * the mod event bus.
 */
package com.example.tensuramagiculeengineering.registry;

import com.example.tensuramagiculeengineering.menu.MagiculeCapacitorMenu;
import com.example.tensuramagiculeengineering.menu.MagiculeExtractorMenu;
import com.example.tensuramagiculeengineering.menu.MagiculeInfuserMenu;
import com.example.tensuramagiculeengineering.menu.MagiculeReactorMenu;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "tensura_magicule_engineering");

    /**
     * IMenuTypeExtension.create takes a factory given the window id, player inventory and a
     * network buffer, so the client-side menu can read extra data the server writes when opening
     * it. Each menu class must offer a constructor of that shape.
     */
    public static final Supplier<MenuType<MagiculeInfuserMenu>> MAGICULE_INFUSER = MENUS.register(
            "magicule_infuser",
            () -> IMenuTypeExtension.create(MagiculeInfuserMenu::new)
    );

    public static final Supplier<MenuType<MagiculeExtractorMenu>> MAGICULE_EXTRACTOR = MENUS.register(
            "magicule_extractor",
            () -> IMenuTypeExtension.create(MagiculeExtractorMenu::new)
    );

    public static final Supplier<MenuType<MagiculeCapacitorMenu>> MAGICULE_CAPACITOR = MENUS.register(
            "magicule_capacitor",
            () -> IMenuTypeExtension.create(MagiculeCapacitorMenu::new)
    );

    public static final Supplier<MenuType<MagiculeReactorMenu>> MAGICULE_REACTOR = MENUS.register(
            "magicule_reactor",
            () -> IMenuTypeExtension.create(MagiculeReactorMenu::new)
    );

    private ModMenus() {
    }

    /**
     * Call this with the mod event bus. Until then, get on any of these suppliers has no
     * registered type to return.
     */
    public static void register(IEventBus bus) {
        MENUS.register(bus);
    }
}
