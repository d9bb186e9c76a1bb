/*
 * Plain item that only sets a stack size of 16 and adds four tooltip lines; it overrides no use
 * action.
 */
package com.obraria.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class BallisticPlateItem extends Item {
  public BallisticPlateItem() { super(new Properties().m_41487_(16)); }

  @Override
  public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    tooltip.add(Component.m_237113_("§6획득: 특급·전쟁 보급 전용"));
    tooltip.add(Component.m_237113_("§b인벤토리 보유 시 자동 작동"));
    tooltip.add(Component.m_237113_("§7PvP 피해 8 이상 시 35% 감소 / 1회 소모"));
    tooltip.add(Component.m_237113_("§7재발동 대기시간: 30초"));
  }
}
