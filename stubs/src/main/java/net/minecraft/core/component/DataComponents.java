// Stand-in for Minecraft's net.minecraft.core.component.DataComponents (see README: stubs/).
package net.minecraft.core.component;

import net.minecraft.world.item.Rarity;

/**
 * Unlike the game's types, these are never registered.
 */
public final class DataComponents {
    public static final DataComponentType<Integer> MAX_STACK_SIZE = new DataComponentType<>();
    public static final DataComponentType<Rarity> RARITY = new DataComponentType<>();
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = new DataComponentType<>();

    private DataComponents() {
    }
}
