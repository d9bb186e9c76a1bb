// Stand-in for Minecraft's net.minecraft.world.item.TooltipFlag, written from this project's calls; not the real class.
package net.minecraft.world.item;

// Only the normal (not advanced) tooltip is ever asked for.
public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {};
}
