// Stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu (see README: stubs/).
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

/** Only its constant is used: the block texture atlas. */
public class InventoryMenu {
    public static final ResourceLocation BLOCK_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
}
