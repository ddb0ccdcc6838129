package com.example.tensuramagiculeengineering.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import standin.Game;

/** Building in a test's world as the player does. */
final class Builds {

    private Builds() {
    }

    /** Puts block at pos: breaking what is there, then placing it from the hand. */
    static void put(Game game, BlockPos pos, Block block) {
        // An occupied spot is broken first, so the placed block replaces what was there.
        if (!game.level().getBlockState(pos).isAir()) game.breakBlock(pos);
        // AIR only clears the spot.
        if (block == Blocks.AIR) return;
        game.player().getInventory().setItem(0, new ItemStack(block));
        game.use(pos, false);
    }

    /** A box of shell from min to max with inside in its interior. */
    static void box(Game game, BlockPos min, BlockPos max, Block shell, Block inside) {
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            // A position is shell when it lies on any of the box's six faces.
            boolean surface = pos.getX() == min.getX() || pos.getX() == max.getX() || pos.getY() == min.getY()
                    || pos.getY() == max.getY() || pos.getZ() == min.getZ() || pos.getZ() == max.getZ();
            // betweenClosed reuses one mutable position, so each position is copied before use.
            put(game, pos.immutable(), surface ? shell : inside);
        }
    }
}
