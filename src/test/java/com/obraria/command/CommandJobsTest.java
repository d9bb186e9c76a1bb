/*
 * Types console lines as a named player or as the console, then checks replies, coin balances,
 * inventory counts and player tags for the economy, bounty, tracking, team chat and moderation
 * commands. Lines prefixed with a name and a colon run as that player. Bare lines run from the
 * console, which is how /op grants the operator rights that the later tests need.
 */
package com.obraria.command;

import static com.obraria.TestGame.join;
import static com.obraria.TestGame.line;
import static com.obraria.TestGame.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.TestGame;
import com.obraria.data.PlayerData;
import com.obraria.network.LCNetwork;
import com.obraria.network.TerminalActionPacket;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** CMD1, CMD2: the LCCommands lines typed at the console, as a player or as an operator. */
class CommandJobsTest {
    /**
     * Sums stack sizes over every inventory slot holding the item, up to the container's full
     * size.
     */
    private static int count(ServerPlayer p, net.minecraft.world.item.Item item) {
        int n = 0;
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            if (p.m_150109_().m_8020_(i).m_150930_(item)) n += p.m_150109_().m_8020_(i).m_41613_();
        }
        return n;
    }

    @Test
    void playerCommandsReplyAndChangeState() {
        ServerPlayer alex = join("Alex");
        ServerPlayer bob = join("Bob");
        PlayerData.setCoin(alex, 5000);
        line("Alex: /코인 확인");
        assertTrue(said(alex).contains("[코인] 보유 코인: 5000 Coin"));
        line("Alex: /상점 목록 광물");
        assertTrue(said(alex).contains("minecraft:diamond §7| 구매 1500 Coin | 판매 1200 Coin"), said(alex));
        // Two diamonds at 1500 each take 3000 of 5000, leaving 2000; selling one back at 1200
        // brings it to 3200.
        line("Alex: /상점 구매 diamond 2");
        assertEquals(2, count(alex, Items.f_42415_));
        assertEquals(2000, PlayerData.coin(alex));
        // The quoted full id resolves the same item as the bare name used for buying.
        line("Alex: /상점 판매 \"minecraft:diamond\" 1");
        assertEquals(1, count(alex, Items.f_42415_));
        assertEquals(3200, PlayerData.coin(alex));
        // The 500 bounty leaves Alex with 2700 and is stored on Bob's tag as userBounty.
        line("Alex: /현상금 등록 Bob 500");
        assertEquals(2700, PlayerData.coin(alex));
        assertEquals(500, PlayerData.tag(bob).m_128454_("userBounty"));
        assertTrue(said(bob).contains("500 Coin 현상금을 걸었습니다"));
        line("Alex: /추적대상 Bob");
        assertEquals("Bob", PlayerData.tag(alex).m_128461_("trackTarget"));
        // Team Red is created here; the /t line then reaches Alex, while Bob, in no team, does not
        // see it.
        LCNetwork.CHANNEL.sendToServer(new TerminalActionPacket("team:create:Red"));
        line("Alex: /t 집결하자");
        assertTrue(said(alex).contains("[팀] §fAlex§7: §f집결하자"));
        assertFalse(said(bob).contains("집결하자"));
    }

    @Test
    void operatorCommandsPayBanKickAndDropSupplies() {
        ServerPlayer admin = join("Admin");
        ServerPlayer bea = join("Bea");
        ServerPlayer carl = join("Carl");
        ServerPlayer dan = join("Dan");
        line("/op Admin");
        // Paying coin sends Bea a mail with amount 100 instead of changing her balance, whereas
        // taking coin acts on the balance directly: 50 - 30 = 20.
        line("Admin: /코인 지급 Bea 100");
        CompoundTag mail = PlayerData.tag(bea).m_128437_("lcMailboxV2", 10).m_128728_(0);
        assertEquals(100, mail.m_128454_("amount"));
        PlayerData.setCoin(bea, 50);
        line("Admin: /코인 회수 Bea 30");
        assertEquals(20, PlayerData.coin(bea));

        // A kick records its reason and still lets Carl rejoin, while the name ban and the IP ban
        // make the join return null.
        line("Admin: /차단 Carl 잠수");
        assertEquals("잠수", carl.f_8906_.disconnectReason().getString());
        assertNotNull(TestGame.join("Carl"), "a kick is no ban");
        line("Admin: /밴 Bea 도배");
        assertTrue(bea.f_8906_.isDisconnected());
        assertNull(TestGame.server.m_6846_().join("Bea"));
        line("Admin: /아이피밴 Dan");
        assertTrue(dan.f_8906_.isDisconnected());
        assertNull(TestGame.server.m_6846_().join("Dan"));

        // After one rare drop, recalling everything reports no chests and one drop still falling.
        line("Admin: /보급 투하 희귀");
        assertTrue(said(admin).contains("§a[보급] 보급을 투하했습니다") && said(admin).contains("§5희귀§6 보급품이 낙하 중입니다."), said(admin));
        line("Admin: /보급 전체회수");
        assertTrue(said(admin).contains("[보급] 보급 상자 0개, 낙하 중인 보급 1개를 회수"), said(admin));
        // The mailbox command only has to be recognised here.
        line("Admin: /우편함");
        assertFalse(said(admin).contains("Unknown or incomplete command"), said(admin));
    }

    @Test
    void refusedCasesChangeNothing() {
        ServerPlayer eve = join("Eve");
        ServerPlayer op = join("Op2");
        PlayerData.setCoin(eve, 10);
        // Eve lacks operator rights, so the command is not even found.
        line("Eve: /코인 회수 Eve 5");
        assertTrue(said(eve).contains("Unknown or incomplete command"));
        line("/op Op2");
        // Zero fails the argument's minimum of 1 before any handler runs; 50 against a balance of
        // 10 is refused by the handler itself.
        line("Op2: /코인 회수 Eve 0");
        assertTrue(said(op).contains("Integer must not be less than 1"));
        line("Op2: /코인 회수 Eve 50");
        assertTrue(said(op).contains("§c[코인] Eve님의 보유 코인이 부족합니다. (보유: 10 Coin)"));
        // An 11-coin bounty exceeds Eve's 10; the closing checks confirm that neither her balance
        // nor Op2's bounty moved.
        line("Eve: /현상금 등록 Op2 11");
        assertTrue(said(eve).contains("§c[현상금] 코인이 부족합니다."));
        assertEquals(10, PlayerData.coin(eve));
        assertEquals(0, PlayerData.tag(op).m_128454_("userBounty"));
    }
}
