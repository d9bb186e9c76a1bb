/*
 * Defines a very rare main-hand enchantment with up to five levels that applies to one vanilla
 * item and to any BedItem.
 */
package com.obraria.enchant;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BedItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public final class SturdyBedEnchantment extends Enchantment {
  public SturdyBedEnchantment() {
    super(Rarity.VERY_RARE, EnchantmentCategory.BREAKABLE, new EquipmentSlot[] { EquipmentSlot.MAINHAND });
  }

  @Override
  public int m_6183_(int level) {
    // The cost grows by 5 per level: level 1 gives 10 and level 5 gives 30. m_6175_ adds 15, so
    // level 3 spans 20 to 35.
    return 10 + (level - 1) * 5;
  }

  @Override
  public int m_6175_(int level) {
    return m_6183_(level) + 15;
  }

  @Override
  public int m_6586_() {
    return 5;
  }

  @Override
  public boolean m_6081_(ItemStack stack) {
    return stack.m_150930_(Items.f_42517_) || stack.m_41720_() instanceof BedItem;
  }

  @Override
  public boolean m_6594_() {
    return false;
  }
}
