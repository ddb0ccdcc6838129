// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries (see README: stubs/).
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jetbrains.annotations.Nullable;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = create(Registries.BLOCK, "air");
    public static final Registry<Item> ITEM = create(Registries.ITEM, "air");
    public static final Registry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT, null);
    /**
     * Entity types get no default name here, whereas the game's entity type registry defaults to
     * minecraft:pig.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE, null);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE, null);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<MenuType<?>> MENU = create(Registries.MENU, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB, null);

    /** Plumbing: the registries in the order mods fill them (blocks and items first, as NeoForge does). */
    public static final List<Registry<?>> ORDER = List.of(BLOCK, ITEM, MOB_EFFECT, ENTITY_TYPE, PARTICLE_TYPE,
            BLOCK_ENTITY_TYPE, MENU, CREATIVE_MODE_TAB);

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key, @Nullable String defaultName) {
        return new Registry<>(key, defaultName == null ? null : ResourceLocation.withDefaultNamespace(defaultName));
    }

    /** Plumbing (the game's bootstrap): registers the vanilla entries once, and forgets what mods added before. */
    public static void bootStrap() {
        // Naming these constants only makes their classes initialise; the game's bootstrap then
        // freezes its registries, which this one resets instead.
        List.of(Blocks.AIR, Items.AIR, EntityType.PLAYER, ParticleTypes.END_ROD);
        ORDER.forEach(Registry::resetToBuiltIn);
    }
}
