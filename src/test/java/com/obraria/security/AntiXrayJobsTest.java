package com.obraria.security;

import static com.obraria.TestGame.join;
import static com.obraria.TestGame.line;
import static com.obraria.TestGame.said;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.TestGame;
import com.obraria.client.XrayOverviewScreen;
import com.obraria.registry.ModSoundCue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** X1: hidden ore breaks raise suspicion, online ops get the alert and its cue, the score decays, /의심도 lists it. */
class AntiXrayJobsTest {
    private static void mine(ServerPlayer miner, Block ore, int x, int y) {
        BlockPos pos = new BlockPos(x, y, 600);
        miner.m_284548_().m_7731_(pos, ore.m_49966_(), 3);
        assertTrue(miner.gameMode.destroyBlock(pos));
    }

    @Test
    void hiddenDiamondsAlertOpsDecayAndShowInTheOverview() {
        ServerPlayer admin = join("Admin");
        ServerPlayer miner = join("Miner");
        ServerPlayer bystander = join("Bystander");
        line("/op Admin");
        TestGame.tick(300); // a new world's clock starts at 0; alerts are 200 ticks apart
        // Hidden diamonds 6 blocks apart: 4, then 4 + 2.5 for each quick jump: 17 >= 14.
        mine(miner, Blocks.f_50089_, 600, 20);
        mine(miner, Blocks.f_50089_, 606, 20);
        assertFalse(said(admin).contains("[Anti-Xray]"));
        mine(miner, Blocks.f_152474_, 612, 20);
        assertTrue(said(admin).contains("[Anti-Xray] Miner 의심도 17.0"), said(admin));
        assertFalse(said(bystander).contains("[Anti-Xray]"));
        assertTrue(admin.m_9236_().sounds.stream().anyMatch(s -> s.sound() == ModSoundCue.ANTIXRAY_ALERT.sound()));

        // Five minutes later the score has lost 2; an exposed gold ore (surface) adds 0.15.
        TestGame.tick(6020);
        mine(miner, Blocks.f_49995_, 620, 63);
        assertTrue(said(admin).contains("[Anti-Xray] Miner 의심도 15.2"), said(admin));

        line("Admin: /의심도");
        assertInstanceOf(XrayOverviewScreen.class, TestGame.client().f_91080_);
        List<String> drawn = TestGame.frame();
        int miners = drawn.indexOf("Miner");
        assertTrue(miners >= 0 && drawn.get(miners + 1).equals("11.7") && drawn.contains("Bystander"), drawn.toString());
    }
}
