/*
 * Tracker item in which the Tier enum sets the range, use count and cooldown. On the server, using
 * the item while sneaking opens the target selector, and a plain use asks TrackingService to track
 * with the stack and this tier. The tooltip shows the tier's values.
 */
package com.obraria.tracking;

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

/** 추적기 아이템. 4티어를 하나의 아이템 클래스가 처리한다 — 차이는 티어 상수뿐. */
public class TrackerItem extends Item {

    public enum Tier {
        CRUDE(2000, 3, 1200),
        STANDARD(4000, 5, 900),
        ADVANCED(7500, 8, 600),
        PRECISION(10000, 3, 3600);

        /**
         * Range, use count and cooldown per tier. Cooldown is divided by 20 for the seconds shown
         * in the tooltip.
         */
        public final int range;
        public final int uses;
        public final int cooldown;

        Tier(int range, int uses, int cooldown) {
            this.range = range;
            this.uses = uses;
            this.cooldown = cooldown;
        }
    }

    public final Tier tier;

    public TrackerItem(Tier tier) {
        // Stack size is fixed at 1.
        super(new Properties().m_41487_(1));
        this.tier = tier;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            if (sp.m_6144_()) TrackingService.showSelector(sp);
            else TrackingService.track(sp, stack, tier);
        }
        // Reports success on the client side and a pass-style result on the server, with the stack
        // returned unchanged here.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§7추적 범위: §f" + tier.range + "블록"));
        tooltip.add(Component.m_237113_("§7최대 사용: §f" + tier.uses + "회"));
        // Integer division, so CRUDE's 1200 shows as 60 seconds and PRECISION's 3600 as 180
        // seconds.
        tooltip.add(Component.m_237113_("§7쿨타임: §f" + (tier.cooldown / 20) + "초"));
        tooltip.add(Component.m_237113_("§8Shift+우클릭: 대상 선택 / 우클릭: 추적"));
    }
}
