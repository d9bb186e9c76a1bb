// Stand-in for Minecraft's net.minecraft.world.item.EnchantedBookItem, written from this project's calls; not the real class.
package net.minecraft.world.item;

import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.ForgeRegistries;

// A book keeps its enchantments in "StoredEnchantments" ({id, lvl} entries), not "Enchantments".
public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Item.Properties properties) {
        super(properties);
    }

    public static ListTag getEnchantments(ItemStack stack) {
        return stack.m_41783_() == null ? new ListTag() : stack.m_41783_().m_128437_("StoredEnchantments", 10);
    }

    public static ItemStack m_41161_(EnchantmentInstance instance) {
        ItemStack stack = new ItemStack(Items.f_42690_);
        ListTag list = getEnchantments(stack);
        list.add(EnchantmentHelper.storeEnchantment(ForgeRegistries.ENCHANTMENTS.getKey(instance.enchantment), instance.level));
        stack.m_41784_().m_128365_("StoredEnchantments", list);
        return stack;
    }
}
