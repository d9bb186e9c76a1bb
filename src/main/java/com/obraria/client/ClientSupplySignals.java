/*
 * Keeps the last supply-signal packet in static fields and, after each GUI render, draws it when
 * the signal is active, no screen is set and the f_91074_ object exists. accept overwrites every
 * field at once, so each packet fully replaces the previous state and render only reads it. Two
 * client settings act independently: supplyWaypoint draws one line at the top, and supplyUi draws
 * a boxed panel below it. revealStage picks the detail: 0 or less shows only a direction arrow and
 * a countdown, 1 to 5 shows coordinates marked with ≈, and 6 or more shows them as exact.
 */
package com.obraria.client;

import com.obraria.network.SupplySignalPacket;
import com.dranovo.client.AdvancedClientSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Renders the coarse, delayed supply signal as a waypoint and/or HUD panel. */
@Mod.EventBusSubscriber(modid = "obraria", value = Dist.CLIENT)
public final class ClientSupplySignals {
    private static boolean active = false;
    private static int tier = 0;
    private static int direction = 0;
    /**
     * Values of 0 or below mean no coordinates yet, and 6 is the threshold for the
     * exact-coordinate wording and gold colour.
     */
    private static int revealStage = 0;
    private static int shownX = 0;
    private static int shownZ = 0;
    private static int minutesUntilExact = 0;

    public static void accept(SupplySignalPacket p) {
        active = p.active();
        tier = p.tier();
        direction = p.direction();
        revealStage = p.revealStage();
        shownX = p.shownX();
        shownZ = p.shownZ();
        minutesUntilExact = p.minutesUntilExact();
    }

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        // The f_91074_ null check must run first because waypoint calls methods on that object;
        // any non-null f_91080_ also hides everything.
        if (!active || mc.f_91074_ == null || mc.f_91066_.f_92062_ || mc.f_91080_ != null) return;
        GuiGraphics g = event.getGuiGraphics();
        int w = event.getWindow().m_85445_();
        int h = event.getWindow().m_85446_();
        if (AdvancedClientSettings.supplyWaypoint()) {
            if (revealStage > 0) {
                // Adding 0.5 aims at the centre of the block column rather than its corner.
                waypoint(g, mc, w, h, shownX + 0.5, shownZ + 0.5,
                        tierName(tier) + " 보급", tierColor(tier));
            } else {
                g.m_280137_(mc.f_91062_, arrow(direction) + "  " + tierName(tier)
                        + " 보급  · 좌표 공개 " + minutesUntilExact + "분 전", w / 2, 7, tierColor(tier));
            }
        }
        if (AdvancedClientSettings.supplyUi()) {
            // The panel is 224 px wide; it gets 12 px more height only when a coordinate line is
            // drawn.
            int panelH = revealStage > 0 ? 43 : 31;
            g.m_280509_(w / 2 - 112, 24, w / 2 + 112, 24 + panelH, 0xA0101418);
            g.m_280137_(mc.f_91062_, arrow(direction) + "  " + tierName(tier) + " 보급 신호",
                    w / 2, 29, tierColor(tier));
            if (revealStage <= 0) {
                g.m_280137_(mc.f_91062_, "방향 정보 · 좌표 공개까지 약 " + minutesUntilExact + "분",
                        w / 2, 40, 0xFFB8C1CC);
            } else {
                String coord = (revealStage >= 6 ? "정확 좌표  X " : "추정 좌표  X≈") + shownX
                        + (revealStage >= 6 ? " / Z " : " / Z≈") + shownZ;
                g.m_280137_(mc.f_91062_, coord, w / 2, 40, revealStage >= 6 ? 0xFFFFD36A : 0xFFD6DCE5);
            }
        }
    }

    /**
     * Maps the target's bearing, relative to the player's facing, onto a horizontal position:
     * yaw/90 clamped to [-1, 1] times radius, so a target 90° or more to one side sits at the
     * edge. Example: w=400 and text width 100 give radius 200-50-12=138; yaw 45 gives a centre of
     * 200+0.5*138=269 and a left edge of 219.
     */
    private static void waypoint(GuiGraphics g, Minecraft mc, int w, int h,
                                 double x, double z, String label, int accent) {
        double dx = x - mc.f_91074_.m_20185_(), dz = z - mc.f_91074_.m_20189_();
        int dist = (int) Math.round(Math.sqrt(dx * dx + dz * dz));
        // atan2(-dx, dz) gives the bearing in degrees, and the value from m_146908_ is subtracted
        // to make it relative.
        float yaw = Mth.m_14177_((float) Math.toDegrees(Math.atan2(-dx, dz)) - mc.f_91074_.m_146908_());
        String caret = arrowRelative(yaw) + " ◆ " + label + " " + dist + "m";
        int width = mc.f_91062_.m_92895_(caret);
        float radius = w / 2f - width / 2f - 12f;
        int x0 = (int) (w / 2f + Mth.m_14036_(yaw / 90f, -1f, 1f) * radius);
        // Math.max keeps the upper bound at or above 4 when the text is wider than the screen, so
        // the clamp range stays valid.
        x0 = Mth.m_14045_(x0 - width / 2, 4, Math.max(4, w - width - 4));
        // Targets more than 92° to either side are drawn at the bottom edge instead of the top.
        int y = Math.abs(yaw) > 92 ? h - 18 : 7;
        g.m_280056_(mc.f_91062_, caret, x0, y, accent, true);
    }

    /**
     * Each arrow covers a 45° sector centred on its direction; any value no test matches, such as
     * NaN, falls through to ↖.
     */
    private static String arrowRelative(float yaw) {
        float a = Mth.m_14177_(yaw);
        if (a >= -22.5f && a < 22.5f) return "↑";
        if (a >= 22.5f && a < 67.5f) return "↗";
        if (a >= 67.5f && a < 112.5f) return "→";
        if (a >= 112.5f && a < 157.5f) return "↘";
        if (a >= 157.5f || a < -157.5f) return "↓";
        if (a >= -157.5f && a < -112.5f) return "↙";
        if (a >= -112.5f && a < -67.5f) return "←";
        return "↖";
    }

    private static String arrow(int d) {
        // Only the low three bits are used, so any int gives an arrow. The order runs
        // clockwise (1 is ↗), as the server's direction buckets and arrowRelative do.
        return switch (d & 7) {
            case 0 -> "↑"; case 1 -> "↗"; case 2 -> "→"; case 3 -> "↘";
            case 4 -> "↓"; case 5 -> "↙"; case 6 -> "←"; default -> "↖";
        };
    }

    /**
     * Tiers 0 to 4 have their own names; any other value gets a generic name.
     */
    private static String tierName(int t) {
        return switch (t) {
            case 0 -> "일반"; case 1 -> "고급"; case 2 -> "희귀";
            case 3 -> "특급"; case 4 -> "전쟁"; default -> "보급";
        };
    }

    /**
     * Colours pair with tierName by index, and unknown tiers are drawn in white.
     */
    private static int tierColor(int t) {
        return switch (t) {
            case 0 -> 0xFF72E878; case 1 -> 0xFF66A7FF; case 2 -> 0xFFC27BFF;
            case 3 -> 0xFFFFA14A; case 4 -> 0xFFFF5555; default -> 0xFFFFFFFF;
        };
    }

    private ClientSupplySignals() {}
}
