package com.example.tensuramagiculeengineering.config;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Every setting of the add-on, read from {@code config.json} in {@link #configDir()}. Each public
 * static field is one key of the file, under the field's own name. Magicule rates are per tick
 * (20 ticks = 1s).
 */
public final class InfuserConfig {

    // ---- Magicule Infuser ----
    /** Magicule the infuser's buffer holds; must cover the dearest recipe. */
    public static double bufferCapacity = 2_000_000;
    /** Magicule moved from the player per charge (sneak-use or a click on the fill button). */
    public static double chargePerInteraction = 10_000;
    /** Creative players charge machines without spending their own magicule. */
    public static boolean creativeFreeCharge = true;
    /** Conduits may push magicule into infusers. */
    public static boolean conduitsFeedInfusers = true;
    /** Conduits may pull magicule back out of infusers; then they no longer push it in. */
    public static boolean conduitsDrainInfusers = false;

    // ---- Magicule Extractors ----
    public static double extractorCapacity = 50_000;
    public static double extractorOutputRate = 500;
    /** Share of an item's magicule the extractor keeps. */
    public static double extractorEfficiency = 1.0;
    /** Multiplier on the extraction time; below 1 is faster. */
    public static double extractorSpeed = 1.0;
    public static double infusedExtractorCapacity = 250_000;
    public static double infusedExtractorOutputRate = 2_500;

    // ---- Conduits ----
    public static double conduitCapacity = 10_000;
    public static double conduitTransferRate = 1_000;
    /** Share of the magicule moved through a network that is lost on the way, 0 to below 1. */
    public static double conduitLoss = 0.02;
    public static double magisteelConduitCapacity = 50_000;
    public static double magisteelConduitTransferRate = 5_000;

    // ---- Magicule Capacitor ----
    /** Largest outer side of a capacitor, in blocks (at least 3). */
    public static int capacitorMaxSize = 9;
    /** Magicule one port may move per tick. */
    public static double capacitorTransferRate = 10_000;
    /** Magicule each capacitor cell adds to the tank. */
    public static double capacitorCellCapacity = 1_000_000;

    // ---- Magicule Reactor ----
    public static int reactorMinSize = 3;
    public static int reactorMaxSize = 7;
    public static int reactorMinHeight = 5;
    /** At least reactorMaxSize + 2, or the widest reactors cannot be towers. */
    public static int reactorMaxHeight = 12;
    /** Magicule burned per tick at full heat, plus the bonus per coil. */
    public static double reactorBaseRate = 100;
    public static double reactorCoilRate = 50;
    /** Bonus yield on plain fuel, plus the bonus per coil. */
    public static double reactorBaseYield = 0.25;
    public static double reactorCoilYield = 0.05;
    /** Yield multiplier on infused fuel (no coil bonus). */
    public static double reactorInfusedReturn = 1.0;
    public static double reactorBufferCapacity = 1_000_000;
    /** Magicule each reactor port may hand out per tick. */
    public static double reactorOutputRate = 2_000;
    /** Ticks from cold to full heat. */
    public static int reactorSpinUpTicks = 200;
    /** Ticks of wasted burn before a meltdown; 0 disables meltdowns. */
    public static int reactorMeltdownTicks = 1_200;
    public static double reactorMeltdownPower = 6.0;
    /** How long the contamination lingers; 0 disables it. */
    public static int reactorContaminationMinutes = 5;
    public static double reactorContaminationRadius = 8.0;
    /** Effect id the contamination clouds carry. */
    public static String reactorContaminationEffect = "tensura:magicule_poison";

    // ---- Magicule Barrier ----
    public static double barrierRadiusLow = 8;
    public static double barrierRadiusMedium = 16;
    public static double barrierRadiusHigh = 32;
    /** Magicule burned per tick while the field is up, plus the share per block of radius. */
    public static double barrierUpkeepBase = 1.0;
    public static double barrierUpkeepPerBlock = 0.25;
    public static double barrierBufferCapacity = 100_000;
    public static boolean barrierRepelsMobs = true;
    public static double barrierRepelStrength = 0.3;
    /** Opacity of the drawn field, 0 (hidden) to 1. */
    public static double barrierOpacity = 1.0;

    // ---- Restoration Pod ----
    public static double restorationPodCapacity = 500_000;
    /** Magicule restored per tick, shared by the players inside. */
    public static double restorationPodRate = 200;
    /** Magicule a player gets per magicule spent from the pod. */
    public static double restorationPodEfficiency = 0.9;

    // ---- Client ----
    /** Volume of the machine sounds, 0 to 1. */
    public static double machineSoundVolume = 1.0;

    /**
     * Pretty printing keeps the written file readable for hand editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /** Every setting with its default, taken before any file is read. */
    private static final Map<Field, Object> DEFAULTS = snapshot();

    private InfuserConfig() {
    }

    public static Path configDir() {
        // The folder migrateLegacyDir moves the old files into.
        return FMLPaths.CONFIGDIR.get().resolve("tensura_magicule_engineering");
    }

    private static Path file() {
        return configDir().resolve("config.json");
    }

    /**
     * Resets every setting to its default, then applies {@code config.json}, writing it with every
     * default first when it is missing. A key the file lacks keeps its default; a file that cannot be
     * read is logged and leaves the defaults.
     */
    public static void loadOrCreate() {
        Path file = file();
        // Defaults first, so a key removed from the file since the last load goes back to its
        // default instead of keeping the old value.
        applyDefaults();
        try {
            Files.createDirectories(file.getParent());
            // An existing file is never overwritten, only created when missing.
            if (Files.notExists(file)) {
                Files.writeString(file, defaultFile());
                TensuraMagiculeEngineering.LOGGER.info(
                        "[TensuraMagiculeEngineering] Wrote default config to {}", file);
            }
            // A top level that is not a JSON object throws here and is caught below, leaving the
            // defaults.
            JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            // Read everything before setting anything, so a bad value leaves all the defaults.
            Map<Field, Object> read = new LinkedHashMap<>();
            // Only known settings are looked up, so "_comment" and unknown keys are ignored.
            for (Field field : DEFAULTS.keySet()) {
                // Keys match field names exactly; renaming a field makes existing files fall back
                // to the default for it.
                if (root.has(field.getName())) {
                    // a null is as bad as a wrong type: no setting takes it
                    read.put(field, Objects.requireNonNull(
                            GSON.fromJson(root.get(field.getName()), field.getType()), field.getName()));
                }
            }
            for (Map.Entry<Field, Object> entry : read.entrySet()) {
                // Reached only after every present value parsed; any throw above leaves all
                // defaults in place.
                entry.getKey().set(null, entry.getValue());
            }
            TensuraMagiculeEngineering.LOGGER.info(
                    "[TensuraMagiculeEngineering] Loaded config from {}", file);
        } catch (Exception ex) {
            TensuraMagiculeEngineering.LOGGER.error(
                    "[TensuraMagiculeEngineering] Failed to read {}, using the defaults", file, ex);
        }
    }

    /**
     * The add-on began as the Magicule Infuser and kept its files in {@code config/tensura_magicule_infuser}.
     * Moves that folder to {@link #configDir()} when only the old one exists.
     */
    public static void migrateLegacyDir() {
        Path dir = configDir();
        Path legacy = FMLPaths.CONFIGDIR.get().resolve("tensura_magicule_infuser");
        // Does nothing when the new folder already exists, so an old folder beside it is never
        // merged, or when the old path is missing or not a directory.
        if (Files.exists(dir) || !Files.isDirectory(legacy)) return;
        try {
            // On failure the old folder stays where it was and the error is only logged.
            Files.move(legacy, dir);
            TensuraMagiculeEngineering.LOGGER.info(
                    "[TensuraMagiculeEngineering] Moved the old config folder {} to {}", legacy, dir);
        } catch (IOException ex) {
            TensuraMagiculeEngineering.LOGGER.error(
                    "[TensuraMagiculeEngineering] Could not move the old config folder {} to {}", legacy, dir, ex);
        }
    }

    private static Map<Field, Object> snapshot() {
        Map<Field, Object> defaults = new LinkedHashMap<>();
        try {
            for (Field field : InfuserConfig.class.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only public static non-final fields count, which keeps GSON and DEFAULTS out; a
                // public constant would not become a key either.
                if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    // Primitive values come back boxed; the Double, Integer, Boolean and String
                    // values kept here are immutable, so each reset reuses them.
                    defaults.put(field, field.get(null));
                }
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
        return defaults;
    }

    private static void applyDefaults() {
        try {
            for (Map.Entry<Field, Object> entry : DEFAULTS.entrySet()) {
                // Boxed values are unboxed back into the primitive fields.
                entry.getKey().set(null, entry.getValue());
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static String defaultFile() {
        JsonArray lines = new JsonArray();
        for (String line : List.of(
                "Settings for Tensura Magicule Engineering. Edit the values below, then run /tme reload (or restart).",
                "Rates are magicule per tick (20 ticks = 1s). A key left out keeps its default.",
                "Delete this file to have it written again with every default.")) {
            lines.add(line);
        }
        JsonObject root = new JsonObject();
        // "_comment" is not a field name, so loadOrCreate skips it.
        root.add("_comment", lines);
        for (Map.Entry<Field, Object> entry : DEFAULTS.entrySet()) {
            // Keys follow the order getDeclaredFields gave the snapshot, which the LinkedHashMap
            // keeps.
            root.add(entry.getKey().getName(), GSON.toJsonTree(entry.getValue()));
        }
        // Ends with a newline so the file closes with a full line.
        return GSON.toJson(root) + "\n";
    }
}
