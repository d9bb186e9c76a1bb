/*
 * Battery item whose charge is an energy int in the stack's tag. The charge is clamped to 0 to
 * MAX_ENERGY on every write and shown as a rounded percentage.
 */
package com.obraria.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class JammerBatteryItem extends Item {
  public static final int MAX_ENERGY = 36_000;
  public JammerBatteryItem(Properties properties) { super(properties); }
  public static int energy(ItemStack stack) { return stack.m_41784_().m_128451_("energy"); }
  public static void energy(ItemStack stack, int value) { stack.m_41784_().m_128405_("energy", Math.max(0, Math.min(MAX_ENERGY, value))); }
  @Override public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
    // For example, 9000 of 36000 shows 25%, and 17999 gives 49.997, which rounds to 50%.
    lines.add(Component.m_237113_("§b충전: " + Math.round(100.0 * energy(stack) / MAX_ENERGY) + "%"));
  }
}
