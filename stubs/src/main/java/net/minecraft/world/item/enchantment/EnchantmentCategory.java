// Stand-in for Minecraft's net.minecraft.world.item.enchantment.EnchantmentCategory, written from this project's calls; not the real class.
package net.minecraft.world.item.enchantment;

public enum EnchantmentCategory {
    BREAKABLE,
    DIGGER
}
