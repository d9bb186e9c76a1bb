// Stand-in for Minecraft's net.minecraft.world.entity.MobCategory, written from this project's calls; not the real class.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    MISC
}
