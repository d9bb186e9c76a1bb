/*
 * Drives the mailbox through console and chat commands, terminal clicks and the client's mailbox
 * state, checking claims, deletions, reports, notices and held coin mail. alice opens the terminal
 * for the local client's player, so clicks and the rendered frame belong to her. op joins another
 * player at a given operator level. Tests send a /우편함 line before reading MailboxClientState.
 */
package com.obraria.patch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.TestGame;
import com.obraria.client.MailboxClientState;
import com.obraria.client.MailboxScreen;
import com.obraria.data.PlayerData;
import com.obraria.shop.ShopCatalog;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** MB1 mailbox, MB2 reports and notices (MailboxService, MailboxGuiService, MailboxCommands, MailboxScreen). */
class MailboxJobsTest {
    /** The local client's player with the terminal open on its HOME page. */
    private static ServerPlayer alice() {
        return TestGame.openTerminal("Alice");
    }

    /**
     * Joins and sets the operator level; the notice test calls it a second time with level 4 to
     * raise rights partway through.
     */
    private static ServerPlayer op(String name, int level) {
        ServerPlayer p = TestGame.join(name);
        TestGame.server.m_6846_().op(p.m_36316_(), level);
        return p;
    }

    /**
     * Sums stack sizes across main inventory slots that match the catalog item for id.
     */
    private static int count(ServerPlayer p, String id) {
        int n = 0;
        for (ItemStack s : p.m_150109_().f_35974_) if (s.m_150930_(ShopCatalog.item(id))) n += s.m_41613_();
        return n;
    }

    /**
     * Counts mails of one type in the client's copy of the mailbox.
     */
    private static long mails(String type) {
        return MailboxClientState.mails().stream().filter(m -> m.type().equals(type)).count();
    }

    @Test
    void theTerminalsMailboxButtonOpensTheMailboxWhereItemAndCoinMailAreClaimed() {
        ServerPlayer alice = alice();
        op("Op", 4);
        TestGame.line("/우편지급 Alice minecraft:diamond 3");
        assertTrue(TestGame.server.consoleMessages.contains("[우편지급] 3개를 우편함에 보냈습니다."));
        TestGame.line("/코인 지급 Alice 500");
        // The balance is read before claiming so that the 500 shows as a difference.
        long coins = PlayerData.coin(alice);
        TestGame.click("우편함");
        assertInstanceOf(MailboxScreen.class, TestGame.client().f_91080_);
        // click selects a mail by part of its label, and clickLast presses the claim button on the
        // opened mail.
        TestGame.click("diam");
        TestGame.clickLast("수령");
        assertEquals(3, count(alice, "minecraft:diamond"));
        TestGame.click("코인 500");
        TestGame.clickLast("수령");
        assertEquals(coins + 500, PlayerData.coin(alice));
        assertTrue(TestGame.frame().contains("코인을 수령했습니다."));
    }

    @Test
    void deleteClaimAllAndClearWithTheirRefusals() {
        ServerPlayer alice = alice();
        op("Op", 4);
        TestGame.line("Op: /우편지급 Alice stone 100");   // stack-sized mails: 64 and 36
        TestGame.line("Alice: /우편함");
        // The client lists the 36 mail ahead of the 64 one.
        assertEquals(List.of(36L, 64L), MailboxClientState.mails().stream().filter(m -> m.title().contains("block.minecraft.stone")).map(m -> m.amount()).toList());
        TestGame.click("block.minecraft.sto");
        TestGame.clickLast("삭제");
        assertTrue(TestGame.frame().contains("첨부가 남아 있어 삭제할 수 없습니다. 먼저 수령해 주세요."));

        List<ItemStack> main = alice.m_150109_().f_35974_;
        // Filling every empty main slot with 64 bones leaves no room, so the claim is refused; the
        // bones are removed again before the claim-all.
        for (int i = 0; i < 36; i++) if (main.get(i).m_41619_()) main.set(i, new ItemStack(ShopCatalog.item("minecraft:bone"), 64));
        TestGame.click("block.minecraft.sto");
        TestGame.clickLast("수령");
        assertTrue(TestGame.frame().contains("인벤토리 공간이 부족합니다."));
        for (int i = 0; i < 36; i++) if (main.get(i).m_150930_(ShopCatalog.item("minecraft:bone"))) main.set(i, ItemStack.f_41583_);

        // Claim-all brings in both mails, 64 + 36 = 100, after which deleting one mail and
        // clearing completed mail both succeed.
        TestGame.click("전체 수령");
        assertEquals(100, count(alice, "minecraft:stone"));
        TestGame.click("block.minecraft.sto");
        TestGame.clickLast("삭제");
        assertTrue(TestGame.frame().contains("우편을 삭제했습니다."));
        TestGame.click("완료 삭제");
        assertTrue(MailboxClientState.mails().stream().noneMatch(m -> m.title().contains("block.minecraft.stone")));
    }

    @Test
    void aReportFromTheTerminalReachesTheOpsMailboxOnceEveryThirtySeconds() {
        ServerPlayer alice = alice();
        ServerPlayer op = op("Op", 2);
        TestGame.click("신고");
        TestGame.type("신고 내용", "상점 버그가 있어요");
        TestGame.click("신고 보내기");
        assertTrue(TestGame.said(alice).contains("[신고] 접수되었습니다."));
        // The report is also written to a log file under config.
        assertTrue(Files.isRegularFile(TestGame.dir.resolve("config/obraria-reports.log")));
        assertTrue(TestGame.said(op).contains("[우편함] 새 신고글이 도착했습니다."));
        // A second report inside the 30-second wait is refused; the op's mailbox keeps only the
        // first text, and Alice gets no REPORT mail.
        TestGame.line("Alice: /신고 한 번 더");
        assertTrue(TestGame.said(alice).contains("초 후 다시 신고할 수 있습니다."));

        TestGame.line("Op: /우편함");
        String opMail = PlayerData.tag(op).m_128437_("lcMailboxV2", 10).toString();
        assertTrue(opMail.contains("REPORT") && opMail.contains("상점 버그가 있어요"));
        assertFalse(opMail.contains("한 번 더"));
        TestGame.line("Alice: /우편함");
        assertEquals(0, mails("REPORT"));
    }

    @Test
    void noticesNeedLevelFourAndReachEveryMailbox() {
        ServerPlayer alice = alice();
        ServerPlayer op = op("Op", 2);
        // At level 2 neither the notice nor the item mail goes out; raised to level 4, the op's
        // next notice reaches both Alice's mailbox and the op's own.
        TestGame.line("Op: /안내 레벨 2 공지");
        TestGame.line("Op: /우편지급 Alice stone 1");
        op("Op", 4);
        TestGame.line("Op: /안내 오늘 밤 점검");
        assertTrue(TestGame.said(alice).contains("[우편함] 새 안내글이 도착했습니다."));
        TestGame.line("Alice: /우편함");
        assertEquals(1, mails("NOTICE"));
        assertEquals("오늘 밤 점검", MailboxClientState.mails().stream().filter(m -> m.type().equals("NOTICE")).findFirst().get().message());
        assertFalse(MailboxClientState.mails().stream().anyMatch(m -> m.title().contains("block.minecraft.stone") && m.amount() == 1));
        TestGame.line("Op: /우편함");
        assertTrue(PlayerData.tag(op).m_128437_("lcMailboxV2", 10).toString().contains("오늘 밤 점검"));
        // Opening the notice shows its text in the frame.
        TestGame.click("공지: 오늘");
        assertTrue(TestGame.frame().contains("오늘 밤 점검"));
    }

    @Test
    void coinMailToAFullMailboxWaitsForRoom() {
        ServerPlayer alice = alice();
        // The 500 mail follows 200 one-coin mails and waits for room; claiming everything,
        // clearing completed mail and claiming again must add 200 × 1 + 500 = 700.
        for (int i = 0; i < 200; i++) TestGame.line("/코인 지급 Alice 1");
        TestGame.line("/코인 지급 Alice 500");
        long coins = PlayerData.coin(alice);
        TestGame.click("우편함");
        TestGame.click("전체 수령");
        TestGame.click("완료 삭제");
        TestGame.click("전체 수령");
        assertEquals(coins + 700, PlayerData.coin(alice));
    }
}
