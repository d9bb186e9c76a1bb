/*
 * Lets a player choose another online player in the same level as a tracking target and then use a
 * tracker item to get that target's compass direction and distance. The target's name is kept in
 * the owner's player data under "trackTarget", so setTarget has to run before track can find
 * anyone. Each track counts down a "uses" tag on the tracker stack and sets a cooldown on its
 * item. It also takes one charge from the first detector in the target's inventory and warns the
 * target. Jamming from JammerRegistry swaps the real direction for a random one and hides the
 * distance. Two scans report either the nearest jammer, supply, fake-signal and flare sources
 * within 1500 blocks, or the most-wanted player in the same level.
 */
package com.obraria.tracking;

import com.obraria.data.PlayerData;
import com.obraria.registry.ModItems;
import com.obraria.supply.SupplyManager;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class TrackingService
{
    /**
     * Sends a header line, then one clickable line for each other online player whose level is the
     * same object as the owner's.
     */
    public static void showSelector(ServerPlayer owner) {
        owner.m_213846_(Component.m_237113_("§6[추적 대상] §7아래 닉네임을 클릭하세요."));
        for (final ServerPlayer target : owner.f_8924_.m_6846_().m_11314_()) {
            if (target != owner) {
                if (target.m_9236_() == owner.m_9236_()) {
                    final MutableComponent line = Component.m_237113_(" §e• " + target.m_36316_().getName())
                        .m_130938_(style -> style.m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/추적대상 " + target.m_36316_().getName())));
                    owner.m_213846_(line);
                }
            }
        }
    }
    
    /**
     * Rejects names that resolve to no online player, to the owner, or to a player in another
     * level, and shows a status message instead.
     */
    public static void setTarget(ServerPlayer owner, final String name) {
        final ServerPlayer target = owner.f_8924_.m_6846_().m_11255_(name);
        if (target == null || target == owner || target.m_9236_() != owner.m_9236_()) {
            owner.m_5661_(Component.m_237113_("§c같은 차원에 접속 중인 대상만 선택할 수 있습니다."), true);
            return;
        }
        // Only the name is stored, so track has to resolve it again on every use, and it fails
        // once that player leaves or changes level.
        PlayerData.tag(owner).m_128359_("trackTarget", name);
        owner.m_5661_(Component.m_237113_("§a추적 대상: " + name), true);
    }
    
    public static void track(ServerPlayer owner, final ItemStack stack, final TrackerItem.Tier tier) {
        final String name = PlayerData.tag(owner).m_128461_("trackTarget");
        final ServerPlayer target = owner.f_8924_.m_6846_().m_11255_(name);
        if (target == null || target.m_9236_() != owner.m_9236_()) {
            owner.m_5661_(Component.m_237113_("§c같은 차원에 접속 중인 추적 대상이 없습니다. Shift+우클릭으로 선택하세요."), true);
            return;
        }
        // The value here is checked against tier.range, so it must use the same units as the
        // tier's range.
        final double distance = owner.m_20270_(target);
        if (distance > tier.range) {
            owner.m_5661_(Component.m_237113_("§c신호 범위 밖입니다."), true);
            return;
        }
        // The tier's uses are the default until the stack has its own "uses" tag. For example,
        // with tier.uses = 5, the first track writes 4.
        int uses = tier.uses;
        if (stack.m_41784_().m_128441_("uses")) {
            uses = stack.m_41783_().m_128451_("uses");
        }
        final boolean jammed = JammerRegistry.isJammed(target);
        final String direction = direction(owner, target, jammed);
        // The CRUDE tier never shows a distance. Other tiers show the interference text when
        // jammed, or the distance rounded to whole metres.
        final String distanceText = (tier == TrackerItem.Tier.CRUDE) ? "거리 정보 없음" : (jammed ? "신호 간섭" : (Math.round(distance) + "m"));
        owner.m_213846_(Component.m_237113_("§b추적: §f" + name + " §7| 방향 " + direction + " | " + distanceText + (jammed ? " §c[간섭]" : "")));
        // The detector warning fires on every successful track, including the one that uses up the
        // tracker.
        notifyTracked(target);
        // The pre-decrement stores the count left after this use. The cooldown is keyed by the
        // stack's item, not by this single stack.
        stack.m_41784_().m_128405_("uses", --uses);
        owner.m_36335_().m_41524_(stack.m_41720_(), tier.cooldown);
        // The stack shrinks by one once uses reach zero, unless the owner's abilities flag
        // f_35937_ is set.
        if (uses <= 0 && !owner.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
    }
    
    /**
     * atan2(dZ, dX) gives 0° along +X (east) and 90° along +Z (south). The angle is rounded to the
     * nearest 45° step and wrapped with floorMod. For example, dX = -10 and dZ = -10 give -135°,
     * so -3, which wraps to index 5, northwest.
     */
    private static String direction(final ServerPlayer owner, final ServerPlayer target, final boolean jammed) {
        // A jammed target reports a random compass direction
        if (jammed) {
            // The random list is in a different order from the real one, but every entry is
            // equally likely, so the order doesn't matter.
            return new String[] { "북", "북동", "동", "남동", "남", "남서", "서", "북서" }[owner.m_217043_().m_188503_(8)];
        }
        final double angle = Math.toDegrees(Math.atan2(target.m_20189_() - owner.m_20189_(), target.m_20185_() - owner.m_20185_()));
        final String[] directions = { "동", "남동", "남", "남서", "서", "북서", "북", "북동" };
        final int index = Math.floorMod((int)Math.round(angle / 45.0), 8);
        return directions[index];
    }
    
    private static void notifyTracked(final ServerPlayer target) {
        // Only the first detector stack found in the main inventory list is charged. The break
        // stops a second detector from paying too. Charges start at 10 when no tag exists.
        for (final ItemStack stack : target.m_150109_().f_35974_) {
            if (stack.m_150930_(ModItems.TRACKING_DETECTOR.get())) {
                int charges = 10;
                if (stack.m_41784_().m_128441_("charges")) {
                    charges = stack.m_41783_().m_128451_("charges");
                }
                target.m_5661_(Component.m_237113_("§c⚠ 누군가 당신의 위치를 추적하고 있습니다."), true);
                stack.m_41784_().m_128405_("charges", --charges);
                if (charges <= 0) {
                    stack.m_41774_(1);
                }
                break;
            }
        }
    }
    
    /**
     * Returns false only when all four lookups find nothing within 1500 blocks. Otherwise it sends
     * one line, with an entry for each source type that was found.
     */
    public static boolean scanSignals(final ServerPlayer player) {
        final JammerRegistry.Near jammer = JammerRegistry.nearest(player, 1500.0);
        final SupplyManager.SignalNear supply = SupplyManager.nearestSignal(player, 1500.0);
        final SupplyManager.FakeSignalNear fake = SupplyManager.nearestFakeSignal(player, 1500.0);
        final SupplyManager.FlareNear flare = SupplyManager.nearestFlare(player, 1500.0);
        if (jammer == null && supply == null && fake == null && flare == null) {
            player.m_5661_(Component.m_237113_("§7주변에서 강한 신호를 찾지 못했습니다."), true);
            return false;
        }
        final String jammerText = (jammer == null) ? "없음" : (Math.round(jammer.distance()) + "m");
        final String supplyText = (supply == null) ? "없음" : (Math.round(supply.distance()) + "m");
        // A fake signal within 250 blocks is labelled as fake supply. Beyond that it is shown only
        // as a supply-like signal.
        final String fakeText = (fake == null) ? "없음" : ((fake.distance() <= 250.0) ? ("가짜 보급 " + Math.round(fake.distance()) + "m") : ("보급 유사신호 " + Math.round(fake.distance()) + "m"));
        final String flareText = (flare == null) ? "없음" : (Math.round(flare.distance()) + "m");
        player.m_213846_(Component.m_237113_("§b신호 스캔 §7| 교란기=" + jammerText + " / 보급=" + supplyText + " / " + fakeText + " / 신호탄=" + flareText));
        return true;
    }
    
    /**
     * Picks the same-level player with the strictly highest wanted value. Because highest starts
     * at 0, players at 0 or below are never chosen, and on a tie the first player listed is kept.
     */
    public static boolean scanBounty(final ServerPlayer player) {
        ServerPlayer best = null;
        int highest = 0;
        for (final ServerPlayer other : player.f_8924_.m_6846_().m_11314_()) {
            if (other == player) {
                continue;
            }
            if (other.m_9236_() != player.m_9236_()) {
                continue;
            }
            final int wanted = PlayerData.wanted(other);
            if (wanted <= highest) {
                continue;
            }
            highest = wanted;
            best = other;
        }
        if (best == null) {
            player.m_5661_(Component.m_237113_("§7현재 같은 차원에 수배자가 없습니다."), true);
            return false;
        }
        final boolean jammed = JammerRegistry.isJammed(best);
        final String direction = direction(player, best, jammed);
        final int distance = Math.round(player.m_20270_(best));
        player.m_213846_(Component.m_237113_("§c☠ 수배 신호 §7단계 " + highest + " / 방향 " + direction + " / 약 " + distance + "m"));
        return true;
    }
    private TrackingService() {
    }
}
