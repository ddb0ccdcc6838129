/*
 * Checks the infuser and the barrier when the game starts without Tensura. Charging by button or
 * by use reports that there is no pool and moves nothing, and the fill button stays inactive. A
 * creative player still charges.
 */
package com.example.tensuramagiculeengineering.block;

import static org.junit.jupiter.api.Assertions.*;

import com.example.tensuramagiculeengineering.menu.MagiculeInfuserMenu;
import com.example.tensuramagiculeengineering.registry.ModItems;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

class InfuserWithoutTensuraTest {
    private static final String NO_TENSURA = "Tensura is not installed, so there is no magicule to draw from";

    @Test
    void withoutTensuraChargingSaysSoUnlessCreativeChargesFree(@TempDir Path dir) {
        // The false flag starts the game without Tensura.
        Game game = Game.start(dir, false);
        ServerPlayer player = game.player();
        BlockPos pos = new BlockPos(2, 0, 0);
        player.getInventory().setItem(0, new ItemStack(ModItems.MAGICULE_INFUSER.get()));
        // The first use places the infuser from slot 0; the second opens its menu.
        game.use(pos, false);
        game.use(pos, false);
        MagiculeInfuserMenu menu = (MagiculeInfuserMenu) player.containerMenu;
        MagiculeInfuserBlockEntity infuser = (MagiculeInfuserBlockEntity) game.level().getBlockEntity(pos);
        List<String> messages = game.messages();

        // One tick brings the server's state to the client menu and screen.
        game.tick(1);
        AbstractWidget fill = (AbstractWidget) Minecraft.getInstance().screen.children().get(0);
        assertFalse(fill.active, "no pool to pour from");
        assertFalse(((MagiculeInfuserMenu) game.localPlayer().containerMenu).hasPlayerPool());

        assertTrue(menu.clickMenuButton(player, MagiculeInfuserMenu.BUTTON_CHARGE));
        assertTrue(messages.get(messages.size() - 1).endsWith(NO_TENSURA));
        game.use(pos, true);
        // One message comes from the button and one from the use, and the buffer still holds 0.
        assertEquals(2, messages.stream().filter(m -> m.endsWith(NO_TENSURA)).count());
        assertEquals(0, infuser.getMagicule());
        BlockPos barrier = new BlockPos(5, 0, 0);
        player.getInventory().setItem(0, new ItemStack(ModItems.MAGICULE_BARRIER.get()));
        // The barrier is placed, then used, and answers with the same message.
        game.use(barrier, false);
        game.use(barrier, false);
        assertTrue(messages.get(messages.size() - 1).endsWith(NO_TENSURA), "the barrier says so too");

        // In creative, the use charges one 10,000 step with no pool behind it.
        player.getAbilities().instabuild = true;
        game.use(pos, true);
        assertTrue(messages.get(messages.size() - 1).endsWith("Charged 10,000 magicule"));
        game.tick(2); // the creative flag reaches the client, then the screen ticks
        assertTrue(fill.active, "creative pours for free");
        game.stop();
    }
}
