// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer (see README: stubs/).
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import standin.Game;

/** The client's player: shows what it is told, and closes menus on both sides when its screen closes. */
public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    /** Printed: a chat line, or the action bar when overlay is set. */
    @Override public void displayClientMessage(Component message, boolean overlay) {
        Game.message((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }

    /** Tells the server the menu is closed, then closes it here. */
    @Override public void closeContainer() {
        Game game = Game.current();
        ServerPlayer server = game == null ? null : game.player();
        if (server != null && server.containerMenu != null && containerMenu != null && server.containerMenu.containerId == containerMenu.containerId)
            server.doCloseContainer();
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }
}
