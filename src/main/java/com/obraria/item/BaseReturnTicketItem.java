/*
 * Teleports the player to their respawn position after a channelled use. Use is refused while
 * PlayerData.inCombat is true. Otherwise a 100-tick use begins, and when it finishes the server
 * moves the player above the respawn block in its recorded dimension. A ticket is consumed only
 * when the teleport happens.
 */
package com.obraria.item;

import com.obraria.data.PlayerData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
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

public class BaseReturnTicketItem extends Item {
  public BaseReturnTicketItem(Properties properties) { super(properties); }
  /**
   * 100 ticks is the 5 s channel named in the tooltip.
   */
  @Override public int m_8105_(ItemStack stack) { return 100; }
  @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.BOW; }

  @Override
  public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
    ItemStack stack = player.m_21120_(hand);
    // The combat check runs on both sides, so neither side starts the use. Only the side where
    // f_46443_ is false sends the message.
    if (PlayerData.inCombat(player)) {
      if (!level.f_46443_) player.m_5661_(Component.m_237113_("§c전투 중에는 거점 귀환권을 사용할 수 없습니다."), true);
      return InteractionResultHolder.m_19100_(stack);
    }
    player.m_6672_(hand);
    return InteractionResultHolder.m_19096_(stack);
  }

  @Override
  public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
    if (!level.f_46443_ && entity instanceof ServerPlayer player) {
      // If either the respawn position or the level for its dimension is missing, the player stays
      // put, keeps the ticket and gets a message instead.
      BlockPos respawnPos = player.m_8961_(); ResourceKey<Level> respawnDimension = player.m_8963_();
      ServerLevel target = player.f_8924_.m_129880_(respawnDimension);
      if (respawnPos != null && target != null) {
        // The +0.5 offsets centre the player on the block and +1 raises the feet one block. For
        // example, a respawn at (10, 64, -3) lands at (10.5, 65, -2.5), and the current rotation
        // is kept.
        player.m_8999_(target, respawnPos.m_123341_() + .5, respawnPos.m_123342_() + 1, respawnPos.m_123343_() + .5, player.m_146908_(), player.m_146909_());
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
      } else player.m_5661_(Component.m_237113_("§c등록된 리스폰 침대가 없습니다."), true);
    }
    // The same stack is returned whether or not it shrank.
    return stack;
  }

  @Override
  public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    tooltip.add(Component.m_237113_("§b현재 리스폰 침대로 귀환"));
    tooltip.add(Component.m_237113_("§7채널링: 5초 / 피격 시 취소 / 전투 중 사용 불가"));
    tooltip.add(Component.m_237113_("§8성공 시 1장 소모"));
  }
}
