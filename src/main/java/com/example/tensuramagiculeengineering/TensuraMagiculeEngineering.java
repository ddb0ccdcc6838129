/*
 * Mod entry point. The constructor registers blocks, items, block entities, menus and creative
 * tabs on the mod event bus, and then hooks a common-setup listener. That listener queues the rest
 * of start-up as one task: the magicule compat layer is initialised first, then the legacy config
 * directory is migrated and the config is loaded or created. Only after that are the infusion
 * recipes and the extraction table reloaded.
 */
package com.example.tensuramagiculeengineering;

import com.example.tensuramagiculeengineering.compat.TensuraMagicule;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.recipe.ExtractionRegistry;
import com.example.tensuramagiculeengineering.recipe.InfusionRecipeManager;
import com.example.tensuramagiculeengineering.registry.ModBlockEntities;
import com.example.tensuramagiculeengineering.registry.ModBlocks;
import com.example.tensuramagiculeengineering.registry.ModCreativeTabs;
import com.example.tensuramagiculeengineering.registry.ModItems;
import com.example.tensuramagiculeengineering.registry.ModMenus;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

@Mod(TensuraMagiculeEngineering.MODID)
public class TensuraMagiculeEngineering {
    public static final String MODID = "tensura_magicule_engineering";
    public static final Logger LOGGER = LogUtils.getLogger();

    public TensuraMagiculeEngineering(IEventBus modEventBus, ModContainer modContainer) {
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModMenus.register(modEventBus);
        ModCreativeTabs.register(modEventBus);

        modEventBus.addListener(this::commonSetup);

        LOGGER.info("Tensura Magicule Engineering loading...");
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork moves these steps out of the parallel setup pass. Inside the lambda they run
        // in sequence, so each step sees the work of the ones before it, and the reloads run after
        // the config is loaded.
        event.enqueueWork(() -> {
            TensuraMagicule.init();
            InfuserConfig.migrateLegacyDir();
            InfuserConfig.loadOrCreate();
            InfusionRecipeManager.reload();
            ExtractionRegistry.reload();
        });
    }
}
