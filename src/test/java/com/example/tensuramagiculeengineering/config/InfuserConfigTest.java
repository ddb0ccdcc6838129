/*
 * Tests InfuserConfig and the /tme reload command, with a fresh game for each test. Edited
 * config.json, recipes.json and extraction.json take effect only after a reload by a permitted
 * source, which reports the loaded counts. Each reload starts from the defaults: a missing key
 * falls back to its default, a wrongly typed value or broken JSON discards the whole file, and a
 * deleted file is written again with every public static setting. A reload also re-arms the
 * warning for an unregistered contamination effect.
 */
package com.example.tensuramagiculeengineering.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tensuramagiculeengineering.CapturedLog;
import com.example.tensuramagiculeengineering.block.MagiculeInfuserBlockEntity;
import com.example.tensuramagiculeengineering.block.ReactorContamination;
import com.example.tensuramagiculeengineering.recipe.ExtractionEntry;
import com.example.tensuramagiculeengineering.recipe.ExtractionRegistry;
import com.example.tensuramagiculeengineering.recipe.InfusionRecipeManager;
import com.example.tensuramagiculeengineering.registry.ModItems;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

/** Job 2: config.json drives the machines and /tme reload rereads it and the recipe files; the config file's rules. */
class InfuserConfigTest {
    private static final String LOW_CRYSTAL = "tensura:low_quality_magic_crystal";

    @TempDir
    Path runDir;
    private Game game;
    private Path dir;

    @BeforeEach
    void start() {
        game = Game.start(runDir, true);
        // Looked up once the game has started; every file below is written into this directory.
        dir = InfuserConfig.configDir();
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    @Test
    void reloadRereadsTheEditedFilesReportsTheCountsAndTheNewValuesDriveTheMachines() throws Exception {
        BlockPos pos = new BlockPos(2, 0, 0);
        game.player().getAbilities().instabuild = true;
        game.player().getInventory().setItem(0, new ItemStack(ModItems.MAGICULE_INFUSER.get()));
        game.use(pos, false);
        game.player().getInventory().setItem(0, ItemStack.EMPTY);
        MagiculeInfuserBlockEntity infuser = (MagiculeInfuserBlockEntity) game.level().getBlockEntity(pos);
        // An empty-handed use with the flag set charges by chargePerInteraction, so the fresh
        // infuser holds exactly that amount.
        game.use(pos, true);
        assertEquals(InfuserConfig.chargePerInteraction, infuser.getMagicule());
        double before = infuser.getMagicule();

        Files.writeString(dir.resolve("config.json"), "{\"chargePerInteraction\": 2500}");
        Files.writeString(dir.resolve("recipes.json"), "{\"recipes\": [{\"input\": {\"item\": \"" + LOW_CRYSTAL + "\"}, \"magicule\": 1,"
                + " \"output\": {\"item\": \"tensura_magicule_engineering:infused_low_quality_magic_crystal\"}}]}");
        Files.writeString(dir.resolve("extraction.json"), "[{\"input\": {\"item\": \"" + LOW_CRYSTAL + "\"}, \"magicule\": 1},"
                + " {\"input\": {\"item\": \"tensura:high_quality_magic_crystal\"}, \"magicule\": 2}]");
        // Operators only: a player without permission reloads nothing.
        assertThrows(CommandSyntaxException.class, () -> game.commands().execute("tme reload", new CommandSourceStack(game.player(), 0)));
        // The refused command left the three loaded recipes in place, so the edited files only
        // take effect through the reload below.
        assertEquals(3, InfusionRecipeManager.all().size());
        reload();

        // The counts come from the rewritten files: one recipe and two extraction entries.
        assertTrue(game.messages().contains("[chat] Reloaded the config, 1 infusion recipe(s) and 2 extraction entr(ies)"), game.messages().toString());
        assertEquals(1, InfusionRecipeManager.all().size());
        // Extraction entries keep the order they have in the file.
        assertEquals(List.of(LOW_CRYSTAL, "tensura:high_quality_magic_crystal"), ExtractionRegistry.all().stream().map(ExtractionEntry::inputItem).toList());
        game.use(pos, true);
        // The reread value takes effect at once: one more use adds 2500 on top of the earlier
        // charge.
        assertEquals(before + 2500, infuser.getMagicule());
    }

    @Test
    void reloadReArmsTheMissingContaminationEffectWarning() throws IOException {
        // An effect id that is not registered, so every spread can only warn about it.
        Files.writeString(dir.resolve("config.json"), "{\"reactorContaminationEffect\": \"tensura:no_such_effect\"}");
        String log = CapturedLog.during(() -> {
            reload();
            ReactorContamination.spread(game.level(), BlockPos.ZERO);
            ReactorContamination.spread(game.level(), BlockPos.ZERO);
            reload();
            ReactorContamination.spread(game.level(), BlockPos.ZERO);
        });
        // There are two warnings across three spreads: the first comes before the second reload,
        // whose re-arming lets the last spread warn again. Splitting with limit -1 keeps trailing
        // empty parts, so a match at the very end of the log still counts, and parts minus one is
        // the number of matches.
        assertEquals(2, log.split("effect 'tensura:no_such_effect' is not registered", -1).length - 1, log);
    }

    @Test
    void missingKeysKeepTheirDefaultsAndABrokenFileLeavesAllDefaults() throws Exception {
        Path file = dir.resolve("config.json");
        // The values the fresh game began with, used as the defaults to compare against.
        double capacity = InfuserConfig.bufferCapacity;
        double charge = InfuserConfig.chargePerInteraction;

        Files.writeString(file, "{\"bufferCapacity\": 7, \"chargePerInteraction\": 5}");
        reload();
        assertEquals(7, InfuserConfig.bufferCapacity);
        Files.writeString(file, "{\"chargePerInteraction\": 6}");
        reload();
        // The earlier 7 does not linger: a key left out goes back to its default, because each
        // reload starts over from defaults.
        assertEquals(capacity, InfuserConfig.bufferCapacity);
        assertEquals(6, InfuserConfig.chargePerInteraction);

        Files.writeString(file, "{\"chargePerInteraction\": 6, \"bufferCapacity\": \"lots\"}");
        reload();
        // The well-typed 6 is dropped as well, since one bad value rejects the whole file.
        assertEquals(charge, InfuserConfig.chargePerInteraction);
        Files.writeString(file, "{\"chargePerInteraction\": 6");
        String log = CapturedLog.during(this::reload);
        assertEquals(charge, InfuserConfig.chargePerInteraction);
        // Unparsable JSON also leaves every default in place, and the failure is logged with the
        // file's path.
        assertTrue(log.contains("Failed to read " + file), log);
    }

    @Test
    void aMissingFileIsWrittenAgainWithEveryDefault() throws Exception {
        double charge = InfuserConfig.chargePerInteraction;
        Files.writeString(dir.resolve("config.json"), "{\"chargePerInteraction\": 6}");
        reload();
        // Deleting the file after a reload with an edited value shows that the rewrite uses
        // defaults, not the last values read.
        Files.delete(dir.resolve("config.json"));
        reload();

        JsonObject written = JsonParser.parseString(Files.readString(dir.resolve("config.json"))).getAsJsonObject();
        assertTrue(written.has("_comment"));
        // Every public static non-final field must appear under its own name with the JSON Gson
        // makes of its value; final constants are skipped.
        for (Field field : InfuserConfig.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                assertEquals(new Gson().toJsonTree(field.get(null)), written.get(field.getName()), field.getName());
            }
        }
        assertEquals(charge, InfuserConfig.chargePerInteraction);
    }

    private void reload() {
        try {
            // Runs as the player, which is allowed the command, unlike the level-0 source used
            // earlier.
            game.commands().execute("tme reload", game.player().createCommandSourceStack());
        } catch (CommandSyntaxException e) {
            // Rethrown as an unchecked error so reload() declares nothing and fits the lambdas and
            // method reference given to CapturedLog.during; a failing command then fails the test.
            throw new AssertionError(e);
        }
    }
}
