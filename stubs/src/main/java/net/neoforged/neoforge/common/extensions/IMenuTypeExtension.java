// Stand-in for NeoForge's net.neoforged.neoforge.common.extensions.IMenuTypeExtension (see README: stubs/).
package net.neoforged.neoforge.common.extensions;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.IContainerFactory;

public interface IMenuTypeExtension<T> {
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new MenuType<>(factory);
    }

    /** The client's copy of the menu, made from the extra data the server wrote when opening it. */
    T create(int windowId, Inventory playerInv, RegistryFriendlyByteBuf extraData);
}
