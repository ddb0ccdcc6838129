/*
 * Describes to JEI how one infusion recipe is laid out and drawn in a fixed 140 by 52 panel. JEI
 * asks the category for its type, title, size and icon, calls setRecipe per recipe to place the
 * input and output slots, then calls draw to paint the animated arrow and the cost and time lines.
 * Recipe item ids are strings resolved through the item registry, and recipe ids are rewritten
 * into a legal path to form each recipe's registry name under the mod's namespace.
 */
package com.example.tensuramagiculeengineering.compat.jei;

import com.example.tensuramagiculeengineering.recipe.InfusionRecipe;
import com.example.tensuramagiculeengineering.registry.ModBlocks;

import java.util.Locale;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * JEI category for the Magicule Infuser ({@link InfusionRecipe}). Shows one input, one output, the
 * progress arrow and the magicule cost / duration.
 *
 * <p>Registered by {@link MagiculeInfuserJeiPlugin}.</p>
 */
public class InfusionRecipeCategory implements IRecipeCategory<InfusionRecipe> {

    /**
     * Key shared with the plugin, which uses this same constant both to add recipes and to attach
     * the infuser catalyst.
     */
    public static final RecipeType<InfusionRecipe> TYPE =
            RecipeType.create("tensura_magicule_engineering", "infusion", InfusionRecipe.class);

    private static final int WIDTH = 140;
    private static final int HEIGHT = 52;
    /**
     * Coordinates are relative to the panel's top-left corner: input at x 12, arrow at 36 and
     * output at 70, all on row 8, leaving room below for the text lines at y 32 and 42.
     */
    private static final int INPUT_X = 12;
    private static final int INPUT_Y = 8;
    private static final int ARROW_X = 36;
    private static final int ARROW_Y = 8;
    private static final int OUTPUT_X = 70;
    private static final int OUTPUT_Y = 8;
    private static final int TEXT_X = 6;
    /**
     * Colour values passed to drawString; the cost line uses TEXT_MAIN and the time line TEXT_DIM.
     */
    private static final int TEXT_MAIN = 0xFF3C3C3C;
    private static final int TEXT_DIM = 0xFF6E6E6E;

    private final IDrawableAnimated arrow;
    private final IDrawable icon;

    public InfusionRecipeCategory(IGuiHelper helper) {
        // The arrow's animation loops over 60 ticks for every recipe, so it does not follow the
        // recipe's own time.
        this.arrow = helper.createAnimatedRecipeArrow(60);
        this.icon = helper.createDrawableItemLike(ModBlocks.MAGICULE_INFUSER.get());
    }

    @Override
    public RecipeType<InfusionRecipe> getRecipeType() {
        return TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("gui.tensura_magicule_engineering.jei.title");
    }

    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, InfusionRecipe recipe, IFocusGroup focuses) {
        builder.addSlot(RecipeIngredientRole.INPUT, INPUT_X, INPUT_Y)
                .setStandardSlotBackground()
                .addItemStack(stackOf(recipe.inputItem(), recipe.inputCount()));

        builder.addSlot(RecipeIngredientRole.OUTPUT, OUTPUT_X, OUTPUT_Y)
                .setOutputSlotBackground()
                .addItemStack(stackOf(recipe.outputItem(), recipe.outputCount()));
    }

    @Override
    public void draw(InfusionRecipe recipe, IRecipeSlotsView slots, GuiGraphics g, double mouseX, double mouseY) {
        arrow.draw(g, ARROW_X, ARROW_Y);

        Font font = Minecraft.getInstance().font;
        // Rounds the cost to a whole number and groups thousands with commas under Locale.ROOT, so
        // 12345.6 shows as 12,346 whatever the player's locale.
        g.drawString(font, Component.translatable("gui.tensura_magicule_engineering.jei.cost",
                String.format(Locale.ROOT, "%,d", Math.round(recipe.magicule()))), TEXT_X, 32, TEXT_MAIN, false);
        g.drawString(font, Component.translatable("gui.tensura_magicule_engineering.jei.time",
                seconds(recipe.time())), TEXT_X, 42, TEXT_DIM, false);
    }

    @Override
    public ResourceLocation getRegistryName(InfusionRecipe recipe) {
        return ResourceLocation.tryBuild("tensura_magicule_engineering", sanitize(recipe.id()));
    }

    /** Recipe ids may contain characters that are illegal in a ResourceLocation path. */
    private static String sanitize(String id) {
        // Lowercases first, then turns anything outside a-z, 0-9, slash, dot, underscore and
        // hyphen into an underscore, so "Iron Ingot#2" becomes "iron_ingot_2".
        return id.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_");
    }

    private static String seconds(int ticks) {
        // Converts game ticks at 20 per second into seconds with one decimal, so 130 ticks gives
        // "6.5".
        return String.format(Locale.ROOT, "%.1f", ticks / 20.0);
    }

    /** Looks the item up in the item registry; an unknown id gives an empty stack. */
    private static ItemStack stackOf(String id, int count) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        // tryParse yields null for a malformed id, and the containsKey check keeps an unregistered
        // id from resolving to the registry's default item, so both cases fall through to an empty
        // slot.
        if (rl != null && BuiltInRegistries.ITEM.containsKey(rl)) {
            Item item = BuiltInRegistries.ITEM.get(rl);
            return new ItemStack(item, count);
        }
        return ItemStack.EMPTY;
    }
}
