/*
 * Checks trackers against a target who carries a detector. Using a tracker lists targets as
 * clickable commands, and a chosen target is then pointed at with a distance. Each use spends
 * tracker uses, warns the target and spends detector charges. An out-of-range refusal leaves the
 * tracker untouched.
 */
package com.obraria.tracking;

import static com.obraria.TestGame.hold;
import static com.obraria.TestGame.last;
import static com.obraria.TestGame.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.TestGame;
import com.obraria.registry.ModItems;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** I2: trackers list targets, point at the chosen one, and warn a target carrying a detector (a jammed target: DeviceJobsTest). */
class TrackerJobsTest {
    /**
     * Both players join when the class loads, before any test runs.
     */
    static ServerPlayer hunter = TestGame.join("Hunter"), prey = TestGame.join("Prey");

    static void at(ServerPlayer p, int x, int z) {
        p.m_6034_(x + 0.5, 64, z + 0.5);
    }

    @Test
    void aTrackerListsTargetsThenPointsAtTheChosenOneWhoseDetectorWarnsThem() {
        at(hunter, 1000, 1000);
        // Prey stands 100 blocks due east of Hunter.
        at(prey, 1100, 1000);
        ItemStack detector = new ItemStack(ModItems.TRACKING_DETECTOR.get());
        prey.m_150109_().f_35974_.set(5, detector);
        ItemStack tracker = hold(hunter, ModItems.STANDARD_TRACKER.get(), 1);
        use(hunter, true);
        Component entry = hunter.f_8906_.components.stream().filter(c -> c.getString().endsWith("Prey")).findFirst().orElseThrow();
        ClickEvent click = entry.getStyle().getClickEvent();
        assertEquals(ClickEvent.Action.RUN_COMMAND, click.getAction());
        TestGame.line("Hunter: " + click.getValue());
        assertEquals("§a추적 대상: Prey", last(hunter));
        use(hunter, false);
        assertEquals("§b추적: §fPrey §7| 방향 동 | 100m", last(hunter));
        // One use leaves 4 uses and a cooldown on the tracker, and one warning leaves the detector
        // at 9 charges.
        assertEquals(4, tracker.m_41783_().m_128451_("uses"));
        assertTrue(hunter.m_36335_().m_41519_(tracker.m_41720_()));
        assertEquals("§c⚠ 누군가 당신의 위치를 추적하고 있습니다.", last(prey));
        assertEquals(9, detector.m_41783_().m_128451_("charges"));
    }

    @Test
    void refusalsSpendNothingAndTheLastUseAndChargeAreUsedUp() {
        ServerPlayer stalker = TestGame.join("Stalker"), mark = TestGame.join("Mark");
        at(stalker, -3000, 0);
        ItemStack tracker = hold(stalker, ModItems.CRUDE_TRACKER.get(), 1);
        use(stalker, false);
        assertTrue(last(stalker).contains("추적 대상이 없습니다"));
        TestGame.line("Stalker: /추적대상 Stalker");
        assertEquals("§c같은 차원에 접속 중인 대상만 선택할 수 있습니다.", last(stalker));
        TestGame.line("Stalker: /추적대상 Mark");
        // Mark at 2500 blocks is out of the crude tracker's range, while at 1500 he is in range
        // but shown with no distance.
        at(mark, -500, 0);
        use(stalker, false);
        assertEquals("§c신호 범위 밖입니다.", last(stalker));
        // The refusal wrote no tag and set no cooldown.
        assertFalse(tracker.m_41782_() || stalker.m_36335_().m_41519_(tracker.m_41720_()));
        at(mark, -1500, 0);
        // With one use and one charge left, the last use empties both the tracker in hand and the
        // detector.
        tracker.m_41784_().m_128405_("uses", 1);
        ItemStack detector = new ItemStack(ModItems.TRACKING_DETECTOR.get());
        detector.m_41784_().m_128405_("charges", 1);
        mark.m_150109_().f_35974_.set(0, detector);
        use(stalker, false);
        assertEquals("§b추적: §fMark §7| 방향 동 | 거리 정보 없음", last(stalker));
        assertTrue(stalker.m_21205_().m_41619_());
        assertTrue(detector.m_41619_());
    }
}
