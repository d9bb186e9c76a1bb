// Stand-in for Minecraft's net.minecraft.world.item.DyeColor, written from this project's calls; not the real class.
package net.minecraft.world.item;

import java.util.Locale;

// The sixteen colours, for the vanilla beds and dyes the stand-in registers.
public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY,
    LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
