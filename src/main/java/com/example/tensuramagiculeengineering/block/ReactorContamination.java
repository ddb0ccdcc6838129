/*
 * On the server, spawns lingering area effect clouds around a meltdown position. Each cloud
 * applies the mob effect named in config to whatever stands in it. A config radius up to the
 * single-cloud cap gives one central cloud. A larger radius adds a ring of capped clouds. The
 * effect is looked up again on every call, and a missing effect is logged once until resetWarning
 * clears the flag.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.example.tensuramagiculeengineering.config.InfuserConfig;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Leaves lingering effect clouds after a reactor meltdown. The effect comes
 * from the config.
 */
public final class ReactorContamination {

    /**
     * Largest radius one cloud is given. Larger config radii add the ring.
     */
    private static final float CLOUD_RADIUS = 6f;
    /**
     * Each touch applies the effect for 200 ticks, which is 10 seconds.
     */
    private static final int DOSE_TICKS = 20 * 10;
    /** Green tint for the cloud and its particles. */
    private static final int TINT = 0x6BBF3A;

    /**
     * Static, so it is shared by every level and lasts until resetWarning.
     */
    private static boolean warned = false;

    private ReactorContamination() {}

    /** Safe to call with contamination switched off. */
    public static void spread(Level level, BlockPos centre) {
        if (level.isClientSide()) return;

        int minutes = InfuserConfig.reactorContaminationMinutes;
        double radius = InfuserConfig.reactorContaminationRadius;
        // A minute count or radius of zero or less switches contamination off.
        if (minutes <= 0 || radius <= 0) return;

        Holder<MobEffect> effect = effect();
        if (effect == null) return;

        // Minutes to ticks, for example 5 minutes gives 6000 ticks.
        int duration = minutes * 60 * 20;
        // Centred on the middle of the block, with the radius capped at CLOUD_RADIUS.
        cloud(level, centre.getX() + 0.5, centre.getY() + 0.5, centre.getZ() + 0.5,
                (float) Math.min(radius, CLOUD_RADIUS), duration, effect);

        // A radius beyond one cloud gets a ring of extra clouds around the centre.
        if (radius > CLOUD_RADIUS) {
            // The ceil is taken before multiplying by 4. For example, a radius of 15 gives
            // ceil(2.5)=3, so 12 clouds.
            int ring = (int) Math.ceil(radius / CLOUD_RADIUS) * 4;
            for (int i = 0; i < ring; i++) {
                // Spaces the clouds evenly around a full circle.
                double angle = (Math.PI * 2 / ring) * i;
                // Places ring centres half a cloud inside the radius. For a radius of 15 the reach
                // is 12, so the outer edges reach 18.
                double reach = radius - CLOUD_RADIUS * 0.5;
                cloud(level,
                        centre.getX() + 0.5 + Math.cos(angle) * reach,
                        centre.getY() + 0.5,
                        centre.getZ() + 0.5 + Math.sin(angle) * reach,
                        CLOUD_RADIUS, duration, effect);
            }
        }
    }

    private static void cloud(Level level, double x, double y, double z, float radius, int duration,
                               Holder<MobEffect> effect) {
        AreaEffectCloud cloud = new AreaEffectCloud(level, x, y, z);
        cloud.setRadius(radius);
        cloud.setDuration(duration);
        // Constant reach.
        cloud.setRadiusPerTick(0f);
        // No wait time, so the cloud applies its effect as soon as it spawns.
        cloud.setWaitTime(0);
        cloud.setParticle(ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, TINT));
        // No base potion, the green tint as the colour, and one effect at amplifier 0.
        cloud.setPotionContents(new PotionContents(Optional.empty(), Optional.of(TINT),
                List.of(new MobEffectInstance(effect, DOSE_TICKS, 0))));
        level.addFreshEntity(cloud);
    }

    /** Looks the configured effect up on each use; warns once if it is missing. */
    @Nullable
    private static Holder<MobEffect> effect() {
        // Read from config on each call, so a changed effect name takes effect at the next
        // meltdown.
        ResourceLocation id = ResourceLocation.tryParse(InfuserConfig.reactorContaminationEffect);
        if (id != null) {
            Optional<Holder.Reference<MobEffect>> found = BuiltInRegistries.MOB_EFFECT.getHolder(id);
            if (found.isPresent()) return found.get();
        }
        // Warns only on the first failed lookup, so repeated meltdowns don't flood the log.
        if (!warned) {
            warned = true;
            TensuraMagiculeEngineering.LOGGER.warn(
                    "[TensuraMagiculeEngineering] Reactor contamination effect '{}' is not registered. "
                            + "Meltdowns will still explode but leave nothing behind. Install Tensura, "
                            + "or set reactorContaminationEffect in config.json to an effect that exists.",
                    InfuserConfig.reactorContaminationEffect);
        }
        return null;
    }

    /** Lets the missing-effect warning be logged again. */
    public static void resetWarning() {
        warned = false;
    }
}
