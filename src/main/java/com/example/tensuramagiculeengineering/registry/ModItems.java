/*
 * Declares the mod's items in one deferred item register under the tensura_magicule_engineering
 * namespace. These are sixteen block items, each tied to the matching block holder from ModBlocks
 * under the same name, plus three crystal items built from shared properties. Nothing reaches the
 * game's item registry until register hands the register to the mod event bus. Until then each
 * field is only a holder. Loading this class reads the ModBlocks holders, which loads that class
 * too.
 */
package com.example.tensuramagiculeengineering.registry;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    /**
     * Entries are queued in field order as the class initializes. Calling get on any holder before
     * the item registry event has run fails, because the item does not exist yet.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("tensura_magicule_engineering");

    /**
     * registerSimpleBlockItem names the item after its first argument and delays building the
     * BlockItem until registration, when the ModBlocks holder is resolved. The block must
     * therefore be registered too, or that lookup fails.
     */
    public static final DeferredItem<BlockItem> MAGICULE_INFUSER = ITEMS.registerSimpleBlockItem("magicule_infuser", ModBlocks.MAGICULE_INFUSER);
    public static final DeferredItem<BlockItem> MAGICULE_BARRIER = ITEMS.registerSimpleBlockItem("magicule_barrier", ModBlocks.MAGICULE_BARRIER);
    public static final DeferredItem<BlockItem> MAGICULE_EXTRACTOR = ITEMS.registerSimpleBlockItem("magicule_extractor", ModBlocks.MAGICULE_EXTRACTOR);
    public static final DeferredItem<BlockItem> INFUSED_MAGICULE_EXTRACTOR = ITEMS.registerSimpleBlockItem("infused_magicule_extractor", ModBlocks.INFUSED_MAGICULE_EXTRACTOR);
    public static final DeferredItem<BlockItem> MAGICULE_CONDUIT = ITEMS.registerSimpleBlockItem("magicule_conduit", ModBlocks.MAGICULE_CONDUIT);
    public static final DeferredItem<BlockItem> MAGISTEEL_CONDUIT = ITEMS.registerSimpleBlockItem("magisteel_conduit", ModBlocks.MAGISTEEL_CONDUIT);
    public static final DeferredItem<BlockItem> RESTORATION_POD = ITEMS.registerSimpleBlockItem("restoration_pod", ModBlocks.RESTORATION_POD);
    public static final DeferredItem<BlockItem> MAGICULE_CAPACITOR_CASING = ITEMS.registerSimpleBlockItem("magicule_capacitor_casing", ModBlocks.MAGICULE_CAPACITOR_CASING);
    public static final DeferredItem<BlockItem> MAGICULE_CAPACITOR_CELL = ITEMS.registerSimpleBlockItem("magicule_capacitor_cell", ModBlocks.MAGICULE_CAPACITOR_CELL);
    public static final DeferredItem<BlockItem> MAGICULE_CAPACITOR_GLASS = ITEMS.registerSimpleBlockItem("magicule_capacitor_glass", ModBlocks.MAGICULE_CAPACITOR_GLASS);
    public static final DeferredItem<BlockItem> MAGICULE_CAPACITOR_PORT = ITEMS.registerSimpleBlockItem("magicule_capacitor_port", ModBlocks.MAGICULE_CAPACITOR_PORT);
    public static final DeferredItem<BlockItem> REACTOR_CASING = ITEMS.registerSimpleBlockItem("reactor_casing", ModBlocks.REACTOR_CASING);
    public static final DeferredItem<BlockItem> REACTOR_GLASS = ITEMS.registerSimpleBlockItem("reactor_glass", ModBlocks.REACTOR_GLASS);
    public static final DeferredItem<BlockItem> RESONANCE_COIL = ITEMS.registerSimpleBlockItem("resonance_coil", ModBlocks.RESONANCE_COIL);
    public static final DeferredItem<BlockItem> REACTOR_PORT = ITEMS.registerSimpleBlockItem("reactor_port", ModBlocks.REACTOR_PORT);
    public static final DeferredItem<BlockItem> REACTOR_CONTROLLER = ITEMS.registerSimpleBlockItem("reactor_controller", ModBlocks.REACTOR_CONTROLLER);

    /**
     * The three crystal tiers differ only in rarity: low is UNCOMMON, medium is RARE and high is
     * EPIC, which changes the color of the item's name.
     */
    public static final DeferredItem<Item> INFUSED_LOW_QUALITY_MAGIC_CRYSTAL = ITEMS.registerSimpleItem(
            "infused_low_quality_magic_crystal",
            infused(Rarity.UNCOMMON)
    );

    public static final DeferredItem<Item> INFUSED_MEDIUM_QUALITY_MAGIC_CRYSTAL = ITEMS.registerSimpleItem(
            "infused_medium_quality_magic_crystal",
            infused(Rarity.RARE)
    );

    public static final DeferredItem<Item> INFUSED_HIGH_QUALITY_MAGIC_CRYSTAL = ITEMS.registerSimpleItem(
            "infused_high_quality_magic_crystal",
            infused(Rarity.EPIC)
    );

    private ModItems() {
    }

    /**
     * Each call builds a new Properties object, so the three crystals never share one builder.
     * Setting the glint override to true makes the item render with the enchantment shimmer
     * whether or not it carries enchantments.
     */
    private static Item.Properties infused(Rarity rarity) {
        return new Item.Properties()
                .rarity(rarity)
                .component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
    }

    /**
     * Call this with the mod event bus during mod construction. Without it none of the holders
     * above ever resolve.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
