/*
 * Drives the team lifecycle through alice's TEAM page, where type and click fill fields and press
 * buttons, and through action strings sent for other players. Each check reads chat lines or a
 * client's last TeamStatePacket. One test builds a team, restarts the game, and carries on with
 * leaving, handover, kick and disband; the other collects the refusals. Each tick(600) is 30
 * seconds at 20 ticks a second, the gap the invite cooldown asks for.
 */
package com.obraria.team;

import static com.obraria.TestGame.click;
import static com.obraria.TestGame.join;
import static com.obraria.TestGame.tick;
import static com.obraria.TestGame.type;
import static com.obraria.team.TeamTesting.accept;
import static com.obraria.team.TeamTesting.act;
import static com.obraria.team.TeamTesting.assertSaid;
import static com.obraria.team.TeamTesting.openTeamPage;
import static com.obraria.team.TeamTesting.page;
import static com.obraria.team.TeamTesting.state;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.TestGame;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** TM1: team lifecycle from the TEAM page, its refusals, and the team kept across a restart. */
class TeamLifecycleTest {
    @BeforeAll
    static void localClient() {
        join("alice");
    }

    @Test
    void lifecycleFromTheTeamPageSurvivesARestart() {
        ServerPlayer alice = openTeamPage("alice");
        ServerPlayer bob = join("bob"), carol = join("carol"), dave = join("dave");
        assertTrue(page().contains("현재 소속된 팀이 없습니다."));
        type("팀 이름", "Wolves");
        click("팀 생성");
        assertSaid(alice, "팀 §eWolves§a을 생성했습니다.");

        type("닉네임", "bob");
        click("초대");
        assertSaid(bob, "alice§7님이 §eWolves§7 팀에 초대했습니다.");
        accept(bob);
        assertSaid(alice, "bob§7님이 팀에 합류했습니다.");
        tick(600);
        type("닉네임", "carol");
        click("초대");
        act(carol, "team:decline:" + state(carol).invites().get(0).teamId());
        assertTrue(state(carol).invites().isEmpty());
        tick(600);
        type("닉네임", "dave");
        click("초대");
        accept(dave);
        assertTrue(page().contains("§fWolves §7· 3/4"));

        // Carol declined, so she never returns after the restart; 3/4 and alice's star show that
        // the members and the leader survived it.
        TestGame.restart();
        alice = openTeamPage("alice");
        bob = join("bob");
        dave = join("dave");
        tick(20);
        String shown = page();
        assertTrue(shown.contains("§fWolves §7· 3/4") && shown.contains("★ alice") && shown.contains("dave"), shown);

        // Only 600 ticks pass between bob leaving and his accept, far short of the ten-minute
        // wait, so the accept is refused.
        act(bob, "team:leave");
        assertSaid(bob, "팀에서 탈퇴했습니다. 같은 팀 재가입은 10분 후 가능합니다.");
        tick(600);
        type("닉네임", "bob");
        click("초대");
        accept(bob);
        assertSaid(bob, "이 팀에는 아직 다시 가입할 수 없습니다.");

        click("dave");
        click("팀장 위임");
        assertSaid(alice, "[팀] 새 팀장: §fdave");
        assertTrue(page().contains("팀 탈퇴"));
        // dave has led the team since the handover, and he kicks alice by the id that
        // alice.m_20148_() returns.
        act(dave, "team:kick:" + alice.m_20148_());
        assertSaid(alice, "팀에서 추방되었습니다.");
        assertTrue(page().contains("현재 소속된 팀이 없습니다."));
        act(dave, "team:disband");
        assertSaid(dave, "팀이 해산되었습니다.");
        assertFalse(state(dave).inTeam());
    }

    @Test
    void refusalsFullTeamsExpiredInvitesAndTheRejoinWait() {
        ServerPlayer rin = join("rin"), sol = join("sol"), tae = join("tae"), uma = join("uma"), vic = join("vic");
        act(rin, "team:create:R");
        act(rin, "team:create:Ravens");
        act(sol, "team:create:ravens");
        // "R" is under the two-character minimum, and "ravens" is refused even though it differs
        // from "Ravens" only in case.
        assertSaid(rin, "팀 이름은 2~12자로 입력하세요.");
        assertSaid(sol, "이미 사용 중인 팀 이름입니다.");
        act(rin, "team:invite:rin");
        act(rin, "team:invite:nobody");
        act(rin, "team:invite:sol");
        act(rin, "team:invite:tae");
        // Only the invite to sol goes out: rin herself and an offline name are refused, and tae's
        // invite comes within 30 seconds of sol's.
        assertSaid(rin, "자기 자신은 초대할 수 없습니다.", "접속 중인 플레이어를 찾을 수 없습니다.", "팀 초대는 30초마다 사용할 수 있습니다.");
        accept(sol);
        act(sol, "team:invite:tae");
        act(sol, "team:disband");
        act(rin, "team:leave");
        assertSaid(sol, "팀장만 팀원을 초대할 수 있습니다.", "팀장만 팀을 해산할 수 있습니다.");
        assertSaid(rin, "팀장은 먼저 팀장을 위임하거나 팀을 해산해야 합니다.");

        // Invites out to three players: the team is full at the second accept, the third finds it so.
        for (ServerPlayer p : List.of(tae, uma, vic)) {
            // With rin and sol already in, the accepts by tae and uma make four, so vic's accept
            // meets a full team.
            tick(600);
            act(rin, "team:invite:" + p.m_36316_().getName());
        }
        accept(tae);
        accept(uma);
        accept(vic);
        assertSaid(vic, "팀 인원이 가득 찼습니다.");
        tick(600);
        act(rin, "team:invite:vic");
        assertSaid(rin, "팀 최대 인원은 4명입니다.");

        // An invite lasts five minutes; a member who left may come back after ten.
        act(uma, "team:leave");
        act(rin, "team:invite:uma");
        String invite = "team:accept:" + state(uma).invites().get(0).teamId();
        tick(6000);
        act(uma, invite);
        assertSaid(uma, "초대가 만료되었거나 존재하지 않습니다.");
        tick(5400);
        act(rin, "team:invite:uma");
        tick(600);
        act(uma, invite);
        assertTrue(state(uma).inTeam());
    }
}
