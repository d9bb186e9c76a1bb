/*
 * Checks team tactics with alice clicking the tactics tab and other players sending action
 * strings. Each check reads chat, the values m_21223_ returns, or the latest team state. Fights
 * are set at x 300 to 500, and passTime jumps the world clock before 40 real ticks run.
 */
package com.obraria.team;

import static com.obraria.TestGame.click;
import static com.obraria.TestGame.join;
import static com.obraria.TestGame.line;
import static com.obraria.TestGame.said;
import static com.obraria.TestGame.tick;
import static com.obraria.team.TeamTesting.act;
import static com.obraria.team.TeamTesting.assertSaid;
import static com.obraria.team.TeamTesting.openTeamPage;
import static com.obraria.team.TeamTesting.passTime;
import static com.obraria.team.TeamTesting.place;
import static com.obraria.team.TeamTesting.state;
import static com.obraria.team.TeamTesting.team;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.TestGame;
import com.obraria.client.TeamClientState;
import com.obraria.network.TeamStatePacket;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** TM2: pings, rescue, team chat and /t, training mode, colour, death ping, rally, leader handover. */
class TeamTacticsTest {
    @BeforeAll
    static void localClient() {
        join("alice");
    }

    @Test
    void tacticsFromTheTacticalTab() {
        ServerPlayer alice = openTeamPage("alice");
        ServerPlayer bob = join("bob"), carol = join("carol");
        team("Wolves", alice, bob);
        click("전술");
        click("위험 핑");
        assertSaid(bob, "§e[팀 핑] §falice §7· 위험");
        assertEquals("위험", state(bob).pings().get(0).kind());

        click("구조 요청");
        assertSaid(alice, "구조 요청은 전투 중이거나 체력이 50% 이하일 때 사용할 수 있습니다.");
        // The rescue request is refused at first and accepted after this m_6469_ call with amount
        // 10, in line with the half-health rule the refusal states.
        alice.m_6469_(alice.m_9236_().m_269111_().m_269325_(), 10);
        click("구조 요청");
        assertSaid(bob, "§c[구조 요청] §falice§7님이 구조를 요청했습니다.");

        click("팀 채팅");
        assertSaid(alice, "팀 채팅 모드가 활성화되었습니다.");
        // With team chat on, alice's plain line and bob's /t line both go only to the team; carol,
        // who is outside it, gets neither.
        line("alice: 북쪽으로 모여");
        line("bob: /t 알겠어");
        assertSaid(bob, "§b[팀] §falice§7: §f북쪽으로 모여");
        assertSaid(alice, "§b[팀] §fbob§7: §f알겠어");
        assertFalse(said(carol).contains("북쪽으로 모여") || said(carol).contains("알겠어"));

        // Teammates cannot hurt each other until the leader turns training mode on.
        place(alice, 300, 0, 0);
        // bob stands two blocks toward -z from alice, who faces +z, so he hits her from behind.
        // The value stays at 10F until training mode is on, then drops to 9F.
        place(bob, 300, -2, 0);
        bob.gameMode.attack(alice);
        assertEquals(10F, alice.m_21223_());
        click("훈련 모드");
        assertSaid(bob, "[팀] 훈련 모드가 §a활성화§r되었습니다.");
        bob.gameMode.attack(alice);
        assertEquals(9F, alice.m_21223_());

        List<String> colors = List.of("green", "blue", "gold", "purple", "red", "aqua");
        String before = TeamClientState.get().colorKey();
        click("팀 색상 변경");
        // Colours cycle with wrap-around: from "aqua" at index 5, the next is (5 + 1) % 6 = 0,
        // "green".
        assertEquals(colors.get((colors.indexOf(before) + 1) % 6), TeamClientState.get().colorKey());

        // After bob's death, 20 ticks bring alice's client a death-position ping from bob at z -2,
        // where he was placed.
        bob.m_6469_(bob.m_9236_().m_269111_().m_269325_(), 100);
        assertSaid(alice, "§c[팀] §fbob§7님의 사망 위치가 3분간 표시됩니다.");
        tick(20);
        assertTrue(TeamClientState.get().pings().stream().anyMatch(p -> p.kind().equals("사망 위치") && p.sender().equals("bob") && p.z() == -2));
    }

    @Test
    void rescueInCombatAtFullHealth() {
        ServerPlayer pat = join("pat"), quin = join("quin"), rex = join("rex");
        team("Foxes", pat, quin);
        place(pat, 500, 0, 0);
        // rex stands two blocks ahead facing back and hits pat. That puts pat in combat with no
        // amount-10 hit first, and the rescue request still passes.
        place(rex, 500, 2, 180);
        rex.gameMode.attack(pat);
        act(pat, "team:rescue");
        assertSaid(quin, "§c[구조 요청] §fpat§7님이 구조를 요청했습니다.");
    }

    @Test
    void rallyOnlyOnAMembersBedBase() {
        ServerPlayer kim = join("kim"), lee = join("lee");
        team("Hawks", kim, lee);
        place(lee, 400, 0, 0);
        lee.m_150109_().f_35974_.set(lee.m_150109_().selected, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "red_bed"))));
        BlockPos ground = new BlockPos(400, 63, 2);
        TestGame.useOn(lee, ground);
        TestGame.useOn(lee, ground.m_121945_(Direction.UP));
        BlockPos bed = lee.m_8961_();

        // lee is not the leader, and kim names himself while having no base, so both are refused.
        // When kim names lee, the bed's dimension and coordinates are copied into the rally
        // fields.
        act(lee, "team:rally:" + lee.m_20148_());
        act(kim, "team:rally:" + kim.m_20148_());
        assertSaid(lee, "팀장만 집결지를 지정할 수 있습니다.");
        assertSaid(kim, "선택한 팀원의 유효한 거점이 없습니다.");
        act(kim, "team:rally:" + lee.m_20148_());
        assertSaid(lee, "집결지가 §flee§7님의 거점으로 변경되었습니다.");
        TeamStatePacket s = state(lee);
        assertEquals(List.of("minecraft:overworld", bed.m_123341_(), bed.m_123342_(), bed.m_123343_()), List.of(s.rallyDimension(), s.rallyX(), s.rallyY(), s.rallyZ()));
    }

    @Test
    void leadershipPassesAfterSevenDaysAway() {
        ServerPlayer mia = join("mia"), noa = join("noa"), oli = join("oli");
        team("Owls", mia, noa, oli);
        TestGame.server.m_6846_().remove(mia);
        // Counting the 40-tick waits, the first check falls at LEADER_INACTIVE_TICKS - 1260 after
        // mia is removed and the second at LEADER_INACTIVE_TICKS + 80, one on each side of the
        // limit.
        passTime(TeamService.LEADER_INACTIVE_TICKS - 1300);
        tick(40);
        assertFalse(state(noa).leader());
        passTime(1300);
        tick(40);
        assertSaid(oli, "기존 팀장 장기 미접속으로 §fnoa§7님에게 팀장이 자동 위임되었습니다.");
        assertTrue(state(noa).leader());
    }
}
