/*
 * Defines a single-level, very rare main-hand enchantment that applies only to a fixed set of
 * items: one vanilla item plus six trap items from the mod registry. Its costs are flat, 20 and
 * 40, whatever the level.
 */
package com.obraria.enchant;

import com.obraria.registry.ModItems;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

public final class HotTrapEnchantment extends Enchantment {
  public HotTrapEnchantment() {
    super(Rarity.VERY_RARE, EnchantmentCategory.BREAKABLE, new EquipmentSlot[] { EquipmentSlot.MAINHAND });
  }

  @Override
  public int m_6183_(int level) {
    return 20;
  }

  @Override
  public int m_6175_(int level) {
    return 40;
  }

  @Override
  public int m_6586_() {
    return 1;
  }

  /**
   * Each registry entry is fetched through get() on every check, so the ModItems entries must
   * already be registered when a stack is tested.
   */
  @Override
  public boolean m_6081_(ItemStack stack) {
    return stack.m_150930_(Items.f_42517_)
        || stack.m_150930_(ModItems.ANKLE_TRAP.get())
        || stack.m_150930_(ModItems.WIRE_ALARM.get())
        || stack.m_150930_(ModItems.SPIKE_TRAP.get())
        || stack.m_150930_(ModItems.SHOCK_TRAP.get())
        || stack.m_150930_(ModItems.SMOKE_TRAP.get())
        || stack.m_150930_(ModItems.DECOY_CHEST_TRAP.get());
  }

  @Override
  public boolean m_6594_() {
    return false;
  }
}
