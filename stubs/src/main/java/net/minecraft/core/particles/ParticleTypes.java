// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes, written from this project's calls; not the real class.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("minecraft:flame");
    public static final SimpleParticleType f_123759_ = new SimpleParticleType("minecraft:poof");
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("minecraft:smoke");
    public static final SimpleParticleType f_123777_ = new SimpleParticleType("minecraft:campfire_cosy_smoke");
    public static final SimpleParticleType f_123778_ = new SimpleParticleType("minecraft:campfire_signal_smoke");
    public static final SimpleParticleType f_123796_ = new SimpleParticleType("minecraft:cloud");
    public static final SimpleParticleType f_123797_ = new SimpleParticleType("minecraft:crit");
    public static final SimpleParticleType f_123798_ = new SimpleParticleType("minecraft:damage_indicator");
    public static final SimpleParticleType f_175830_ = new SimpleParticleType("minecraft:electric_spark");

    private ParticleTypes() {
    }
}
