// Stand-in for Minecraft's net.minecraft.world.entity.animal.Wolf (see README: stubs/).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

/** The tame-able animal the barrier must leave alone once tamed. */
public class Wolf extends TamableAnimal {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }
}
