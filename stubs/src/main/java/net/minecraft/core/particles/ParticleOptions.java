// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions, written from this project's calls; not the real class.
package net.minecraft.core.particles;

// What a level is asked to show; the stand-in only records it.
public interface ParticleOptions {
}
