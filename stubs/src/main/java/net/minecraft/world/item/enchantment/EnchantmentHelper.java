// Stand-in for Minecraft's net.minecraft.world.item.enchantment.EnchantmentHelper, written from this project's calls; not the real class.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

// Enchantments live in the stack's tag as {id, lvl} entries: "Enchantments" on items,
// "StoredEnchantments" on enchanted books.
public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    public static CompoundTag storeEnchantment(ResourceLocation id, int level) {
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", String.valueOf(id));
        // The level is written as an int here, where Minecraft writes it as a short.
        entry.m_128405_("lvl", level);
        return entry;
    }

    private static ListTag enchantmentTags(ItemStack stack) {
        return stack.m_41783_() == null ? new ListTag() : stack.m_41783_().m_128437_("Enchantments", 10);
    }

    // The item's own enchantment level (a book's stored ones do not count).
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_()) return 0;
        String id = String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(enchantment));
        ListTag list = enchantmentTags(stack);
        for (int i = 0; i < list.size(); i++) {
            // Levels are only kept at or above 0 here, and m_44831_ does not bound them at all,
            // where Minecraft clamps them to 0 through 255.
            if (id.equals(list.m_128728_(i).m_128461_("id"))) return Math.max(0, list.m_128728_(i).m_128451_("lvl"));
        }
        return 0;
    }

    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        ListTag list = stack.m_150930_(Items.f_42690_) ? EnchantedBookItem.getEnchantments(stack) : enchantmentTags(stack);
        Map<Enchantment, Integer> found = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            ResourceLocation id = ResourceLocation.m_135820_(list.m_128728_(i).m_128461_("id"));
            Enchantment enchantment = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (enchantment != null) found.put(enchantment, list.m_128728_(i).m_128451_("lvl"));
        }
        return found;
    }
}
