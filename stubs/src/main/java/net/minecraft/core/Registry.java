// Stand-in for Minecraft's net.minecraft.core.Registry, written from this project's calls; not the real class.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

/** The stand-in's registries are net.minecraftforge.registries.ForgeRegistry instances. */
public interface Registry<T> {
    T m_7745_(ResourceLocation id);
}
