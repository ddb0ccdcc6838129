/*
 * Loads magicule extraction entries from a JSON file in the config directory into one shared
 * static list, and answers first-match lookups by item stack. reload clears the list and writes
 * the default file if none exists. load then accepts either a bare array or an object holding an
 * "extraction" array, and parse turns each element into an ExtractionEntry, logging and skipping
 * elements that are malformed or name an unknown item. Lookups scan the list in file order, so
 * when several entries fit one stack the earliest wins.
 */
package com.example.tensuramagiculeengineering.recipe;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Reads extraction.json and answers lookups.
 */
public final class ExtractionRegistry
{
    /**
     * The one list that reload fills and every lookup reads; it is never replaced, only cleared
     * and refilled.
     */
    private static final List<ExtractionEntry> ENTRIES = new ArrayList<>();

    private ExtractionRegistry()
    {
    }

    /** All entries in file order, for JEI. */
    public static List<ExtractionEntry> all()
    {
        // Hands out the live list itself, not a copy, so a later reload changes what callers
        // holding it see.
        return ENTRIES;
    }

    /**
     * Returns the first entry whose item matches and whose count is at least its inputCount. A
     * single item against an entry needing 2 gives no match here, though findForItem would still
     * return that entry.
     */
    public static ExtractionEntry find(final ItemStack input)
    {
        for (final ExtractionEntry e : ENTRIES)
        {
            if (e.matches(input))
            {
                return e;
            }
        }
        // Null when the list is empty or nothing fits, so callers must check.
        return null;
    }

    /** Any count of this item. */
    public static ExtractionEntry findForItem(final ItemStack input)
    {
        // Count is ignored, so this can tell which entry an item belongs to even when the stack is
        // too small to run it.
        for (final ExtractionEntry e : ENTRIES)
        {
            if (e.matchesItem(input))
            {
                return e;
            }
        }
        return null;
    }

    public static Path file()
    {
        // Resolved on every call, so the path follows whatever configDir returns at that moment.
        return InfuserConfig.configDir().resolve("extraction.json");
    }

    /**
     * Clears, rereads, installs defaults on first run.
     * @return entries now loaded
     */
    public static int reload()
    {
        // Cleared first, so a failed reload leaves only what was parsed before the failure, never
        // entries from the previous load.
        ENTRIES.clear();
        final Path file = file();
        try
        {
            // Makes sure the folder exists so writing the default file on first run does not fail.
            Files.createDirectories(file.getParent());
            if (Files.notExists(file))
            {
                // An existing file is never overwritten, so user edits survive; deleting the file
                // brings the defaults back on the next reload.
                Files.writeString(file, defaultFile());
                TensuraMagiculeEngineering.LOGGER.info(
                        "[TensuraMagiculeEngineering] Wrote default extraction entries to {}", file);
            }
            load(file);
        }
        catch (final Exception ex)
        {
            // Any failure, including unreadable files or bad JSON, is caught here so reload never
            // throws; the returned count then reflects only what loaded before it, often zero.
            TensuraMagiculeEngineering.LOGGER.error(
                    "[TensuraMagiculeEngineering] Failed to read {}", file, ex);
        }
        TensuraMagiculeEngineering.LOGGER.info(
                "[TensuraMagiculeEngineering] Loaded {} extraction entr(ies).", ENTRIES.size());
        return ENTRIES.size();
    }

    private static void load(final Path file) throws IOException
    {
        // The whole file is parsed at once, so a syntax error throws here and empties the result.
        final JsonElement root = JsonParser.parseString(Files.readString(file));
        final JsonArray entries;
        if (root.isJsonArray())
        {
            entries = root.getAsJsonArray();
        }
        else if (root.isJsonObject() && root.getAsJsonObject().has("extraction"))
        {
            // If "extraction" holds something other than an array, this cast throws and reload
            // logs the failure.
            entries = root.getAsJsonObject().getAsJsonArray("extraction");
        }
        else
        {
            TensuraMagiculeEngineering.LOGGER.error(
                    "[TensuraMagiculeEngineering] {} has no \"extraction\" array.", file);
            // The list stays empty in this case.
            return;
        }
        for (int i = 0; i < entries.size(); i++)
        {
            // The index is passed so elements without an id still get a distinct label.
            parse(entries.get(i), i);
        }
    }

    private static void parse(final JsonElement element, final int index)
    {
        // One-based fallback label: the third element with no id is logged as entry_3.
        String id = "entry_" + (index + 1);
        try
        {
            final JsonObject json = element.getAsJsonObject();
            if (json.has("id"))
            {
                id = json.get("id").getAsString();
            }
            // A missing input object, item or magicule throws and is caught below; count and time
            // are optional and default to 1 and 100.
            final JsonObject input = json.getAsJsonObject("input");
            final String inputItem = input.get("item").getAsString();
            final int inputCount = input.has("count") ? input.get("count").getAsInt() : 1;
            final double magicule = json.get("magicule").getAsDouble();
            final int time = json.has("time") ? json.get("time").getAsInt() : 100;

            // Unknown items (e.g. when Tensura is not installed) are skipped
            // with a warning rather than failing silently.
            final ResourceLocation rl = ResourceLocation.tryParse(inputItem);
            // tryParse gives null for a malformed id, so malformed and well-formed but
            // unregistered ids are both dropped here.
            if (rl == null || !BuiltInRegistries.ITEM.containsKey(rl))
            {
                TensuraMagiculeEngineering.LOGGER.warn(
                        "[TensuraMagiculeEngineering] Extraction entry '{}' skipped: unknown item '{}'.",
                        id, inputItem);
                return;
            }

            // Values are clamped: count 0, magicule -5 and time 0 are stored as 1, 0.0 and 1.
            ENTRIES.add(new ExtractionEntry(id, inputItem, Math.max(1, inputCount),
                    Math.max(0D, magicule), Math.max(1, time)));
        }
        catch (final Exception ex)
        {
            // Only the exception text is logged, with no stack trace, and the remaining elements
            // still load.
            TensuraMagiculeEngineering.LOGGER.error(
                    "[TensuraMagiculeEngineering] Failed to parse extraction entry '{}': {}", id, ex.toString());
        }
    }

    private static String defaultFile()
    {
        // Written only when the file is absent; its "_comment" key is ignored because load reads
        // only the "extraction" array.
        return "{\n"
                + "  \"_comment\": [\n"
                + "    \"What the Magicule Extractor can break down for magicule.\",\n"
                + "    \"Edit the 'extraction' array below, then run /tme reload (or restart).\",\n"
                + "    \"'id' is just a label used in the log and in JEI.\",\n"
                + "    \"'count' is optional and defaults to 1. 'time' is in ticks (20 = 1s) and defaults to 100.\",\n"
                + "    \"'magicule' is what one craft yields, before extractorEfficiency in config.json.\",\n"
                + "    \"Any registered item id works. Unknown ids are skipped with a warning in the log.\",\n"
                + "    \"Yields default to about 70% of what the matching infusion recipe costs.\"\n"
                + "  ],\n"
                + "  \"extraction\": [\n"
                + "    {\n"
                + "      \"id\": \"infused_low_quality_magic_crystal\",\n"
                + "      \"input\": { \"item\": \"tensura_magicule_engineering:infused_low_quality_magic_crystal\", \"count\": 1 },\n"
                + "      \"magicule\": 25000,\n"
                + "      \"time\": 100\n"
                + "    },\n"
                + "    {\n"
                + "      \"id\": \"infused_medium_quality_magic_crystal\",\n"
                + "      \"input\": { \"item\": \"tensura_magicule_engineering:infused_medium_quality_magic_crystal\", \"count\": 1 },\n"
                + "      \"magicule\": 125000,\n"
                + "      \"time\": 160\n"
                + "    },\n"
                + "    {\n"
                + "      \"id\": \"infused_high_quality_magic_crystal\",\n"
                + "      \"input\": { \"item\": \"tensura_magicule_engineering:infused_high_quality_magic_crystal\", \"count\": 1 },\n"
                + "      \"magicule\": 500000,\n"
                + "      \"time\": 240\n"
                + "    },\n"
                + "    {\n"
                + "      \"id\": \"low_quality_magic_crystal\",\n"
                + "      \"input\": { \"item\": \"tensura:low_quality_magic_crystal\", \"count\": 1 },\n"
                + "      \"magicule\": 1000,\n"
                + "      \"time\": 80\n"
                + "    },\n"
                + "    {\n"
                + "      \"id\": \"medium_quality_magic_crystal\",\n"
                + "      \"input\": { \"item\": \"tensura:medium_quality_magic_crystal\", \"count\": 1 },\n"
                + "      \"magicule\": 6000,\n"
                + "      \"time\": 120\n"
                + "    },\n"
                + "    {\n"
                + "      \"id\": \"high_quality_magic_crystal\",\n"
                + "      \"input\": { \"item\": \"tensura:high_quality_magic_crystal\", \"count\": 1 },\n"
                + "      \"magicule\": 25000,\n"
                + "      \"time\": 180\n"
                + "    }\n"
                + "  ]\n"
                + "}\n";
    }
}
