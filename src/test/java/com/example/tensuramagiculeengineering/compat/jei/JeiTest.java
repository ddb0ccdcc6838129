/*
 * Checks the JEI integration. A single infusion category lists exactly the recipes
 * InfusionRecipeManager loaded and names the infuser as its one catalyst. Its layout gives an
 * input and an output slot carrying the recipe's items and counts, and it paints the cost and time
 * rows. Recipe ids are turned into valid resource locations for the category's registry names.
 * Rendering is checked by scanning the drawn image for pixels that differ from the background.
 */
package com.example.tensuramagiculeengineering.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tensuramagiculeengineering.recipe.InfusionRecipe;
import com.example.tensuramagiculeengineering.recipe.InfusionRecipeManager;
import com.example.tensuramagiculeengineering.registry.ModItems;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.library.JeiRuntime;
import mezz.jei.library.RecipeLayout;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

class JeiTest {
    private Game game;

    @AfterEach
    void stop() {
        game.stop();
    }

    @Test
    void infusionCategoryListsTheLoadedRecipesDrawsCostAndTimeAndNamesTheInfuser(@TempDir Path dir) {
        game = Game.start(dir, true);
        JeiRuntime jei = JeiRuntime.get();
        IRecipeCategory<InfusionRecipe> category = category(jei);
        List<InfusionRecipe> recipes = jei.recipes(InfusionRecipeCategory.TYPE);
        // JEI must return the recipes in the manager's order, because recipes 0 and 2 are picked
        // by index below.
        assertEquals(3, recipes.size());
        assertEquals(InfusionRecipeManager.all(), recipes);
        List<ItemStack> catalysts = jei.catalysts(InfusionRecipeCategory.TYPE);
        assertEquals(1, catalysts.size());
        assertTrue(catalysts.get(0).is(ModItems.MAGICULE_INFUSER.get()));

        // Slot 0 holds the input crystal and slot 1 the infused output.
        List<RecipeLayout.Slot> slots = new RecipeLayout<>(category, recipes.get(0)).slots();
        assertEquals(RecipeIngredientRole.INPUT, slots.get(0).role);
        assertTrue(slots.get(0).stacks.get(0).is(
                BuiltInRegistries.ITEM.get(ResourceLocation.parse("tensura:low_quality_magic_crystal"))));
        assertEquals(RecipeIngredientRole.OUTPUT, slots.get(1).role);
        assertTrue(slots.get(1).stacks.get(0).is(ModItems.INFUSED_LOW_QUALITY_MAGIC_CRYSTAL.get()));

        // cost 50,000 in 6.0s against 1,500,000 in 16.0s: both rows painted, the longer texts reach further
        int[] low = textExtent(category, recipes.get(0));
        int[] high = textExtent(category, recipes.get(2));
        assertTrue(low[0] > 0 && low[1] > 0);
        assertTrue(high[0] > low[0]);
        assertTrue(high[1] > low[1]);
    }

    @Test
    void recipeWithAnOddIdGetsAValidNameAndItsCountsReachTheSlots(@TempDir Path dir) throws IOException {
        // Written before the game starts, so the recipe file is read at start-up and this recipe
        // comes first in the list.
        Path file = dir.resolve("config/tensura_magicule_engineering/recipes.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, """
                {"recipes": [{"id": "Odd Recipe #1", "magicule": 10,
                  "input": {"item": "tensura:low_quality_magic_crystal", "count": 4},
                  "output": {"item": "tensura_magicule_engineering:infused_low_quality_magic_crystal", "count": 2}}]}
                """);
        game = Game.start(dir, true);
        IRecipeCategory<InfusionRecipe> category = category(JeiRuntime.get());
        InfusionRecipe recipe = JeiRuntime.get().recipes(InfusionRecipeCategory.TYPE).get(0);
        // The id is lowercased and each space and '#' becomes an underscore, so "Odd Recipe #1"
        // becomes odd_recipe__1; the double underscore comes from the space followed by '#'.
        assertEquals(ResourceLocation.fromNamespaceAndPath("tensura_magicule_engineering", "odd_recipe__1"),
                category.getRegistryName(recipe));
        List<RecipeLayout.Slot> slots = new RecipeLayout<>(category, recipe).slots();
        // Counts from the file carry over to the slot stacks: four in, two out.
        assertEquals(4, slots.get(0).stacks.get(0).getCount());
        assertEquals(2, slots.get(1).stacks.get(0).getCount());
    }

    @SuppressWarnings("unchecked")
    private static IRecipeCategory<InfusionRecipe> category(JeiRuntime jei) {
        // Confirms the single category is the infusion one, which backs the unchecked cast below.
        assertEquals(1, jei.categories().size());
        assertEquals(InfusionRecipeCategory.TYPE, jei.categories().get(0).getRecipeType());
        return (IRecipeCategory<InfusionRecipe>) jei.categories().get(0);
    }

    /** How far right the cost row (GUI y 32..41) and the time row (42..51) are painted over the background. */
    private static int[] textExtent(IRecipeCategory<InfusionRecipe> category, InfusionRecipe recipe) {
        // Sized to the category, so its background covers the whole image.
        GuiGraphics graphics = new GuiGraphics(category.getWidth(), category.getHeight());
        new RecipeLayout<>(category, recipe).draw(graphics, 0, 0, 0, 0);
        BufferedImage image = graphics.image();
        int[] extent = new int[2];
        for (int row = 0; row < 2; row++) {
            // Rows are given in GUI units and the image holds PIXELS pixels per unit, so each
            // 10-unit row spans 10 * PIXELS image rows.
            for (int y = (32 + 10 * row) * GuiGraphics.PIXELS; y < (42 + 10 * row) * GuiGraphics.PIXELS; y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    // Any pixel that differs from the background colour counts. The extent is one
                    // past the rightmost such x, so 0 means nothing was painted on that row.
                    if (image.getRGB(x, y) != 0xFFC6C6C6) extent[row] = Math.max(extent[row], x + 1);
                }
            }
        }
        // Index 0 is the cost row and index 1 the time row, both measured in image pixels.
        return extent;
    }
}
