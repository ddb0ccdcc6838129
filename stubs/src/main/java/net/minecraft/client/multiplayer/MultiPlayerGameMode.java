// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode (see README: stubs/).
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

import standin.Game;

/** The client's clicks, sent to the server's copy of the open menu, whose changes then come back. */
public class MultiPlayerGameMode {
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = serverMenu(containerId);
        if (menu == null) return;
        ServerPlayer server = Game.current().player();
        if (menu.clickMenuButton(server, buttonId)) server.broadcastChanges();
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        AbstractContainerMenu menu = serverMenu(containerId);
        if (menu == null) return;
        ServerPlayer server = Game.current().player();
        menu.clicked(slotId, mouseButton, clickType, server);
        server.broadcastChanges();
    }

    /** The server's copy of the menu the click was for; one the player can no longer use is closed, and takes no click. */
    private static AbstractContainerMenu serverMenu(int containerId) {
        Game game = Game.current();
        AbstractContainerMenu menu = game == null ? null : game.player().containerMenu;
        if (menu == null || menu.containerId != containerId) return null;
        if (menu.stillValid(game.player())) return menu;
        game.player().closeContainer();
        return null;
    }
}
