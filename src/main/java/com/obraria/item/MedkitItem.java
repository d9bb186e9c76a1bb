/*
 * Channelled healing item that stacks to 8. Starting a use plays the medkit sound cue on the
 * server. Finishing the 80-tick use heals 10 health, starts a 1200-tick cooldown and consumes one
 * item.
 */
package com.obraria.item;

import com.obraria.network.ModSoundDispatcher;
import com.obraria.registry.ModSoundCue;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class MedkitItem extends Item {
  public MedkitItem() { super(new Properties().m_41487_(8)); }
  @Override public int m_8105_(ItemStack stack) { return 80; }
  @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.BOW; }

  @Override
  public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
    // The sound plays when the use starts, so it is heard even if the use never reaches m_5922_.
    if (!level.f_46443_ && player instanceof ServerPlayer sp)
      ModSoundDispatcher.player(sp, ModSoundCue.ITEM_MEDKIT, player.m_20183_(), 0.65F, 1.0F);
    // The use starts on both sides with no server check; healing waits until m_5922_ completes the
    // channel.
    player.m_6672_(hand);
    return InteractionResultHolder.m_19096_(player.m_21120_(hand));
  }

  @Override
  public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
    if (!level.f_46443_ && entity instanceof ServerPlayer sp) {
      // Healing, cooldown and consumption happen only for a ServerPlayer on the side where
      // f_46443_ is false. 10 health is the five hearts in the tooltip.
      sp.m_5634_(10.0F);
      // 1200 ticks is the 60 s reuse time and 80 ticks is the 4 s use time, both as stated in the
      // tooltip.
      sp.m_36335_().m_41524_(this, 1200);
      // No item is consumed while the f_35937_ ability flag is set.
      if (!sp.m_150110_().f_35937_) stack.m_41774_(1);
    }
    return stack;
  }

  @Override
  public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    tooltip.add(Component.m_237113_("§6획득: 특급·전쟁 보급 전용"));
    tooltip.add(Component.m_237113_("§a회복: §f10 HP (5칸)"));
    tooltip.add(Component.m_237113_("§7사용 시간: 4초 / 피격 시 취소 / 재사용: 60초"));
  }
}
