package com.obraria.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.TestGame;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** H1 (sound cues): a mod item's cue goes out as ModSoundPacket and ClientModSound plays it at the client's mod volume. */
class SoundCueJobsTest {
    /** The local client's player, holding the terminal, with the terminal's SETTINGS page open. */
    private static ServerPlayer settingsPage() {
        ServerPlayer p = TestGame.openTerminal("Alice");
        TestGame.click("설정");
        TestGame.tick(1);                                   // one cue per tick: the next use plays again
        return p;
    }

    @Test
    void usingAModItemPlaysItsCueAtTheClientsModVolume() {
        ServerPlayer p = settingsPage();
        for (int i = 0; i < 10; i++) TestGame.clickLast("−10");
        for (int i = 0; i < 5; i++) TestGame.clickLast("+10");
        assertTrue(TestGame.frame().contains("모드 사운드  50%"));
        Level level = TestGame.client().f_91073_;
        level.sounds.clear();
        p.gameMode.useItem(InteractionHand.MAIN_HAND);
        assertEquals(1, level.sounds.size());
        Level.PlayedSound played = level.sounds.getFirst();
        assertEquals("obraria:item_portable_terminal", played.sound().getLocation().toString());
        assertEquals(0.58F * 0.5F, played.volume(), 1e-6);
        assertEquals(p.m_20183_().m_123341_() + 0.5, played.x(), 1e-9);
    }

    @Test
    void atZeroPercentNothingPlays() {
        ServerPlayer p = settingsPage();
        if (ClientModSettings.soundVolumePercent() == 0) TestGame.click("모드 사운드");
        TestGame.click("모드 사운드");                        // mutes
        assertTrue(TestGame.frame().contains("모드 사운드  0%"));
        Level level = TestGame.client().f_91073_;
        level.sounds.clear();
        p.gameMode.useItem(InteractionHand.MAIN_HAND);
        assertTrue(level.sounds.isEmpty());
    }
}
