// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes (see README: stubs/).
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ParticleTypes {
    public static final SimpleParticleType END_ROD = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "end_rod", new SimpleParticleType());
    public static final SimpleParticleType LARGE_SMOKE = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "large_smoke", new SimpleParticleType());
    public static final SimpleParticleType EXPLOSION_EMITTER = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "explosion_emitter", new SimpleParticleType());
    public static final ParticleType<ColorParticleOption> ENTITY_EFFECT = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "entity_effect", new ParticleType<>());

    private ParticleTypes() {
    }
}
