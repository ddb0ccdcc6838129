// Stand-in for Minecraft's net.minecraft.world.item.Items (see README: stubs/).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items the host itself needs. */
public final class Items {
    /**
     * Air is a BlockItem in this stub; Minecraft's air item is not.
     */
    public static final Item AIR = register("air", new BlockItem(Blocks.AIR, new Item.Properties()));
    public static final Item STONE = register("stone", new BlockItem(Blocks.STONE, new Item.Properties()));

    private Items() {
    }

    private static Item register(String name, Item item) {
        if (item instanceof BlockItem blockItem) Item.BY_BLOCK.put(blockItem.getBlock(), item);
        return Registry.register(BuiltInRegistries.ITEM, name, item);
    }
}
