// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BedPart, written from this project's calls; not the real class.
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD,
    FOOT
}
