// Stand-in for Minecraft's net.minecraft.world.Containers (see README: stubs/).
package net.minecraft.world;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {
    }

    /** Spills the stack as item entities of 10 to 30 items, at random spots in the block, emptying the stack. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        double width = EntityType.ITEM.getWidth();
        double room = 1.0 - width;
        double dx = Math.floor(x) + level.random.nextDouble() * room + width / 2.0;
        double dy = Math.floor(y) + level.random.nextDouble() * room;
        double dz = Math.floor(z) + level.random.nextDouble() * room + width / 2.0;
        while (!stack.isEmpty()) {
            level.addFreshEntity(new ItemEntity(level, dx, dy, dz, stack.split(level.random.nextInt(21) + 10)));
        }
    }
}
