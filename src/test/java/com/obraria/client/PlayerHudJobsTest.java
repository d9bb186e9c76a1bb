/*
 * Follows the HUD from the server's snapshot to what the local client draws. Nothing is drawn
 * while the profession screen is open. After 상인 is chosen and 20 ticks pass, the full HUD line
 * list appears, and it shows 전투 once PlayerData marks combat. Once the HUD is switched off in the
 * terminal settings, the frame is empty.
 */
package com.obraria.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.TestGame;
import com.obraria.data.PlayerData;
import com.obraria.registry.ModItems;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.Test;

/** H1, HUD part: PlayerHudPacket every second to PlayerStatusHud; the HUD off draws nothing. */
class PlayerHudJobsTest {
    @Test
    void theHudShowsTheServersSnapshotEverySecondUntilItIsSwitchedOff() {
        ServerPlayer alice = TestGame.join("Alice");
        TestGame.tick(1);
        assertFalse(TestGame.frame().contains("LOOTED"), "no HUD over a screen or before the first packet");
        TestGame.click("상인");
        // 20 ticks give the once-a-second packet time to arrive.
        TestGame.tick(20);
        List<String> hud = TestGame.frame();
        assertEquals(List.of("LOOTED", "ID", "Alice", "직업", "상인", "상태", "정상", "거점", "거점없음"), hud);

        // Combat is set to end 100 ticks after the current value, so it is still on at the next
        // snapshot 20 ticks later.
        PlayerData.combat(alice, alice.m_9236_().m_46467_() + 100);
        TestGame.tick(20);
        assertTrue(TestGame.frame().contains("전투"));

        alice.m_150109_().selected = alice.m_150109_().f_35974_.indexOf(alice.m_150109_().f_35974_.stream()
                .filter(s -> s.m_150930_(ModItems.PORTABLE_TERMINAL.get())).findFirst().orElseThrow());
        alice.gameMode.useItem(InteractionHand.MAIN_HAND);
        TestGame.click("설정");
        TestGame.click("사용자 정보 HUD");
        TestGame.client().f_91080_.keyPressed(256, 0, 0);
        TestGame.tick(20);
        assertEquals(List.of(), TestGame.frame());
    }
}
