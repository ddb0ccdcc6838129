/*
 * Starts a game with Tensura absent and checks that loading still completes and that the missing
 * link is logged. Entries naming Tensura items are skipped with a warning, while the written files
 * keep them.
 */
package com.example.tensuramagiculeengineering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tensuramagiculeengineering.compat.TensuraMagicule;
import com.example.tensuramagiculeengineering.recipe.ExtractionEntry;
import com.example.tensuramagiculeengineering.recipe.ExtractionRegistry;
import com.example.tensuramagiculeengineering.recipe.InfusionRecipeManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** Job 1 without Tensura: the mod still loads, says Tensura is absent and skips the Tensura entries with a warning. */
class LoadWithoutTensuraTest {
    @TempDir
    Path runDir;
    private Game game;

    @Test
    void withoutTensuraTheModLoadsAndSkipsTheTensuraRecipesAndEntries() throws IOException {
        // The false second argument to Game.start leaves Tensura out; start-up output is captured
        // so the warnings can be checked.
        String log = CapturedLog.during(() -> game = Game.start(runDir, false));

        assertFalse(TensuraMagicule.isAvailable());
        assertTrue(log.contains("Tensura not installed"), log);
        // Every default recipe takes a Tensura item, so none loads; of the six extraction entries
        // only the mod's three infused crystals remain, in this order.
        assertEquals(0, InfusionRecipeManager.all().size());
        assertEquals(List.of("infused_low_quality_magic_crystal", "infused_medium_quality_magic_crystal", "infused_high_quality_magic_crystal"),
                ExtractionRegistry.all().stream().map(ExtractionEntry::id).toList());
        // Each skip names the entry id and the unknown item id.
        assertTrue(log.contains("Recipe 'infused_high_quality_magic_crystal' skipped: unknown input item 'tensura:high_quality_magic_crystal'"), log);
        assertTrue(log.contains("Extraction entry 'low_quality_magic_crystal' skipped: unknown item 'tensura:low_quality_magic_crystal'"), log);
        // The written files still hold the Tensura recipes, for when it is installed.
        assertTrue(Files.readString(runDir.resolve("config/tensura_magicule_engineering/recipes.json")).contains("tensura:high_quality_magic_crystal"));
        game.stop();
    }
}
