package com.example.tensuramagiculeengineering.recipe;

import com.example.tensuramagiculeengineering.config.InfuserConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * One magicule extraction entry loaded from {@code extraction.json}. Breaking an
 * item down in the Magicule Extractor gives its magicule, after
 * {@code extractorEfficiency}, and takes {@code extractorSpeed} times as long.
 *
 * @param id a label, purely for the log and JEI
 * @param inputItem registry id of the item to extract from
 * @param inputCount how many that costs
 * @param magicule magicule produced, before {@code extractorEfficiency}
 * @param time ticks, before {@code extractorSpeed}
 */
public record ExtractionEntry(String id, String inputItem, int inputCount, double magicule, int time)
{
    /** True if {@code stack} is enough to run this entry. */
    public boolean matches(final ItemStack stack)
    {
        // A stack larger than inputCount still matches. Only the minimum is checked.
        return this.matchesItem(stack) && stack.getCount() >= this.inputCount;
    }

    /** True if {@code stack} is this entry's item, whatever the count. */
    public boolean matchesItem(final ItemStack stack)
    {
        if (stack.isEmpty())
        {
            return false;
        }
        final ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // This compares the full namespace:path text, so inputItem matches only when written in
        // exactly that form.
        return key.toString().equals(this.inputItem);
    }

    /** Magicule this run yields, efficiency applied. */
    public double effectiveMagicule()
    {
        // The config is read on every call, so changing extractorEfficiency takes effect without
        // reloading the entries.
        return this.magicule * InfuserConfig.extractorEfficiency;
    }

    /** Ticks this run takes, speed applied. */
    public int effectiveTime()
    {
        // For example, time 100 at speed 0.5 gives 50 ticks. The floor of 1 means a speed of 0
        // never yields a zero-tick run.
        return Math.max(1, (int) Math.round(this.time * InfuserConfig.extractorSpeed));
    }
}
