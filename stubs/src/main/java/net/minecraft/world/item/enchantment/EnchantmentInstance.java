// Stand-in for Minecraft's net.minecraft.world.item.enchantment.EnchantmentInstance, written from this project's calls; not the real class.
package net.minecraft.world.item.enchantment;

public class EnchantmentInstance {
    public final Enchantment enchantment;
    public final int level;

    public EnchantmentInstance(Enchantment enchantment, int level) {
        this.enchantment = enchantment;
        this.level = level;
    }
}
