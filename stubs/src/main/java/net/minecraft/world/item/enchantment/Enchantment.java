// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantment, written from this project's calls; not the real class.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public abstract class Enchantment {
    public final Rarity rarity;
    public final EnchantmentCategory category;
    public final EquipmentSlot[] slots;

    protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.category = category;
        this.slots = slots;
    }

    public int m_6183_(int level) {
        return 1 + level * 10;
    }

    public int m_6175_(int level) {
        return m_6183_(level) + 5;
    }

    public int m_6586_() {
        return 1;
    }

    /**
     * Accepts any stack, unlike Minecraft, which asks the category whether the item fits.
     */
    public boolean m_6081_(ItemStack stack) {
        return true;
    }

    public boolean m_6594_() {
        return true;
    }

    public enum Rarity {
        COMMON,
        VERY_RARE
    }
}
