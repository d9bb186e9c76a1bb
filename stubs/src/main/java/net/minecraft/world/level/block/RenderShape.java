// Stand-in for Minecraft's net.minecraft.world.level.block.RenderShape, written from this project's calls; not the real class.
package net.minecraft.world.level.block;

public enum RenderShape {
    MODEL
}
