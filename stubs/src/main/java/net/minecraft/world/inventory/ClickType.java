// Stand-in for Minecraft's net.minecraft.world.inventory.ClickType (see README: stubs/).
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
