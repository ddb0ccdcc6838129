// Stand-in for Minecraft's net.minecraft.world.item.ItemDisplayContext (see README: stubs/).
package net.minecraft.world.item;

public enum ItemDisplayContext {
    /**
     * Only FIXED exists here; the game's enum has many more display contexts.
     */
    FIXED
}
