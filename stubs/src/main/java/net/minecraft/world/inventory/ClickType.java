// Stand-in for Minecraft's net.minecraft.world.inventory.ClickType, written from this project's calls; not the real class.
package net.minecraft.world.inventory;

public enum ClickType {
    QUICK_MOVE
}
