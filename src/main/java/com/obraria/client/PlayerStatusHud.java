/*
 * Draws a small status panel on the right side of the client screen after the GUI renders. It uses
 * the last PlayerHudPacket passed to accept and the team packet held by TeamClientState. accept
 * only stores the packet in a static field. render reads that field every frame, lays the panel
 * out in HUD-scaled units and writes one key/value row per line through textLine, shortening
 * values with trim. Team membership adds one row, and betrayal state overrides the status text.
 */
package com.obraria.client;

import com.obraria.network.PlayerHudPacket;
import com.obraria.network.TeamStatePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "obraria", value = Dist.CLIENT)
public final class PlayerStatusHud {
    private static PlayerHudPacket state;

    private PlayerStatusHud() {}

    public static void accept(PlayerHudPacket packet) {
        state = packet;
    }

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Reads the field once so every row in this frame comes from the same packet, even if
        // accept replaces it meanwhile.
        PlayerHudPacket data = state;
        if (data == null || minecraft.f_91074_ == null || minecraft.f_91066_.f_92062_ || !ClientModSettings.hudEnabled()) return;
        if (minecraft.f_91080_ != null) return;

        GuiGraphics g = event.getGuiGraphics();
        float scale = ClientModSettings.hudScale();
        int screenW = event.getWindow().m_85445_();
        int screenH = event.getWindow().m_85446_();
        // Screen size is divided by the HUD scale, floored and kept at least 1; a 480 by 270
        // window at scale 1.5 gives 320 by 180.
        int logicalW = Math.max(1, (int) Math.floor(screenW / scale));
        int logicalH = Math.max(1, (int) Math.floor(screenH / scale));
        int width = 104;
        int lineH = 13;
        int extraLines = TeamClientState.get() != null && TeamClientState.get().inTeam() ? 1 : 0;
        // The height covers a header, four rows (five in a team) and padding, so it is 69 alone
        // and 82 in a team; in the 320 by 180 example a lone player's panel sits at x 208, y 56.
        int height = 13 + lineH * (4 + extraLines) + 4;
        int x = logicalW - width - 8;
        int y = logicalH / 2 - height / 2;
        int railColor = data.inCombat() ? 0xFFE05252 : 0xFF55D17A;

        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(scale, scale, 1.0F);
        g.m_280509_(x, y, x + 1, y + height, railColor);
        g.m_280056_(minecraft.f_91062_, "LOOTED", x + 6, y, 0xFFFFD36A, true);

        int ty = y + 13;
        textLine(g, minecraft, x + 6, ty, "ID", trim(data.userId(), 13), 0xFFE7ECF2);
        ty += lineH;
        textLine(g, minecraft, x + 6, ty, "직업", trim(data.profession(), 10), 0xFFD8E1EB);
        ty += lineH;
        TeamStatePacket team = TeamClientState.get();
        String stateText = data.inCombat() ? "전투" : "정상";
        int stateColor = data.inCombat() ? 0xFFFF6B6B : 0xFF66E58A;
        // Betrayal states 1 and 2 replace the combat or normal text with a countdown built from
        // betrayalSeconds, and each state has its own colour.
        if (team != null && team.betrayalState() == 1) {
            stateText = "배신 준비 " + team.betrayalSeconds() + "초";
            stateColor = 0xFFFF7A5A;
        } else if (team != null && team.betrayalState() == 2) {
            stateText = "배신 가능 " + team.betrayalSeconds() + "초";
            stateColor = 0xFFFF4F4F;
        }
        textLine(g, minecraft, x + 6, ty, "상태", trim(stateText, 14), stateColor);
        ty += lineH;
        if (team != null && team.inTeam()) {
            textLine(g, minecraft, x + 6, ty, "팀", trim(team.teamName(), 12), 0xFF74D99A);
            ty += lineH;
        }
        String base = data.hasBase() ? data.baseX() + "," + data.baseY() + "," + data.baseZ() : "거점없음";
        textLine(g, minecraft, x + 6, ty, "거점", trim(base, 14), 0xFFC3CBD5);
        g.m_280168_().m_85849_();
    }

    private static void textLine(GuiGraphics g, Minecraft minecraft, int x, int y, String key, String value, int color) {
        g.m_280056_(minecraft.f_91062_, key, x, y, 0xFF8F9AA7, true);
        g.m_280056_(minecraft.f_91062_, value, x + 28, y, color, true);
    }

    private static String trim(String value, int max) {
        if (value == null) return "";
        // Longer values keep max minus one characters plus an ellipsis, so the result is exactly
        // max long; a 16-character ID with max 13 becomes 12 characters and the ellipsis.
        return value.length() <= max ? value : value.substring(0, Math.max(0, max - 1)) + "…";
    }
}
