// Stand-in for Minecraft's net.minecraft.world.entity.Entity (see README: stubs/).
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Something in the world with a position and a motion; each tick it moves by its motion. */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private final Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private final UUID uuid;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    public boolean hurtMarked;
    public int tickCount;
    private boolean removed;
    @Nullable
    private Component customName;
    private boolean shiftKeyDown;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // These are raw random longs, so unlike the real entity's UUID, the version and variant
        // bits are not set.
        this.uuid = new UUID(level.random.nextLong(), level.random.nextLong());
    }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public Vec3 position() { return position; }

    public void setPos(double x, double y, double z) { this.position = new Vec3(x, y, z); }

    public void setPos(Vec3 pos) { this.position = pos; }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }

    public void tick() {
        tickCount++;
        // Plain addition with no collision or drag; the real Entity.tick moves nothing itself and
        // leaves movement to subclasses.
        setPos(position.add(deltaMovement));
    }

    public boolean isRemoved() { return removed; }

    /**
     * Only sets the flag; ServerLevel.tick skips flagged entities and removes them at the end of
     * its tick.
     */
    public void discard() { this.removed = true; }

    public boolean isAlive() { return !removed; }

    public boolean isSpectator() { return false; }

    public boolean hasCustomName() { return customName != null; }

    public void setCustomName(@Nullable Component name) { this.customName = name; }

    public Component getName() { return customName != null ? customName : type.getDescription(); }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    public float getBbWidth() { return type.getWidth(); }

    public float getBbHeight() { return type.getHeight(); }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + getBbHeight(), getZ() + half);
    }

    public float getEyeHeight() { return getBbHeight() * 0.85F; }

    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", " + BuiltInRegistries.ENTITY_TYPE.getKey(type)
                + ", x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "]";
    }
}
