/*
 * Consumable that starts the adrenaline effect when used, puts itself on a 120 s cooldown and
 * stacks to 8. The tooltip lines state the same timings.
 */
package com.obraria.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class AdrenalineItem extends Item {
  public AdrenalineItem() { super(new Properties().m_41487_(8)); }

  @Override
  public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
    ItemStack stack = player.m_21120_(hand);
    // The effect, cooldown and consumption run only for a ServerPlayer on a level whose f_46443_
    // is false. If sp.m_36335_().m_41519_(this) holds, the use fails and the stack is untouched.
    if (!level.f_46443_ && player instanceof ServerPlayer sp) {
      if (sp.m_36335_().m_41519_(this)) return InteractionResultHolder.m_19100_(stack);
      AdrenalineEffects.start(sp);
      // 20 * 120 ticks is the 120 s cooldown given in the tooltip.
      sp.m_36335_().m_41524_(this, 20 * 120);
      sp.m_5661_(Component.m_237113_("§e아드레날린 활성화: 20초 강화 후 30초 반동"), true);
      // The stack shrinks by one unless the player's f_35937_ ability flag is set.
      if (!sp.m_150110_().f_35937_) stack.m_41774_(1);
    }
    return InteractionResultHolder.m_19092_(stack, level.f_46443_);
  }

  @Override
  public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    tooltip.add(Component.m_237113_("§6획득: 특급·전쟁 보급 전용"));
    tooltip.add(Component.m_237113_("§e20초: 이동 +15% / 공격속도 +10%"));
    tooltip.add(Component.m_237113_("§c이후 30초: 이동·공격속도 -5%"));
    tooltip.add(Component.m_237113_("§7재사용 대기시간: 120초"));
  }
}
