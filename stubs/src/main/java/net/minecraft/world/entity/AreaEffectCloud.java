// Stand-in for Minecraft's net.minecraft.world.entity.AreaEffectCloud (see README: stubs/).
package net.minecraft.world.entity;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

/** A lingering cloud: it waits, then lasts its duration, its radius changing by radiusPerTick. */
public class AreaEffectCloud extends Entity {
    private float radius = 3.0F;
    private float radiusPerTick;
    private int duration = 600;
    private int waitTime = 20;
    private ParticleOptions particle = ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, -1);
    private PotionContents potionContents = new PotionContents(Optional.empty(), Optional.empty(), List.of());

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
    }

    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(EntityType.AREA_EFFECT_CLOUD, level);
        setPos(x, y, z);
    }

    public void setRadius(float radius) { this.radius = radius; }

    public void setRadiusPerTick(float radiusPerTick) { this.radiusPerTick = radiusPerTick; }

    public void setDuration(int duration) { this.duration = duration; }

    public void setWaitTime(int waitTime) { this.waitTime = waitTime; }

    public void setParticle(ParticleOptions particle) { this.particle = particle; }

    public void setPotionContents(PotionContents potionContents) { this.potionContents = potionContents; }

    @Override public String toString() {
        return super.toString() + "[radius=" + radius + ", duration=" + duration + ", particle=" + particle + ", effects=" + potionContents.customEffects() + "]";
    }

    @Override public float getBbWidth() { return radius * 2.0F; }

    /**
     * No effects reach entities here; the real cloud applies its potion effects to living entities
     * inside it every few ticks.
     */
    @Override public void tick() {
        super.tick();
        if (tickCount >= waitTime + duration) {
            discard();
        } else if (tickCount > waitTime && radiusPerTick != 0.0F) {
            radius += radiusPerTick;
            if (radius < 0.5F) discard();
        }
    }
}
