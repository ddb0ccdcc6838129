// Stand-in for NeoForge's net.neoforged.neoforge.items.IItemHandlerModifiable (see README: stubs/).
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, ItemStack stack);
}
