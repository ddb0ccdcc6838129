// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType (see README: stubs/).
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}
