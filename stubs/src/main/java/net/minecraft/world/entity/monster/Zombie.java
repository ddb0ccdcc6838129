// Stand-in for Minecraft's net.minecraft.world.entity.monster.Zombie (see README: stubs/).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The hostile mob the barrier keeps out. */
public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }
}
