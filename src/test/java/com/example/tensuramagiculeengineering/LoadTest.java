/*
 * Starts a game in a fresh JUnit temporary folder and checks what loading leaves behind: the mod's
 * entries in each registry, the Tensura link, the three files under the config folder and what is
 * loaded from them. The migration tests seed config/tensura_magicule_infuser first, then compare
 * the moved folder, the config value read and the recipes loaded.
 */
package com.example.tensuramagiculeengineering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tensuramagiculeengineering.compat.TensuraMagicule;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.recipe.ExtractionRegistry;
import com.example.tensuramagiculeengineering.recipe.InfusionRecipe;
import com.example.tensuramagiculeengineering.recipe.InfusionRecipeManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** Job 1 with Tensura installed: registration, Tensura link, default files, legacy config migration. */
class LoadTest {
    private static final String LOW_CRYSTAL = "tensura:low_quality_magic_crystal";
    private static final String INFUSED_LOW_CRYSTAL = "tensura_magicule_engineering:infused_low_quality_magic_crystal";

    @TempDir
    Path runDir;
    /**
     * A field rather than a local, because it is assigned inside the lambda given to
     * CapturedLog.during, and a lambda cannot assign a local variable.
     */
    private Game game;

    @Test
    void firstStartRegistersEverythingLinksTensuraAndWritesAndLoadsTheDefaultFiles() {
        // The true second argument to Game.start makes Tensura available; only start-up output is
        // captured.
        String log = CapturedLog.during(() -> game = Game.start(runDir, true));

        // Only ids in the mod's namespace count, so Tensura's and vanilla entries don't change
        // these numbers.
        assertEquals(16, ours(BuiltInRegistries.BLOCK).size());
        assertEquals(19, ours(BuiltInRegistries.ITEM).size());
        assertEquals(10, ours(BuiltInRegistries.BLOCK_ENTITY_TYPE).size());
        assertEquals(4, ours(BuiltInRegistries.MENU).size());
        assertEquals(Set.of(id("main")), ours(BuiltInRegistries.CREATIVE_MODE_TAB));
        // 19 tab stacks whose items, as a set, equal the 19 registered items, so each item of the
        // mod appears in the tab exactly once.
        List<Item> tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id("main")).getDisplayItems().stream().map(ItemStack::getItem).toList();
        assertEquals(19, tab.size());
        assertEquals(ours(BuiltInRegistries.ITEM), tab.stream().map(BuiltInRegistries.ITEM::getKey).collect(Collectors.toSet()));

        assertTrue(TensuraMagicule.isAvailable());
        assertTrue(log.contains("Tensura integration linked"), log);
        Path dir = runDir.resolve("config/tensura_magicule_engineering");
        for (String file : List.of("config.json", "recipes.json", "extraction.json")) assertTrue(Files.isRegularFile(dir.resolve(file)), file);
        // The defaults are 3 infusion recipes and 6 extraction entries, and all of them load
        // because Tensura is present.
        assertEquals(3, InfusionRecipeManager.all().size());
        assertEquals(6, ExtractionRegistry.all().size());
        assertEquals(INFUSED_LOW_CRYSTAL, InfusionRecipeManager.find(new ItemStack(item(LOW_CRYSTAL))).outputItem());
        game.stop();
    }

    @Test
    void aLegacyConfigFolderIsMovedAndItsRecipesFolderFoldedIntoRecipesJson() throws IOException {
        // Only the old folder exists, so it is moved whole; its recipes subfolder holds one valid
        // file and one unparseable file.
        Path legacy = runDir.resolve("config/tensura_magicule_infuser");
        Files.createDirectories(legacy.resolve("recipes"));
        Files.writeString(legacy.resolve("config.json"), "{\"chargePerInteraction\": 1234}");
        // dense.json gives no output count, so the loaded outputCount is 1, and the recipe id
        // comes from the file name.
        Files.writeString(legacy.resolve("recipes/dense.json"), "{\"input\": {\"item\": \"" + LOW_CRYSTAL + "\", \"count\": 4},"
                + " \"magicule\": 10, \"time\": 5, \"output\": {\"item\": \"" + INFUSED_LOW_CRYSTAL + "\"}}");
        Files.writeString(legacy.resolve("recipes/broken.json"), "{");

        String log = CapturedLog.during(() -> game = Game.start(runDir, true));

        Path dir = runDir.resolve("config/tensura_magicule_engineering");
        // The moved config.json gives chargePerInteraction 1234, and every other key keeps its
        // default.
        assertFalse(Files.exists(legacy));
        assertEquals(1234, InfuserConfig.chargePerInteraction);
        assertTrue(Files.readString(dir.resolve("recipes.json")).contains("\"dense\""));
        // broken.json adds nothing, and the migration of dense.json still goes through.
        assertEquals(List.of(new InfusionRecipe("dense", LOW_CRYSTAL, 4, 10, 5, INFUSED_LOW_CRYSTAL, 1)), InfusionRecipeManager.all());
        assertTrue(log.contains("Could not migrate recipe 'broken.json'"), log);
        game.stop();
    }

    @Test
    void anExistingConfigFolderAndRecipesJsonWinOverTheLegacyOnes() throws IOException {
        // Both folders exist, so nothing is moved and the new folder's files are the ones read.
        Path legacy = runDir.resolve("config/tensura_magicule_infuser");
        Path dir = runDir.resolve("config/tensura_magicule_engineering");
        Files.createDirectories(legacy);
        Files.writeString(legacy.resolve("config.json"), "{\"chargePerInteraction\": 1234}");
        Files.createDirectories(dir.resolve("recipes"));
        Files.writeString(dir.resolve("config.json"), "{\"chargePerInteraction\": 42}");
        Files.writeString(dir.resolve("recipes.json"), "{\"recipes\": []}");
        // A file in the new recipes subfolder is not folded in, since recipes.json already exists.
        Files.copy(dir.resolve("config.json"), dir.resolve("recipes/ignored.json"));

        game = Game.start(runDir, true);

        assertTrue(Files.exists(legacy.resolve("config.json")));
        assertEquals(42, InfuserConfig.chargePerInteraction);
        // The file is compared byte for byte, so recipes.json was neither rewritten nor merged,
        // and its empty list loads nothing.
        assertEquals("{\"recipes\": []}", Files.readString(dir.resolve("recipes.json")));
        assertEquals(0, InfusionRecipeManager.all().size());
        game.stop();
    }

    private static Set<ResourceLocation> ours(Registry<?> registry) {
        return registry.keySet().stream().filter(key -> key.getNamespace().equals(TensuraMagiculeEngineering.MODID)).collect(Collectors.toSet());
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(TensuraMagiculeEngineering.MODID, path);
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
    }
}
