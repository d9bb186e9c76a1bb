/*
 * Implements five handheld devices in one class, with behaviour chosen by the Kind fixed at
 * construction. On the server, a right-click first checks the item cooldown. It then dispatches on
 * kind to tracking or supply calls and keeps per-stack state in the stack's tag: remaining uses,
 * the disguised tier or the flare colour. The tooltip reads the same tag keys with the same
 * defaults, so the use path and the tooltip must change together.
 */
package com.obraria.item;

import com.obraria.supply.SupplyCrateBlock;
import com.obraria.supply.SupplyManager;
import com.obraria.tracking.TrackingService;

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

public class SpecialDeviceItem extends Item {
    public enum Kind { BOUNTY_DETECTOR, TRACKING_DETECTOR, SIGNAL_SCANNER, FAKE_SUPPLY, FLARE }
    /**
     * The three detector kinds get stack size 1, so each one carries its own tag counter. The fake
     * supply and the flare stack to 16 and share one tag per stack.
     */
    private final Kind kind;

    public SpecialDeviceItem(Kind kind) {
        super(new Properties().m_41487_(kind == Kind.TRACKING_DETECTOR || kind == Kind.BOUNTY_DETECTOR || kind == Kind.SIGNAL_SCANNER ? 1 : 16));
        this.kind = kind;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // The cooldown is keyed on this item object. While it runs, any use fails before the
            // tag is read.
            if (serverPlayer.m_36335_().m_41519_(this)) return InteractionResultHolder.m_19100_(stack);
            boolean success = switch (kind) {
                case BOUNTY_DETECTOR -> {
                    // A missing key counts as 5 uses, and a use is spent only when the scan
                    // succeeds. Example: on a fresh stack, a success stores 4 and starts a
                    // 2400-tick (120 s) cooldown. The fifth success stores 0 and shrinks the
                    // stack, unless f_35937_ is set.
                    int uses = stack.m_41784_().m_128441_("uses") ? stack.m_41783_().m_128451_("uses") : 5;
                    boolean ok = TrackingService.scanBounty(serverPlayer);
                    if (ok) {
                        uses--;
                        stack.m_41784_().m_128405_("uses", uses);
                        serverPlayer.m_36335_().m_41524_(this, 20 * 120);
                        if (uses <= 0 && !serverPlayer.m_150110_().f_35937_) stack.m_41774_(1);
                    }
                    yield ok;
                }
                case TRACKING_DETECTOR -> {
                    // Only reports the stored charge count, defaulting to 10, and always succeeds.
                    // Nothing here lowers the charges or sets a cooldown.
                    int charges = stack.m_41784_().m_128441_("charges") ? stack.m_41783_().m_128451_("charges") : 10;
                    serverPlayer.m_5661_(Component.m_237113_("§b추적 감지기 활성 상태 / 남은 감지 " + charges + "회"), true); yield true;
                }
                case SIGNAL_SCANNER -> {
                    boolean ok = TrackingService.scanSignals(serverPlayer);
                    // The 900-tick (45 s) cooldown is applied only after a successful scan, so a
                    // failed scan can be retried at once.
                    if (ok) serverPlayer.m_36335_().m_41524_(this, 20 * 45);
                    yield ok;
                }
                case FAKE_SUPPLY -> {
                    // floorMod keeps a negative or out-of-range stored value inside the Tier
                    // array. An unset key reads as 0, the first tier.
                    int tierIndex = Math.floorMod(stack.m_41784_().m_128451_("fakeTier"), SupplyCrateBlock.Tier.values().length);
                    // Sneak-use cycles the disguised tier instead of placing
                    if (serverPlayer.m_6144_()) {
                        // With five tiers, index 4 wraps to 0. Cycling returns success without
                        // using up the item or starting a cooldown.
                        tierIndex = (tierIndex + 1) % SupplyCrateBlock.Tier.values().length;
                        stack.m_41784_().m_128405_("fakeTier", tierIndex);
                        serverPlayer.m_5661_(Component.m_237113_("§d가짜 보급 등급: §f" + tierName(SupplyCrateBlock.Tier.values()[tierIndex])), true);
                        yield true;
                    }
                    boolean ok = SupplyManager.placeFakeSignal(serverPlayer, SupplyCrateBlock.Tier.values()[tierIndex]);
                    // The item is spent only when placement succeeds, and never while f_35937_ is
                    // set.
                    if (ok && !serverPlayer.m_150110_().f_35937_) stack.m_41774_(1); yield ok;
                }
                case FLARE -> {
                    // The modulus 5 matches the five names in flareName. For example, a stored -1
                    // becomes 4.
                    int color = Math.floorMod(stack.m_41784_().m_128451_("flareColor"), 5);
                    // Sneak-use cycles the flare colour instead of firing
                    if (serverPlayer.m_6144_()) {
                        color = (color + 1) % 5;
                        stack.m_41784_().m_128405_("flareColor", color);
                        serverPlayer.m_5661_(Component.m_237113_("§e신호탄 색상: §f" + flareName(color)), true);
                        yield true;
                    }
                    boolean ok = SupplyManager.fireFlare(serverPlayer, color);
                    if (ok && !serverPlayer.m_150110_().f_35937_) stack.m_41774_(1); yield ok;
                }
            };
            // The same stack object is returned in both cases, and it may already have been
            // shrunk.
            return success ? InteractionResultHolder.m_19090_(stack) : InteractionResultHolder.m_19100_(stack);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§6획득: 특급·전쟁 보급 전용"));
        switch (kind) {
            case BOUNTY_DETECTOR -> {
                // Uses the same key and default as the use path, so a fresh detector shows 5/5.
                int uses = stack.m_41784_().m_128441_("uses") ? stack.m_41783_().m_128451_("uses") : 5;
                tooltip.add(Component.m_237113_("§c같은 차원의 최고 수배자 탐색"));
                tooltip.add(Component.m_237113_("§7남은 사용: " + uses + "/5 / 재사용 120초"));
            }
            case TRACKING_DETECTOR -> {
                int charges = stack.m_41784_().m_128441_("charges") ? stack.m_41783_().m_128451_("charges") : 10;
                tooltip.add(Component.m_237113_("§b인벤토리 보유 시 추적 시도 자동 감지"));
                tooltip.add(Component.m_237113_("§7남은 감지: " + charges + "/10"));
            }
            case SIGNAL_SCANNER -> {
                tooltip.add(Component.m_237113_("§b반경 1500블록 강한 신호 탐색"));
                tooltip.add(Component.m_237113_("§7가짜 보급은 250블록 이내에서 식별 / 재사용 45초"));
            }
            case FAKE_SUPPLY -> {
                int tierIndex = Math.floorMod(stack.m_41784_().m_128451_("fakeTier"), SupplyCrateBlock.Tier.values().length);
                tooltip.add(Component.m_237113_("§d15분 동안 보급 신호를 위장"));
                tooltip.add(Component.m_237113_("§7현재 위장: " + tierName(SupplyCrateBlock.Tier.values()[tierIndex])));
                tooltip.add(Component.m_237113_("§8Shift+우클릭: 등급 변경 / 우클릭: 설치"));
            }
            case FLARE -> {
                int color = Math.floorMod(stack.m_41784_().m_128451_("flareColor"), 5);
                tooltip.add(Component.m_237113_("§e5분 동안 위치에 신호 연기 생성"));
                tooltip.add(Component.m_237113_("§7현재 색상: " + flareName(color)));
                tooltip.add(Component.m_237113_("§8Shift+우클릭: 색상 변경 / 우클릭: 발사"));
            }
        }
    }

    /**
     * The switch covers every Tier constant with no default. Adding a constant therefore stops
     * this switch compiling until that constant gets a name.
     */
    private static String tierName(SupplyCrateBlock.Tier tier) {
        return switch (tier) {
            case COMMON -> "일반";
            case ADVANCED -> "고급";
            case RARE -> "희귀";
            case SPECIAL -> "특급";
            case WAR -> "전쟁";
        };
    }

    /**
     * The colour is reduced again, so any int gets a name. After reduction, only 4 reaches the
     * default branch.
     */
    private static String flareName(int color) {
        return switch (Math.floorMod(color, 5)) {
            case 0 -> "빨강";
            case 1 -> "노랑";
            case 2 -> "초록";
            case 3 -> "파랑";
            default -> "보라";
        };
    }
}
