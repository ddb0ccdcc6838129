/*
 * Loads infusion recipes from a JSON file in the config directory into one shared static list and
 * answers lookups by input stack or output item. reload clears the list. If the file is missing,
 * it first tries to fold an older one-file-per-recipe folder into it and writes the defaults only
 * when that finds nothing. load accepts a bare array or an object holding a "recipes" array, and
 * parse builds each recipe, logging and skipping those with bad fields or unknown items. Lookups
 * scan in file order, so the earliest matching recipe wins.
 */
package com.example.tensuramagiculeengineering.recipe;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Reads recipes.json and answers lookups.
 */
public final class InfusionRecipeManager
{
    /**
     * Pretty printing keeps the merged file written by migrateLegacyFolder readable for hand
     * editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Cleared and refilled by reload, never replaced.
     */
    private static final List<InfusionRecipe> RECIPES = new ArrayList<>();

    private InfusionRecipeManager()
    {
    }

    /** All loaded recipes, in file order. */
    public static List<InfusionRecipe> all()
    {
        // The live list, not a copy.
        return RECIPES;
    }

    /** True if {@code stack} is the output of some loaded recipe. */
    public static boolean isInfused(final ItemStack stack)
    {
        // Empty stacks return false before any registry lookup.
        if (stack.isEmpty())
        {
            return false;
        }
        final ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Uses the namespaced string form, the same form outputItem holds, so the two compare
        // directly.
        final String id = key.toString();
        // True on the first recipe with this output, whatever its count.
        for (final InfusionRecipe recipe : RECIPES)
        {
            if (recipe.outputItem().equals(id))
            {
                return true;
            }
        }
        return false;
    }

    /** First recipe {@code input} can run at its count, or null. */
    public static InfusionRecipe find(final ItemStack input)
    {
        // With two recipes for the same input, the one earlier in the file always wins.
        for (final InfusionRecipe r : RECIPES)
        {
            if (r.matches(input))
            {
                return r;
            }
        }
        // Null when nothing fits; callers must check.
        return null;
    }

    /** First recipe whose input item matches {@code input}, whatever the count, or null. */
    public static InfusionRecipe findForItem(final ItemStack input)
    {
        for (final InfusionRecipe r : RECIPES)
        {
            if (r.matchesItem(input))
            {
                return r;
            }
        }
        return null;
    }

    public static Path recipeFile()
    {
        // Resolved on every call, so it follows the current configDir.
        return InfuserConfig.configDir().resolve("recipes.json");
    }

    /**
     * Clears, rereads, installs defaults on first run.
     * @return recipes now loaded
     */
    public static int reload()
    {
        // Cleared first, so a failed reload leaves no recipes from the previous load.
        RECIPES.clear();
        final Path file = recipeFile();
        try
        {
            Files.createDirectories(file.getParent());
            // An existing file is never touched. When it is missing, migration runs first, and the
            // defaults are written only if migration found nothing to migrate.
            if (Files.notExists(file) && !migrateLegacyFolder(file))
            {
                Files.writeString(file, defaultFile());
                TensuraMagiculeEngineering.LOGGER.info(
                        "[TensuraMagiculeEngineering] Wrote default recipes to {}", file);
            }
            // Reads whichever file now exists: the user's, the migrated one or the defaults.
            load(file);
        }
        catch (final Exception ex)
        {
            // Catches I/O and JSON errors so reload never throws; the returned count then covers
            // only what loaded before the failure.
            TensuraMagiculeEngineering.LOGGER.error(
                    "[TensuraMagiculeEngineering] Failed to read {}", file, ex);
        }
        TensuraMagiculeEngineering.LOGGER.info(
                "[TensuraMagiculeEngineering] Loaded {} infusion recipe(s).", RECIPES.size());
        return RECIPES.size();
    }

    private static void load(final Path file) throws IOException
    {
        final JsonElement root = JsonParser.parseString(Files.readString(file));
        final JsonArray entries;
        if (root.isJsonArray())
        {
            entries = root.getAsJsonArray();
        }
        else if (root.isJsonObject() && root.getAsJsonObject().has("recipes"))
        {
            // If "recipes" is not an array, this cast throws and reload logs it.
            entries = root.getAsJsonObject().getAsJsonArray("recipes");
        }
        else
        {
            TensuraMagiculeEngineering.LOGGER.error(
                    "[TensuraMagiculeEngineering] {} has no \"recipes\" array.", file);
            // The list stays empty in this case.
            return;
        }
        for (int i = 0; i < entries.size(); i++)
        {
            parse(entries.get(i), i);
        }
    }

    private static void parse(final JsonElement element, final int index)
    {
        // One-based fallback: the first element with no id is logged as recipe_1.
        String id = "recipe_" + (index + 1);
        try
        {
            final JsonObject json = element.getAsJsonObject();
            if (json.has("id"))
            {
                id = json.get("id").getAsString();
            }
            // Both input and output objects are required; a missing one, or a missing item or
            // magicule, throws and is caught below.
            final JsonObject input = json.getAsJsonObject("input");
            final JsonObject output = json.getAsJsonObject("output");

            final String inputItem = input.get("item").getAsString();
            final int inputCount = input.has("count") ? input.get("count").getAsInt() : 1;
            final String outputItem = output.get("item").getAsString();
            final int outputCount = output.has("count") ? output.get("count").getAsInt() : 1;
            final double magicule = json.get("magicule").getAsDouble();
            final int time = json.has("time") ? json.get("time").getAsInt() : 100;

            // Unknown items (e.g. when Tensura is not installed) are skipped
            // with a warning rather than failing silently.
            if (!itemExists(inputItem))
            {
                TensuraMagiculeEngineering.LOGGER.warn(
                        "[TensuraMagiculeEngineering] Recipe '{}' skipped: unknown input item '{}'.", id, inputItem);
                return;
            }
            // The input is checked first, so when both ids are unknown only the input is reported.
            if (!itemExists(outputItem))
            {
                TensuraMagiculeEngineering.LOGGER.warn(
                        "[TensuraMagiculeEngineering] Recipe '{}' skipped: unknown output item '{}'.", id, outputItem);
                return;
            }

            // Clamped as in the extraction entries: count, time and output count at least 1,
            // magicule at least 0.
            RECIPES.add(new InfusionRecipe(id, inputItem, Math.max(1, inputCount), Math.max(0D, magicule),
                    Math.max(1, time), outputItem, Math.max(1, outputCount)));
        }
        catch (final Exception ex)
        {
            TensuraMagiculeEngineering.LOGGER.error(
                    "[TensuraMagiculeEngineering] Failed to parse recipe '{}': {}", id, ex.toString());
        }
    }

    private static boolean itemExists(final String id)
    {
        // tryParse gives null for a malformed id, so malformed and unregistered ids both count as
        // missing.
        final ResourceLocation rl = ResourceLocation.tryParse(id);
        return rl != null && BuiltInRegistries.ITEM.containsKey(rl);
    }

    /**
     * Folds an old recipes/ folder of one-file-per-recipe JSON into a single
     * recipes.json. The old folder is left where it is and no longer read.
     * @return true if anything was migrated and the file written
     */
    private static boolean migrateLegacyFolder(final Path file) throws IOException
    {
        // The old folder is a sibling named "recipes" next to recipes.json.
        final Path legacy = file.getParent().resolve("recipes");
        if (!Files.isDirectory(legacy))
        {
            return false;
        }
        final JsonArray entries = new JsonArray();
        // try-with-resources closes the directory stream even if reading a file throws.
        try (Stream<Path> paths = Files.list(legacy))
        {
            // The suffix test ignores case, and sorting by path makes the merged order
            // alphabetical and the same on every run.
            final List<Path> files = paths
                    .filter(p -> p.getFileName().toString().toLowerCase().endsWith(".json"))
                    .sorted()
                    .toList();
            for (final Path path : files)
            {
                final String name = path.getFileName().toString();
                try
                {
                    final JsonObject old = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
                    final JsonObject entry = new JsonObject();
                    // Strips the last five characters, which works for ".JSON" as well, since the
                    // check ignored case; "foo.json" becomes id "foo".
                    entry.addProperty("id", name.substring(0, name.length() - ".json".length()));
                    for (final Map.Entry<String, JsonElement> field : old.entrySet())
                    {
                        // Any id inside the old file is dropped so the file name always wins.
                        // Other fields are copied unchanged, so they must already have the layout
                        // parse expects.
                        if (!field.getKey().equals("id"))
                        {
                            entry.add(field.getKey(), field.getValue());
                        }
                    }
                    entries.add(entry);
                }
                catch (final Exception ex)
                {
                    // A file that fails to read or parse is skipped, and the rest still migrate.
                    TensuraMagiculeEngineering.LOGGER.warn(
                            "[TensuraMagiculeEngineering] Could not migrate recipe '{}': {}", name, ex.toString());
                }
            }
        }
        if (entries.isEmpty())
        {
            // Nothing usable was found, so reload goes on to write the defaults instead.
            return false;
        }
        final JsonObject root = new JsonObject();
        // A single string here, not an array; load ignores it either way.
        root.addProperty("_comment", "Migrated from the old recipes/ folder, which is no longer read and can be deleted. Add or edit entries below, then run /tme reload.");
        root.add("recipes", entries);
        // Written before reload calls load, which then reads this merged file.
        Files.writeString(file, GSON.toJson(root));
        TensuraMagiculeEngineering.LOGGER.info(
                "[TensuraMagiculeEngineering] Migrated {} recipe(s) from {} into {}. The old folder is no longer read and can be deleted.",
                entries.size(), legacy, file);
        return true;
    }

    private static String defaultFile()
    {
        // Written only when neither the file nor any migratable legacy recipe exists.
        return "{\n"
                + "  \"_comment\": [\n"
                + "    \"Every Magicule Infuser recipe lives in this file.\",\n"
                + "    \"Edit the 'recipes' array below, then run /tme reload (or restart).\",\n"
                + "    \"'id' is just a label used in the log and in JEI.\",\n"
                + "    \"'count' is optional and defaults to 1. 'time' is in ticks (20 = 1s) and defaults to 100.\",\n"
                + "    \"'magicule' is spent from the machine's buffer when the recipe completes.\",\n"
                + "    \"Any registered item id works. Unknown ids are skipped with a warning in the log,\",\n"
                + "    \"so the Tensura crystal recipes simply do nothing if Tensura isn't installed.\"\n"
                + "  ],\n"
                + "  \"recipes\": [\n"
                + "    {\n"
                + "      \"id\": \"infused_low_quality_magic_crystal\",\n"
                + "      \"input\": { \"item\": \"tensura:low_quality_magic_crystal\", \"count\": 1 },\n"
                + "      \"magicule\": 50000,\n"
                + "      \"time\": 120,\n"
                + "      \"output\": { \"item\": \"tensura_magicule_engineering:infused_low_quality_magic_crystal\", \"count\": 1 }\n"
                + "    },\n"
                + "    {\n"
                + "      \"id\": \"infused_medium_quality_magic_crystal\",\n"
                + "      \"input\": { \"item\": \"tensura:medium_quality_magic_crystal\", \"count\": 1 },\n"
                + "      \"magicule\": 300000,\n"
                + "      \"time\": 200,\n"
                + "      \"output\": { \"item\": \"tensura_magicule_engineering:infused_medium_quality_magic_crystal\", \"count\": 1 }\n"
                + "    },\n"
                + "    {\n"
                + "      \"id\": \"infused_high_quality_magic_crystal\",\n"
                + "      \"input\": { \"item\": \"tensura:high_quality_magic_crystal\", \"count\": 1 },\n"
                + "      \"magicule\": 1500000,\n"
                + "      \"time\": 320,\n"
                + "      \"output\": { \"item\": \"tensura_magicule_engineering:infused_high_quality_magic_crystal\", \"count\": 1 }\n"
                + "    }\n"
                + "  ]\n"
                + "}\n";
    }
}
