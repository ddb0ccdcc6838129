// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredBlock (see README: stubs/).
package net.neoforged.neoforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class DeferredBlock<T extends Block> extends DeferredHolder<Block, T> implements ItemLike {
    protected DeferredBlock(ResourceKey<Block> key) {
        super(key);
    }

    public static <T extends Block> DeferredBlock<T> createBlock(net.minecraft.resources.ResourceLocation name) {
        return new DeferredBlock<>(ResourceKey.create(Registries.BLOCK, name));
    }

    @Override public Item asItem() { return get().asItem(); }
}
