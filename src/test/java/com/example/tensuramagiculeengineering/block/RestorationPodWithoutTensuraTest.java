/*
 * Checks that without Tensura the pod still accepts magicule but never restores: the player stays
 * empty, the store keeps its 1000 and ACTIVE stays off. Using the core then reports that restoring
 * needs Tensura, together with the amount stored.
 */
package com.example.tensuramagiculeengineering.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.example.tensuramagiculeengineering.registry.ModCapabilities;
import com.example.tensuramagiculeengineering.registry.ModItems;

import io.github.manasmods.tensura.storage.TensuraStorages;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

class RestorationPodWithoutTensuraTest {
    @Test
    void withoutTensuraThePodSaysRestoringIsUnavailableAndRestoresNobody(@TempDir Path dir) {
        Game game = Game.start(dir, false);
        BlockPos core = new BlockPos(3, 0, 3);
        game.player().getInventory().setItem(0, new ItemStack(ModItems.RESTORATION_POD.get()));
        game.use(core, false);
        game.level().getCapability(ModCapabilities.MAGICULE, core, Direction.UP).receive(1000, false);
        TensuraStorages.set(game.player(), 0, 1000);
        game.player().setPos(3.5, 1, 3.5);
        game.tick(5);
        // Reads the storage directly instead of going through TensuraMagicule, so it sees the
        // player's actual stored value.
        assertEquals(0, TensuraStorages.getExistenceFrom(game.player()).getMagicule());
        assertEquals(1000, RestorationPodBlock.getPod(game.level(), core).getMagicule());
        assertFalse(game.level().getBlockState(core).getValue(RestorationPodBlock.ACTIVE));

        // Placing used up the only pod item, so this use is made with an empty hand and asks for
        // the status.
        game.use(core, false);
        assertEquals("[action bar] Restoring needs Tensura (1,000 / 500,000 magicule stored)",
                game.messages().get(game.messages().size() - 1));
        game.stop();
    }
}
