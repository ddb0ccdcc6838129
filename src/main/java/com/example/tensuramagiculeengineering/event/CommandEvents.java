/*
 * Registers the tme command when RegisterCommandsEvent fires. The tree is the literal tme with one
 * child, reload; the permission check sits on tme, so it also guards reload. Running reload
 * rereads the config, then the infusion recipes, then the extraction entries, re-arms the
 * contamination warning and reports the two counts.
 */
package com.example.tensuramagiculeengineering.event;

import com.example.tensuramagiculeengineering.block.ReactorContamination;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.recipe.ExtractionRegistry;
import com.example.tensuramagiculeengineering.recipe.InfusionRecipeManager;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * The {@code /tme} command. {@code /tme reload} (operators only) rereads config.json, recipes.json and
 * extraction.json without a restart, and re-arms the missing contamination effect warning.
 */
@EventBusSubscriber(modid = "tensura_magicule_engineering")
public final class CommandEvents {

    private CommandEvents() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // tme on its own has no executes, so only tme reload runs anything.
        event.getDispatcher().register(Commands.literal("tme")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("reload")
                        .executes(context -> {
                            // The config is reread first, before either recipe source.
                            InfuserConfig.loadOrCreate();
                            // Each reload returns a count that ends up in the success message.
                            int recipes = InfusionRecipeManager.reload();
                            int entries = ExtractionRegistry.reload();
                            ReactorContamination.resetWarning();
                            // The counts fill the translation's placeholders in order, recipes
                            // then entries; true makes the message also go to other operators and
                            // the log.
                            context.getSource().sendSuccess(() -> Component.translatable(
                                    "message.tensura_magicule_engineering.reloaded", recipes, entries), true);
                            // The command result is 1 whatever the counts.
                            return 1;
                        })));
    }
}
