/*
 * Follows team state from the server packet to the client view. While the terminal is open, the
 * state shows on its team page; after escape, it shows as HUD waypoints, pings and the team list.
 * Positions put bob 40 blocks straight ahead of alice, who faces +z.
 */
package com.obraria.team;

import static com.obraria.TestGame.click;
import static com.obraria.TestGame.frame;
import static com.obraria.TestGame.join;
import static com.obraria.TestGame.tick;
import static com.obraria.team.TeamTesting.act;
import static com.obraria.team.TeamTesting.escape;
import static com.obraria.team.TeamTesting.openTeamPage;
import static com.obraria.team.TeamTesting.page;
import static com.obraria.team.TeamTesting.place;
import static com.obraria.team.TeamTesting.team;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.client.TeamClientState;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** TM4: TeamStatePacket to TeamClientState, the terminal's team page, and TeamOverlay's waypoints and list. */
class TeamViewTest {
    @BeforeAll
    static void localClient() {
        join("alice");
    }

    /** Opens the terminal's display settings, clicks each toggle, and closes the screens. */
    private static void toggleInSettings(ServerPlayer local, String... toggles) {
        local.gameMode.useItem(InteractionHand.MAIN_HAND);
        click("설정");
        // frame() renders the settings page once before its submenu button is clicked.
        frame();
        click("웨이포인트 / 감마 / 표시 설정");
        for (String toggle : toggles) click(toggle);
        escape();
    }

    @Test
    void teamViewOnTheTerminalAndTheOverlay() {
        ServerPlayer alice = openTeamPage("alice");
        ServerPlayer bob = join("bob"), carol = join("carol");
        team("Owls", alice, bob);
        assertEquals("Owls", TeamClientState.get().teamName());
        place(alice, 300, 0, 0);
        place(bob, 300, 40, 0);
        place(carol, 300, 42, 0);
        // carol's hit puts bob in combat, so both the page and the HUD tag him.
        carol.gameMode.attack(bob);
        tick(20);
        String shown = page();
        assertTrue(shown.contains("§fOwls §7· 2/4") && shown.contains("★ alice") && shown.contains("bob §c[전투]"), shown);

        // Closed, the HUD shows bob ahead; the team list waits for its setting.
        escape();
        act(bob, "team:ping:enemy");
        shown = page();
        // The 40m is bob's z of 40 minus alice's z of 0; the arrow points up because he is
        // straight ahead.
        assertTrue(shown.contains("↑ ◆ bob 40m · 전투") && shown.contains("↑ ! 적 발견 · bob 40m · 30초"), shown);
        assertFalse(shown.contains("[팀] Owls"));
        toggleInSettings(alice, "팀/핑 화면 UI", "팀원 웨이포인트");
        shown = page();
        // The two toggles turn the team list on and member waypoints off, so bob is listed but his
        // ◆ marker is gone.
        assertTrue(shown.contains("[팀] Owls") && shown.contains("bob · 전투") && !shown.contains("◆ bob"), shown);
    }
}
