// Stand-in for Minecraft's net.minecraft.world.item.UseAnim, written from this project's calls; not the real class.
package net.minecraft.world.item;

public enum UseAnim {
    NONE,
    BOW
}
