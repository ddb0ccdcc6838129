/*
 * Connects the addon to JEI: JEI finds the class through the JeiPlugin annotation and identifies
 * it by UID. Its hooks then add one infusion category, load the recipes the infusion manager holds
 * at that moment into it, and link the Magicule Infuser item to that category as its station.
 */
package com.example.tensuramagiculeengineering.compat.jei;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.example.tensuramagiculeengineering.recipe.InfusionRecipe;
import com.example.tensuramagiculeengineering.recipe.InfusionRecipeManager;
import com.example.tensuramagiculeengineering.registry.ModBlocks;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * JEI plugin: registers the infusion recipe category, feeds it the addon's {@link InfusionRecipeManager}
 * recipes, and marks the Magicule Infuser block as its crafting station.
 */
@JeiPlugin
public class MagiculeInfuserJeiPlugin implements IModPlugin {

    private static final ResourceLocation UID =
            ResourceLocation.fromNamespaceAndPath("tensura_magicule_engineering", "jei");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new InfusionRecipeCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // List.copyOf takes an unmodifiable snapshot, so recipes the manager gains afterwards are
        // not in this list; it also throws if any element is null.
        List<InfusionRecipe> recipes = List.copyOf(InfusionRecipeManager.all());
        registration.addRecipes(InfusionRecipeCategory.TYPE, recipes);
        TensuraMagiculeEngineering.LOGGER.info(
                "[TensuraMagiculeEngineering] Registered {} recipe(s) with JEI.", recipes.size());
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Using the same TYPE constant as the category is what ties the infuser item to the
        // infusion recipes in JEI.
        registration.addRecipeCatalyst(new ItemStack(ModBlocks.MAGICULE_INFUSER.get()), InfusionRecipeCategory.TYPE);
    }
}
