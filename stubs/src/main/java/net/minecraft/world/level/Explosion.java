// Stand-in for Minecraft's net.minecraft.world.level.Explosion (see README: stubs/).
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** A finished explosion: where, how strong, and the blocks it took. */
public class Explosion {
    private final Vec3 center;
    private final float radius;
    private final List<BlockPos> toBlow;

    public Explosion(Vec3 center, float radius, List<BlockPos> toBlow) {
        this.center = center;
        this.radius = radius;
        this.toBlow = List.copyOf(toBlow);
    }

    @Override public String toString() { return "Explosion at " + center + " radius " + radius + " took " + toBlow.size() + " block(s)"; }
}
