// Stand-in for Minecraft's net.minecraft.world.item.TooltipFlag, written from this project's calls; not the real class.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    boolean isAdvanced();
}
