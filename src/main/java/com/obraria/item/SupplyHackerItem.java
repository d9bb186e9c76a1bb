/*
 * Declares a device item that stacks to 16 and adds only fixed tooltip lines, keeping the base
 * Item use behaviour.
 */
package com.obraria.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class SupplyHackerItem extends Item {
    public SupplyHackerItem() { super(new Properties().m_41487_(16)); }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // The lines do not read the stack's tag, so every stack shows the same text.
        tooltip.add(Component.m_237113_("§6획득: 특급·전쟁 보급 전용"));
        tooltip.add(Component.m_237113_("§d주손에 들고 보급상자 우클릭"));
        tooltip.add(Component.m_237113_("§7해제 시간 20% 단축"));
        tooltip.add(Component.m_237113_("§7해제 실패·취소 시 장치 반환"));
    }
}
