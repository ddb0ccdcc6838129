package com.example.tensuramagiculeengineering.recipe;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * One Magicule Infuser recipe loaded from {@code recipes.json}.
 *
 * @param id a label, purely for the log and JEI
 * @param inputItem registry id of the item infused
 * @param inputCount how many one craft takes
 * @param magicule magicule spent from the buffer when the craft completes
 * @param time ticks one craft takes
 * @param outputItem registry id of the item made
 * @param outputCount how many one craft makes
 */
public record InfusionRecipe(String id, String inputItem, int inputCount, double magicule, int time,
                             String outputItem, int outputCount)
{
    /** True if {@code stack} is enough to run this recipe. */
    public boolean matches(final ItemStack stack)
    {
        return this.matchesItem(stack) && stack.getCount() >= this.inputCount;
    }

    /** True if {@code stack} is this recipe's input item, whatever the count. */
    public boolean matchesItem(final ItemStack stack)
    {
        if (stack.isEmpty())
        {
            return false;
        }
        final ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return key.toString().equals(this.inputItem);
    }
}
