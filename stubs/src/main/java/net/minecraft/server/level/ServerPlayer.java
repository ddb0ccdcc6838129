// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (see README: stubs/).
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** The player as the server keeps it. What it is sent goes to the client's local player, as packets would. */
public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private int containerCounter;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    /** An operator's command source (single player with cheats on). */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, 4); }

    public void sendSystemMessage(Component message) { displayClientMessage(message, false); }

    @Override public void displayClientMessage(Component message, boolean overlay) {
        LocalPlayer client = Minecraft.getInstance().player;
        if (client != null) client.displayClientMessage(message, overlay);
    }

    /** Closes an open menu whose block is gone or out of reach, as the game checks each tick. */
    @Override public void tick() {
        super.tick();
        if (containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
    }

    /**
     * Makes the server menu from the provider, then the client's copy from its menu type and the written buffer,
     * shows it in its screen, and sends the menu's contents.
     */
    @SuppressWarnings("rawtypes")
    @Override public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(level().registryAccess());
        extraDataWriter.accept(buf);
        containerMenu = menu;
        LocalPlayer client = Minecraft.getInstance().player;
        if (client != null) {
            client.containerMenu = (AbstractContainerMenu) ((MenuType) menu.getType()).create(containerCounter, client.getInventory(), buf);
            MenuScreens.open(client.containerMenu, provider.getDisplayName());
        }
        broadcastChanges();
        return OptionalInt.of(containerCounter);
    }

    /** Closes the menu here and on the client. */
    @Override public void closeContainer() {
        LocalPlayer client = Minecraft.getInstance().player;
        if (client != null && client.containerMenu != null) client.clientSideCloseContainer();
        doCloseContainer();
    }

    public void doCloseContainer() {
        super.closeContainer();
    }

    /**
     * Plumbing (the server's end of a tick or of a click): sends the open menu's changes to the client's copy, and
     * the inventory, creative flag and position to the local player.
     */
    public void broadcastChanges() {
        LocalPlayer client = Minecraft.getInstance().player;
        if (client == null) return;
        if (containerMenu != null && client.containerMenu != null && client.containerMenu.containerId == containerMenu.containerId)
            containerMenu.broadcastChanges(client.containerMenu);
        Inventory mine = getInventory();
        Inventory theirs = client.getInventory();
        for (int i = 0; i < mine.getContainerSize(); i++) {
            if (!ItemStack.matches(mine.getItem(i), theirs.getItem(i))) theirs.setItem(i, mine.getItem(i).copy());
        }
        theirs.selected = mine.selected;
        client.getAbilities().instabuild = getAbilities().instabuild;
        client.setPos(position());
    }
}
