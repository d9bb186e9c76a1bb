// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRendererProvider, written from this project's calls; not the real class.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What a renderer is built with; the stand-in's renderers need nothing from it. */
    class Context {
    }
}
