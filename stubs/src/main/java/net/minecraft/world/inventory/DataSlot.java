// Stand-in for Minecraft's net.minecraft.world.inventory.DataSlot (see README: stubs/).
package net.minecraft.world.inventory;

/** One int a menu sends to its client copy; it arrives as a 16-bit short. */
public abstract class DataSlot {
    /**
     * Unlike the game's DataSlot, this one keeps no last-sent value, so it cannot report whether
     * it changed.
     */
    public abstract int get();

    public abstract void set(int value);
}
