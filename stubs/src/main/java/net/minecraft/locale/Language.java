// Stand-in for Minecraft's net.minecraft.locale.Language (see README: stubs/).
package net.minecraft.locale;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import standin.Roots;

/** en_us: every assets/<namespace>/lang/en_us.json on the classpath, read once. */
public class Language {
    private static Language instance;
    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    /**
     * Built once from the en_us files of every namespace on the classpath and never replaced,
     * while the game's instance follows the chosen language.
     */
    public static synchronized Language getInstance() {
        if (instance == null) {
            Map<String, String> entries = new HashMap<>();
            Roots.holding("assets").forEach(root -> read(root.resolve("assets"), entries));
            instance = new Language(entries);
        }
        return instance;
    }

    private static void read(Path assets, Map<String, String> into) {
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet())
                    into.put(e.getKey(), e.getValue().getAsString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }
}
