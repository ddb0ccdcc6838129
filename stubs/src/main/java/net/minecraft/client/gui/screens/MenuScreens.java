// Stand-in for Minecraft's net.minecraft.client.gui.screens.MenuScreens (see README: stubs/).
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Which screen shows which menu type, filled by RegisterMenuScreensEvent. */
public class MenuScreens {
    static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    /** Plumbing (the game does this on the open-screen packet): shows the client menu in its registered screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void open(AbstractContainerMenu menu, Component title) {
        ScreenConstructor constructor = SCREENS.get(menu.getType());
        if (constructor == null) throw new IllegalStateException("No screen registered for menu type " + menu.getType());
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(constructor.create(menu, minecraft.player.getInventory(), title));
    }

    /** Plumbing: the registry RegisterMenuScreensEvent fills. */
    public static Map<MenuType<?>, ScreenConstructor<?, ?>> registry() {
        return SCREENS;
    }

    /** The game also bounds U by MenuAccess&lt;T&gt;; javac cannot then type the mod's implicit lambdas, so it is left out. */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
