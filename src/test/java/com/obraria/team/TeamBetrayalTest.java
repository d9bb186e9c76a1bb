package com.obraria.team;

import static com.obraria.TestGame.click;
import static com.obraria.TestGame.join;
import static com.obraria.TestGame.tick;
import static com.obraria.team.TeamTesting.accept;
import static com.obraria.team.TeamTesting.act;
import static com.obraria.team.TeamTesting.assertSaid;
import static com.obraria.team.TeamTesting.openTeamPage;
import static com.obraria.team.TeamTesting.page;
import static com.obraria.team.TeamTesting.place;
import static com.obraria.team.TeamTesting.state;
import static com.obraria.team.TeamTesting.team;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.client.TeamClientState;
import com.obraria.data.PlayerData;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** TM3: betrayal armed and cancelled, the backstab from behind through real hits, its penalties and the betrayer track. */
class TeamBetrayalTest {
    @BeforeAll
    static void localClient() {
        join("alice");
    }

    @Test
    void betrayalArmedCancelledAndABackstabFromBehind() {
        ServerPlayer alice = openTeamPage("alice");
        ServerPlayer bob = join("bob");
        team("Wolves", bob, alice);
        place(alice, 300, 0, 0);
        click("전술");
        click("배신 준비");
        assertSaid(alice, "[배신] 10초 준비가 시작되었습니다.");
        assertTrue(page().contains("배신 준비 중 · 10초 후 후방 기습 가능"));
        click("배신 취소");
        assertSaid(alice, "배신 준비를 취소했습니다. 재사용 쿨타임은 유지됩니다.");
        click("배신 준비");
        assertSaid(alice, "배신 준비 재사용 대기시간이 남아 있습니다.");

        // bob, the leader, arms; his hits on alice are refused while preparing and from the front.
        act(bob, "team:betray");
        place(bob, 300, -1.5, 0);
        bob.gameMode.attack(alice);
        assertSaid(bob, "배신 준비 중입니다. 준비가 끝난 뒤 후방 공격을 적중시키세요.");
        tick(200);
        place(bob, 300, 1.5, 180);
        bob.gameMode.attack(alice);
        assertSaid(bob, "배신은 팀원의 뒤에서 근접 공격을 적중시켜야 성립합니다.");
        assertEquals(20F, alice.m_21223_());

        // From behind the whole hit (1) lands: half at the hurt stage, half added past armour.
        place(bob, 300, -1.5, 0);
        bob.gameMode.attack(alice);
        assertEquals(19F, alice.m_21223_());
        assertSaid(bob, "배신 성공! 첫 공격의 50%가 방어구를 무시합니다. 수배 단계 +2 / 기존 팀 재가입 1시간 제한");
        assertSaid(alice, "bob님이 팀을 배신했습니다. 10분 동안 방향과 거리를 추적할 수 있습니다.");
        assertEquals(2, PlayerData.wanted(bob));
        assertEquals(1, state(bob).betrayalCount());
        assertFalse(state(bob).inTeam());
        // alice is left leading the team and tracks the betrayer.
        String shown = page();
        assertTrue(shown.contains("§fWolves §7· 1/4") && shown.contains("팀 색상 변경"), shown);
        assertEquals("bob", TeamClientState.get().tracks().get(0).name());

        // Ten minutes on, a normal leaver could come back; a betrayer waits an hour.
        tick(12000);
        act(alice, "team:invite:bob");
        accept(bob);
        assertSaid(bob, "이 팀에는 아직 다시 가입할 수 없습니다.");
    }

    @Test
    void preparingLocksTeamManagementAndTrainingForbidsIt() {
        ServerPlayer kim = join("kim"), lee = join("lee"), max = join("max");
        act(kim, "team:create:Hawks");
        act(kim, "team:betray");
        assertSaid(kim, "배신할 팀원이 없습니다.");
        act(kim, "team:invite:lee");
        accept(lee);
        tick(600);
        act(lee, "team:betray");
        act(lee, "team:leave");
        assertSaid(lee, "배신 준비 중에는 일반 탈퇴를 사용할 수 없습니다.");
        act(kim, "team:betray");
        act(kim, "team:invite:max");
        act(kim, "team:training");
        assertSaid(kim, "배신 준비 중에는 팀 관리 기능을 사용할 수 없습니다.");
        act(kim, "team:betray_cancel");
        // Turning training on clears lee's armed betrayal and refuses a new one.
        act(kim, "team:training");
        assertEquals(0, state(lee).betrayalState());
        act(lee, "team:betray");
        assertSaid(lee, "훈련 모드에서는 배신을 준비할 수 없습니다.");
    }
}
