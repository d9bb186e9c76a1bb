/*
 * Draws the client-side team HUD after each GUI render. It shows waypoint labels for teammates,
 * pings, tracked players and the rally point, then a team roster in the top-left corner. All data
 * comes from the TeamStatePacket held by TeamClientState, and each waypoint group has its own
 * AdvancedClientSettings switch. waypoint turns a world x/z into an arrow, a distance and a screen
 * position.
 */
package com.obraria.client;

import com.obraria.network.TeamStatePacket;
import com.dranovo.client.AdvancedClientSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "obraria", value = Dist.CLIENT)
public final class TeamOverlay {
    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Returns before drawing while f_91074_ or f_91073_ is null, while f_91066_.f_92062_ is
        // true, or while f_91080_ is non-null. waypoint dereferences f_91074_, so this guard must
        // run first.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91066_.f_92062_ || minecraft.f_91080_ != null) return;
        TeamStatePacket state = TeamClientState.get();
        if (state == null || !state.inTeam()) return;
        GuiGraphics g = event.getGuiGraphics();
        int sw = event.getWindow().m_85445_();
        int sh = event.getWindow().m_85446_();
        String dim = minecraft.f_91073_.m_46472_().m_135782_().toString();
        String self = minecraft.f_91074_.m_20148_().toString();
        int color = color(state.colorKey());
        // slot picks the label row through slot % 3: members start at row 0, pings at slot 4 (row
        // 1), tracks at slot 8 (row 2) and the rally point at slot 12 (row 0).
        int slot = 0;
        if (AdvancedClientSettings.memberWaypoint()) {
            for (TeamStatePacket.Member member : state.members()) {
                if (!member.online() || member.uuid().equals(self) || !dim.equals(member.dimension())) continue;
                waypoint(g, minecraft, sw, sh, member.x(), member.z(), "◆ " + member.name(), member.status(), color, slot++);
            }
        }
        slot = 4;
        if (AdvancedClientSettings.pingWaypoint()) {
            for (TeamStatePacket.Ping ping : state.pings()) {
                if (!dim.equals(ping.dimension())) continue;
                // A ping whose kind contains any of the three listed keywords gets the red marker;
                // every other kind gets yellow.
                int markerColor = ping.kind().contains("구조") || ping.kind().contains("사망") || ping.kind().contains("위험") ? 0xFFFF6464 : 0xFFFFD36A;
                waypoint(g, minecraft, sw, sh, ping.x(), ping.z(), "! " + ping.kind() + " · " + ping.sender(), ping.expiresSeconds() + "초", markerColor, slot++);
            }
        }
        slot = 8;
        if (AdvancedClientSettings.betrayerWaypoint()) {
            for (TeamStatePacket.Track track : state.tracks()) {
                if (track.online() && dim.equals(track.dimension()))
                    waypoint(g, minecraft, sw, sh, track.x(), track.z(), "⚠ 배신자 " + track.name(), track.expiresSeconds() + "초", 0xFFFF4F4F, slot++);
            }
        }
        if (AdvancedClientSettings.rallyWaypoint() && !state.rallyDimension().isBlank() && dim.equals(state.rallyDimension()))
            waypoint(g, minecraft, sw, sh, state.rallyX() + 0.5, state.rallyZ() + 0.5, "⌂ 팀 집결지", "", 0xFF7FDBFF, 12);
        if (!AdvancedClientSettings.teamUi()) return;
        int y = 7;
        g.m_280056_(minecraft.f_91062_, "[팀] " + state.teamName(), 6, y, 0xFFD6DCE5, true); y += 11;
        for (TeamStatePacket.Member m : state.members()) {
            if (!m.online() || m.uuid().equals(self)) continue;
            g.m_280056_(minecraft.f_91062_, m.name() + " · " + m.status(), 6, y,
                dim.equals(m.dimension()) ? color : 0xFF9FA9B5, true);
            y += 10;
            // Roster rows land at y 18, 28, 38, 48 and 58; after the fifth, y is 68 and the loop
            // stops, so at most five teammates are listed.
            if (y > 62) break;
        }
    }

    private static void waypoint(GuiGraphics g, Minecraft minecraft, int sw, int sh,
                                 double x, double z, String name, String detail, int color, int slot) {
        double dx = x - minecraft.f_91074_.m_20185_(), dz = z - minecraft.f_91074_.m_20189_();
        // Only horizontal distance counts, rounded; dx 3 and dz 4 give 5m.
        int distance = (int) Math.round(Math.sqrt(dx * dx + dz * dz));
        float yaw = Mth.m_14177_((float) Math.toDegrees(Math.atan2(-dx, dz)) - minecraft.f_91074_.m_146908_());
        String label = arrow(yaw) + " " + name + " " + distance + "m"
            + (detail == null || detail.isBlank() ? "" : " · " + detail);
        int width = minecraft.f_91062_.m_92895_(label);
        // Slide the label horizontally by relative yaw; targets behind the player go to the bottom rows
        int barX = (int) (sw / 2f + Mth.m_14036_(yaw / 90f, -1f, 1f) * (sw / 2f - width / 2f - 12));
        // The bounds keep a 4-pixel margin; the max keeps the upper bound from dropping below 4
        // when the label is wider than the screen.
        int x0 = Mth.m_14045_(barX - width / 2, 4, Math.max(4, sw - width - 4));
        boolean below = Math.abs(yaw) > 92f;
        // With |yaw| above 92 the labels stack upward from sh - 20 (then sh - 30, sh - 40);
        // otherwise they stack down from 6 (then 16, 26).
        int y = below ? sh - 20 - (slot % 3) * 10 : 6 + (slot % 3) * 10;
        g.m_280056_(minecraft.f_91062_, label, x0, y, color, true);
    }

    /**
     * Splits the circle into eight 45-degree sectors centred on multiples of 45; yaw 100 falls in
     * [67.5, 112.5) and gives the right arrow, and [-67.5, -22.5) reaches the final return.
     */
    private static String arrow(float yaw) {
        yaw = Mth.m_14177_(yaw);
        if (yaw >= -22.5f && yaw < 22.5f) return "↑";
        if (yaw < 67.5f && yaw >= 22.5f) return "↗";
        if (yaw < 112.5f && yaw >= 67.5f) return "→";
        if (yaw < 157.5f && yaw >= 112.5f) return "↘";
        if (yaw >= 157.5f || yaw < -157.5f) return "↓";
        if (yaw >= -157.5f && yaw < -112.5f) return "↙";
        if (yaw >= -112.5f && yaw < -67.5f) return "←";
        return "↖";
    }

    /**
     * Five named keys get fixed colors; any other key, null included since the literals call
     * equals, falls through to the green default.
     */
    private static int color(String key) {
        return "aqua".equals(key) ? 0xFF63E6E2 : "gold".equals(key) ? 0xFFFFC857 : "purple".equals(key) ? 0xFFC58CFF
            : "red".equals(key) ? 0xFFFF6B6B : "blue".equals(key) ? 0xFF67A8FF : 0xFF6FE08B;
    }
    private TeamOverlay() {}
}
