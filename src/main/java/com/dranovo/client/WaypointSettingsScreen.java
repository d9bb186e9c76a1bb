/*
 * Settings screen for the client display options in AdvancedClientSettings: seven on/off toggles
 * in a two-column grid, two gamma step buttons and a back button. Each button changes the setting
 * and then rebuilds the screen, so its label, made with AdvancedClientSettings.on, shows the new
 * state. rebuild and m_88315_ compute the same clamped top, which keeps the buttons lined up under
 * the drawn titles.
 */
package com.dranovo.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class WaypointSettingsScreen extends Screen {
    /**
     * The back button returns to this screen.
     */
    private final Screen parent;

    public WaypointSettingsScreen(Screen parent) {
        super(Component.m_237113_("Looted Content 설정"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        rebuild();
    }

    private void rebuild() {
        m_169413_();
        int cx = this.f_96543_ / 2;
        // The grid starts 50 px below the titles' top (see m_88315_), under the gamma and note lines.
        int y = Math.max(12, this.f_96544_ / 2 - 132) + 50;
        int width = 148;
        // The left column starts at cx - 154 and the right at cx + 6, leaving 12 px between them;
        // at width 320, cx is 160 and the columns start at x 6 and 166.
        int gap = 6;

        add("팀원 웨이포인트  " + AdvancedClientSettings.on(AdvancedClientSettings.memberWaypoint()),
            cx - width - gap, y, width, 20, b -> {
                AdvancedClientSettings.toggleMemberWaypoint();
                rebuild();
            });
        add("팀 핑 웨이포인트  " + AdvancedClientSettings.on(AdvancedClientSettings.pingWaypoint()),
            cx + gap, y, width, 20, b -> {
                AdvancedClientSettings.togglePingWaypoint();
                rebuild();
            });
        // Rows are 25 px apart: a 20 px button plus 5 px of space.
        y += 25;
        add("집결지 웨이포인트  " + AdvancedClientSettings.on(AdvancedClientSettings.rallyWaypoint()),
            cx - width - gap, y, width, 20, b -> {
                AdvancedClientSettings.toggleRallyWaypoint();
                rebuild();
            });
        add("배신자 웨이포인트  " + AdvancedClientSettings.on(AdvancedClientSettings.betrayerWaypoint()),
            cx + gap, y, width, 20, b -> {
                AdvancedClientSettings.toggleBetrayerWaypoint();
                rebuild();
            });
        y += 25;
        add("보급 웨이포인트  " + AdvancedClientSettings.on(AdvancedClientSettings.supplyWaypoint()),
            cx - width - gap, y, width, 20, b -> {
                AdvancedClientSettings.toggleSupplyWaypoint();
                rebuild();
            });
        add("팀/핑 화면 UI  " + AdvancedClientSettings.on(AdvancedClientSettings.teamUi()),
            cx + gap, y, width, 20, b -> {
                AdvancedClientSettings.toggleTeamUi();
                rebuild();
            });
        y += 25;
        add("보급 화면 UI  " + AdvancedClientSettings.on(AdvancedClientSettings.supplyUi()),
            cx - width - gap, y, width, 20, b -> {
                AdvancedClientSettings.toggleSupplyUi();
                rebuild();
            });
        // The two gamma buttons are 72 px wide with a 4 px gap between them, together filling the
        // 148 px column.
        add("감마 -100", cx + gap, y, 72, 20, b -> {
            AdvancedClientSettings.adjustGamma(-100);
            rebuild();
        });
        add("감마 +100", cx + gap + 76, y, 72, 20, b -> {
            AdvancedClientSettings.adjustGamma(100);
            rebuild();
        });
        // The back button sits 31 px lower, 6 px more than the normal row step, to set it apart
        // from the grid.
        y += 31;
        add("← 단말기 설정으로", cx - 100, y, 200, 22,
            b -> Minecraft.m_91087_().m_91152_(this.parent));
    }

    private Button add(String label, int x, int y, int width, int height,
                       Button.OnPress press) {
        return m_142416_(Button.m_253074_(Component.m_237113_(label), press)
            .m_252987_(x, y, width, height).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        m_280273_(graphics);
        int cx = this.f_96543_ / 2;
        // Titles are placed from their own top, clamped at 12; rebuild() starts the buttons 50 px
        // below it.
        int top = Math.max(12, this.f_96544_ / 2 - 132);
        graphics.m_280137_(this.f_96547_, "표시 / 웨이포인트 설정", cx, top, 0xFFFFD36A);
        // Shows the current gamma as a percentage, which the ±100 buttons change.
        graphics.m_280137_(this.f_96547_, "감마  " + AdvancedClientSettings.gamma() + "%",
            cx, top + 22, 0xFFD6DCE5);
        graphics.m_280137_(this.f_96547_,
            "웨이포인트는 엔티티 렌더 거리와 무관하게 서버 좌표를 기준으로 표시됩니다.",
            cx, top + 36, 0xFF9FA9B5);
        // Buttons are drawn after the text.
        super.m_88315_(graphics, mouseX, mouseY, delta);
    }
}
