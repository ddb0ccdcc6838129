/*
 * Starts a Game in a temporary run directory, writes recipes.json and extraction.json into its
 * config folder, and reloads them through the /tme reload command while capturing the log. One
 * test checks which entries load, their defaults and clamped values, the log lines for skipped or
 * failed entries, and that a broken second reload empties both registries. The other checks that
 * find needs the entry's count while findForItem matches the item alone.
 */
package com.example.tensuramagiculeengineering.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tensuramagiculeengineering.CapturedLog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** recipes.json and extraction.json as /tme reload reads them, and how the loaded entries match a stack. */
class RecipeFilesTest {
    private static final String LOW = "tensura:low_quality_magic_crystal";
    private static final String MEDIUM = "tensura:medium_quality_magic_crystal";
    private static final String INFUSED_LOW = "tensura_magicule_engineering:infused_low_quality_magic_crystal";

    /**
     * JUnit supplies a new empty directory for each test, so every test starts from freshly
     * written files.
     */
    @TempDir
    Path runDir;
    private Game game;
    private String log;

    @BeforeEach
    void startAndReloadEditedFiles() throws IOException {
        game = Game.start(runDir, true);
        // Of the four recipes, ghost has an unknown output item, costless has no magicule, and
        // clamped has zero counts and a negative magicule and time.
        write("recipes.json", """
                [{"id": "pair", "input": {"item": "%1$s", "count": 2}, "magicule": 5, "output": {"item": "%3$s"}},
                 {"id": "ghost", "input": {"item": "%2$s"}, "magicule": 5, "output": {"item": "nowhere:thing"}},
                 {"id": "costless", "input": {"item": "%2$s"}, "output": {"item": "%3$s"}},
                 {"id": "clamped", "input": {"item": "%2$s", "count": 0}, "magicule": -3, "time": -5, "output": {"item": "%3$s", "count": 0}}]
                """);
        // The first entry has no id and leaves count and time to their defaults; ghost names an
        // unknown input item.
        write("extraction.json", """
                {"extraction": [{"input": {"item": "%1$s"}, "magicule": 100},
                 {"id": "ghost", "input": {"item": "nowhere:thing"}, "magicule": 1},
                 {"id": "triple", "input": {"item": "%2$s", "count": 3}, "magicule": 9, "time": 7}]}
                """);
        log = CapturedLog.during(this::reload);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    @Test
    void unknownItemsAndBrokenEntriesAreSkippedAndTheRestLoadWithTheirDefaults() throws IOException {
        // The test expects pair with time 100 and output count 1 by default, and clamped with both
        // counts raised from 0 to 1, magicule from -3 to 0 and time from -5 to 1; ghost and
        // costless are absent.
        assertEquals(List.of(new InfusionRecipe("pair", LOW, 2, 5, 100, INFUSED_LOW, 1),
                new InfusionRecipe("clamped", MEDIUM, 1, 0, 1, INFUSED_LOW, 1)), InfusionRecipeManager.all());
        // The id-less first entry is named entry_1 and gets count 1 and time 100; triple keeps
        // count 3, magicule 9 and time 7.
        assertEquals(List.of(new ExtractionEntry("entry_1", LOW, 1, 100, 100),
                new ExtractionEntry("triple", MEDIUM, 3, 9, 7)), ExtractionRegistry.all());
        assertTrue(log.contains("Recipe 'ghost' skipped: unknown output item 'nowhere:thing'"), log);
        assertTrue(log.contains("Failed to parse recipe 'costless'"), log);
        assertTrue(log.contains("Extraction entry 'ghost' skipped: unknown item 'nowhere:thing'"), log);

        write("recipes.json", "{\"recipe\": []}");
        write("extraction.json", "not json at all {");
        String next = CapturedLog.during(this::reload);
        // Both lists drop to zero, so a failed reload does not keep the entries that loaded before
        // it.
        assertEquals(0, InfusionRecipeManager.all().size());
        assertEquals(0, ExtractionRegistry.all().size());
        assertTrue(next.contains("has no \"recipes\" array"), next);
        assertTrue(next.contains("Failed to read " + ExtractionRegistry.file()), next);
    }

    @Test
    void entriesMatchTheirItemAndNeedTheirCount() {
        InfusionRecipe pair = InfusionRecipeManager.all().get(0);
        // pair needs 2 LOW: find rejects a stack of 1 and accepts one of 3, while findForItem
        // ignores the count.
        assertNull(InfusionRecipeManager.find(stack(LOW, 1)));
        assertEquals(pair, InfusionRecipeManager.findForItem(stack(LOW, 1)));
        assertEquals(pair, InfusionRecipeManager.find(stack(LOW, 3)));
        assertNull(InfusionRecipeManager.findForItem(stack(INFUSED_LOW, 2)));
        assertNull(InfusionRecipeManager.findForItem(ItemStack.EMPTY));

        ExtractionEntry triple = ExtractionRegistry.all().get(1);
        assertNull(ExtractionRegistry.find(stack(MEDIUM, 2)));
        assertEquals(triple, ExtractionRegistry.findForItem(stack(MEDIUM, 2)));
        assertEquals(triple, ExtractionRegistry.find(stack(MEDIUM, 3)));
        assertEquals(ExtractionRegistry.all().get(0), ExtractionRegistry.find(stack(LOW, 1)));
        assertNull(ExtractionRegistry.findForItem(stack(INFUSED_LOW, 5)));
    }

    private void write(String file, String template) throws IOException {
        // Files.writeString does not create missing folders, so
        // config/tensura_magicule_engineering must already exist under runDir.
        Files.writeString(runDir.resolve("config/tensura_magicule_engineering").resolve(file), template.formatted(LOW, MEDIUM, INFUSED_LOW));
    }

    private static ItemStack stack(String id, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)), count);
    }

    private void reload() {
        try {
            // Any exception, such as an unknown command, is rethrown as an AssertionError so that
            // the test fails.
            game.commands().execute("tme reload", game.player().createCommandSourceStack());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
