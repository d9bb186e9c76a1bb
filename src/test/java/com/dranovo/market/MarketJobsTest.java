/*
 * Drives the player market through the local client's screens and through raw action packets, then
 * checks MarketStore, coin balances and mailbox entries after each step. seller() opens the market
 * screen for a player holding 5 diamonds in slot 2, and list() files a listing from that slot
 * through the 등록 tab. newest() then picks the listing the store returns last. Other players act
 * through from(), which hands an action string such as "buy:<id>:<count>" to MarketNetwork's
 * channel as if it came from their client. All tests in the class share one server, so listings
 * and players from earlier tests can still be present.
 */
package com.dranovo.market;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranovo.client.MarketClientState;
import com.dranovo.client.MarketScreen;
import com.dranovo.network.MarketActionPacket;
import com.dranovo.network.MarketNetwork;
import com.obraria.TestGame;
import com.obraria.config.LCConfig;
import com.obraria.data.PlayerData;
import com.obraria.shop.ShopCatalog;

import java.nio.file.Files;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** M1 user market: MarketScreen through MarketActionPacket to MarketService, state back as MarketStatePacket. */
class MarketJobsTest {
    /** The local client's player with 5 diamonds in slot 2 and MarketScreen opened from the terminal's shop page. */
    private static ServerPlayer seller() {
        // openTerminal reuses an already joined player, so each call returns the same Alice with
        // the terminal's HOME page opened again.
        ServerPlayer p = TestGame.openTerminal("Alice");
        // Slot 2 is overwritten on every call, so each test lists from exactly 5 diamonds whatever
        // an earlier test left there.
        p.m_150109_().f_35974_.set(2, new ItemStack(ShopCatalog.item("minecraft:diamond"), 5));
        TestGame.click("상점");
        TestGame.frame();
        TestGame.click("사용자 시장");
        assertInstanceOf(MarketScreen.class, TestGame.client().f_91080_);
        return p;
    }

    /** Lists count diamonds of slot 2 at the price, through the screen's 등록 tab. */
    private static void list(int count, long price) {
        TestGame.click("등록");
        TestGame.click("칸 2");
        TestGame.type("개당 가격", String.valueOf(price));
        TestGame.type("수량", String.valueOf(count));
        // Both the tab button and the submit button contain 등록, and the first match would be the
        // tab again, so the last one is clicked.
        TestGame.clickLast("등록");
    }

    /**
     * Walks MarketStore.listings() to its end and returns the final entry, or null if there are
     * none; the tests use it as the listing just made.
     */
    private static MarketStore.Listing newest() {
        MarketStore.Listing last = null;
        for (MarketStore.Listing l : MarketStore.listings()) last = l;
        return last;
    }

    /** The mails in the player's mailbox (type, title, amount), oldest first. */
    private static String mailbox(ServerPlayer p) {
        // Each mail becomes one line "type title amount", so an assertion can look for a whole
        // mail with contains.
        ListTag list = PlayerData.tag(p).m_128437_("lcMailboxV2", 10);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag m = list.m_128728_(i);
            out.append(m.m_128461_("type")).append(' ').append(m.m_128461_("title")).append(' ').append(m.m_128454_("amount")).append('\n');
        }
        return out.toString();
    }

    /**
     * Skips the screen and delivers the action as coming from that player's client, which is how
     * players other than the local one act here.
     */
    private static void from(ServerPlayer player, String action) {
        MarketNetwork.CHANNEL.receiveFrom(player, new MarketActionPacket(action));
    }

    @Test
    void aListingBoughtByAnotherPlayerSendsGoodsAndProceedsToTheMailboxes() {
        ServerPlayer alice = seller();
        // Lists 3 of the 5 diamonds at 150 each, so the slot keeps 2 and the listing holds 3.
        list(3, 150);
        MarketStore.Listing listing = newest();
        assertEquals(3, listing.stack.m_41613_());
        assertEquals(150, listing.unitPrice);
        assertEquals(2, alice.m_150109_().f_35974_.get(2).m_41613_());
        TestGame.click("구매");
        // The id is followed by a space in the match, so listing #1 cannot be matched by a #12
        // line.
        assertTrue(TestGame.frame().stream().anyMatch(s -> s.contains("#" + listing.id + " ") && s.contains("x3 / 150 C")));

        ServerPlayer bob = TestGame.join("Bob");
        PlayerData.setCoin(bob, 1_000);
        // Bob buys 2 of the 3: 2 × 150 = 300 coins, so 1,000 falls to 700 and the listing keeps 1.
        from(bob, "buy:" + listing.id + ":2");
        assertEquals(700, PlayerData.coin(bob));
        assertTrue(mailbox(bob).contains("MARKET item.minecraft.diamond 2"));
        assertEquals(1, listing.stack.m_41613_());

        // Alice's checks come after a refresh of her screen: the 300 must be in her mailbox and
        // chat, and nothing may stay pending for her.
        TestGame.click("새로고침");
        assertTrue(mailbox(alice).contains("MARKET 코인 300개 300"));
        assertTrue(TestGame.said(alice).contains("판매대금 300 Coin이 지급"));
        assertEquals(0, MarketStore.pending(alice.m_20148_()));
    }

    @Test
    void theSellerChangesThePriceAndTakesTheRestBackAndListingsOutliveARestart() throws Exception {
        ServerPlayer alice = seller();
        list(4, 90);
        int id = newest().id;
        // The store file exists right after listing, before any restart.
        assertTrue(Files.isRegularFile(TestGame.dir.resolve("config/lootedmarketpatch-market.dat")));

        // restart() stops the server and starts another on the same folder, but static state in
        // this JVM survives it.
        TestGame.restart();
        java.lang.reflect.Field loaded = MarketStore.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);                  // a restarted server is a new JVM: the store reads its file again
        alice = seller();

        TestGame.click("내 상품");
        // Selecting by "#id " picks this listing even when listings from other tests are on the
        // page.
        TestGame.click("#" + id + " ");
        TestGame.type("새 가격", "120");
        TestGame.click("가격 변경");
        // Both the server store and the client's synced copy must show 120, so the change reached
        // the store and its state came back to the client.
        assertEquals(120, MarketStore.get(id).unitPrice);
        assertTrue(MarketClientState.listings().stream().anyMatch(l -> l.id() == id && l.price() == 120));

        // Taking the listing back removes it, and all 4 diamonds go to the seller's mailbox.
        TestGame.click("회수");
        assertNull(MarketStore.get(id));
        assertTrue(mailbox(alice).contains("MARKET item.minecraft.diamond 4"));
    }

    @Test
    void refusalsLeaveTheMarketAsItWas() {
        ServerPlayer alice = seller();
        ServerPlayer bob = TestGame.join("Bob");
        // 6 is more than the 5 diamonds in slot 2, so the listing is refused with a message.
        list(6, 10);
        assertTrue(TestGame.said(alice).contains("보유 수량보다 많이"));
        list(1, 10);
        int id = newest().id;
        TestGame.click("구매");
        TestGame.click("#" + id + " ");
        // The second 구매 button is the purchase button inside the buy tab, and buying one's own
        // listing is refused.
        TestGame.clickLast("구매");
        assertTrue(TestGame.said(alice).contains("내 상품은 직접 구매할 수 없습니다"));
        // 5 coins can't cover one unit at 10.
        PlayerData.setCoin(bob, 5);
        from(bob, "buy:" + id + ":1");
        assertTrue(String.join("\n", bob.messages()).contains("마크코인이 부족"));
        // Bob isn't the seller, so a price change on this id is refused.
        from(bob, "price:" + id + ":1");
        assertTrue(String.join("\n", bob.messages()).contains("가격을 변경할 내 상품"));

        alice.m_8999_(alice.m_284548_(), 5000, 64, 5000, 0, 0);
        bob.m_8999_(alice.m_284548_(), 5001, 64, 5000, 0, 0);
        // Bob's attack puts Alice in combat, so her take-back below is refused and the listing
        // keeps 1 item at price 10.
        bob.gameMode.attack(alice);
        TestGame.click("내 상품");
        TestGame.click("#" + id + " ");
        TestGame.click("회수");
        assertTrue(TestGame.said(alice).contains("전투 중에는 사용자 시장"));
        assertEquals(1, MarketStore.get(id).stack.m_41613_());
        assertEquals(10, MarketStore.get(id).unitPrice);
        // Ticks one past the combat tag in ticks (seconds × 20 + 1; 10 seconds would be 201 ticks)
        // so Alice is out of combat before any later test in this JVM.
        TestGame.tick(LCConfig.COMBAT_TAG_SECONDS.get() * 20 + 1);
        alice.m_8999_(alice.m_284548_(), 0.5, 64, 0.5, 0, 0);
    }
}
