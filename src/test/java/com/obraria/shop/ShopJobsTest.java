/*
 * Tests buying and selling through the portable terminal's shop page. Each test builds a merchant
 * who holds only the terminal and opens it, then either clicks the page's buttons or sends
 * TerminalActionPacket strings of the form buy:id:qty or sell:id:qty. Each test checks the reply
 * text, the item counts and the PlayerData coin balance. Refusals must leave both coins and items
 * untouched. Because every test rejoins "Alice", the profession is chosen through the menu only
 * while it is still blank.
 */
package com.obraria.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.TestGame;
import com.obraria.config.LCConfig;
import com.obraria.data.PlayerData;
import com.obraria.network.LCNetwork;
import com.obraria.network.TerminalActionPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** T3 shop buy, T4 shop sell: the terminal's shop page through TerminalActionPacket to ShopService. */
class ShopJobsTest {
    /** The local client's player, a merchant (0.95 prices), with the terminal open on the shop page. */
    private static ServerPlayer shopper(long coins) {
        ServerPlayer p = TestGame.join("Alice");
        // The profession menu appears only while the profession is blank; the 2 ticks let it open
        // before the click.
        if (PlayerData.profession(p).isBlank()) {
            TestGame.tick(2);
            TestGame.click("상인");
        }
        Inventory inv = p.m_150109_();
        // Clears all 36 slots except the terminal and selects the terminal's slot, so useItem
        // below opens it and item counts start from zero.
        for (int i = 0; i < 36; i++) {
            if (!inv.f_35974_.get(i).m_150930_(com.obraria.registry.ModItems.PORTABLE_TERMINAL.get())) inv.f_35974_.set(i, ItemStack.f_41583_);
            else inv.selected = i;
        }
        PlayerData.setCoin(p, coins);
        p.gameMode.useItem(InteractionHand.MAIN_HAND);
        TestGame.click("상점");
        // Discards the setup messages so only replies from the test itself are read.
        p.messages().clear();
        return p;
    }

    private static int count(ServerPlayer p, String id) {
        int n = 0;
        for (ItemStack s : p.m_150109_().f_35974_) if (s.m_150930_(ShopCatalog.item(id))) n += s.m_41613_();
        return n;
    }

    private static void give(ServerPlayer p, String id, int n) {
        p.m_150109_().m_36054_(new ItemStack(ShopCatalog.item(id), n));
    }

    /** What the client's button would send; returns the reply shown to the player. */
    private static String press(ServerPlayer p, String action) {
        // Clearing first makes the returned text this action's reply alone.
        p.messages().clear();
        LCNetwork.CHANNEL.sendToServer(new TerminalActionPacket(action));
        return TestGame.said(p);
    }

    @Test
    void buyingOnTheShopPageChargesTheMerchantPriceAndTheLootedCategoryIsThere() {
        ServerPlayer p = shopper(10_000);
        TestGame.frame();
        TestGame.click("구매 8");                          // first row of 광물: stone, 20 → 19 for a merchant
        assertEquals(8, count(p, "minecraft:stone"));
        // 8 stones at 19 each cost 152, leaving 9,848.
        assertEquals(10_000 - 8 * 19, PlayerData.coin(p));
        TestGame.click("약탈");                            // the category ClientHooks adds
        assertTrue(TestGame.frame().contains("item.obraria.base_return_ticket"));
        TestGame.click("구매 1");
        assertEquals(1, count(p, "obraria:base_return_ticket"));
        // The ticket takes 8,550 more, leaving 9,848 - 8,550 = 1,298.
        assertEquals(10_000 - 8 * 19 - 8_550, PlayerData.coin(p));
    }

    @Test
    void buyRefusalsCostNothing() {
        ServerPlayer p = shopper(100);
        // Each refusal is recognised by its reply: an unparsable quantity, zero, an unknown item,
        // an item the shop does not sell, and too few coins; the balance stays at 100 throughout.
        assertTrue(press(p, "buy:minecraft:stone:x").contains("잘못된 거래 수량"));
        assertTrue(press(p, "buy:minecraft:stone:0").contains("1개 이상"));
        assertTrue(press(p, "buy:minecraft:nothing:1").contains("상점에 없는"));
        assertTrue(press(p, "buy:minecraft:rotten_flesh:1").contains("구매할 수 없는"));
        assertTrue(press(p, "buy:minecraft:diamond:1").contains("마크코인이 부족"));
        assertEquals(100, PlayerData.coin(p));

        PlayerData.setCoin(p, 100_000);
        assertTrue(press(p, "buy:minecraft:elytra:1").contains("구매 완료"));
        // A second elytra is refused, so only one charge of 28,500 is taken.
        assertTrue(press(p, "buy:minecraft:elytra:1").contains("한 번, 1개만"));
        assertEquals(100_000 - 28_500, PlayerData.coin(p));

        // Every empty slot gets a full stack of bone, leaving no room for the stone.
        for (int i = 0; i < 36; i++) if (p.m_150109_().f_35974_.get(i).m_41619_()) p.m_150109_().f_35974_.set(i, new ItemStack(ShopCatalog.item("minecraft:bone"), 64));
        assertTrue(press(p, "buy:minecraft:stone:1").contains("인벤토리 공간이 부족"));
        assertEquals(100_000 - 28_500, PlayerData.coin(p));
    }

    @Test
    void sellingOnTheShopPagePaysTheFullSellPricePerItem() {
        ServerPlayer p = shopper(0);
        give(p, "minecraft:stone", 10);
        TestGame.click("판매");
        // 8 stones at 10 each pay 80 and count toward a daily limit of 64.
        TestGame.click("판매 8");                          // stone sells at 10, no merchant discount
        assertEquals(2, count(p, "minecraft:stone"));
        assertEquals(80, PlayerData.coin(p));
        assertTrue(TestGame.said(p).contains("오늘 8/64개 판매"));
    }

    @Test
    void sellRefusalsKeepTheItems() {
        ServerPlayer p = shopper(0);
        assertTrue(press(p, "sell:minecraft:coal:1").contains("가지고 있지 않습니다"));
        give(p, "obraria:scrap_circuit", 1);
        assertTrue(press(p, "sell:obraria:scrap_circuit:1").contains("판매할 수 없는"));
        give(p, "minecraft:cobblestone", 70);
        // 64 of the 70 sell and use up the day's limit, so the next one is refused and 6 remain;
        // 384 coins for 64 means 6 per cobblestone.
        press(p, "sell:minecraft:cobblestone:64");
        assertTrue(press(p, "sell:minecraft:cobblestone:1").contains("판매 한도를 모두 사용"));
        assertEquals(6, count(p, "minecraft:cobblestone"));
        assertEquals(1, count(p, "obraria:scrap_circuit"));
        assertEquals(64 * 6, PlayerData.coin(p));
    }

    @Test
    void aCombatTaggedPlayerCannotTrade() {
        ServerPlayer p = shopper(1_000);
        ServerPlayer bob = TestGame.join("Bob");
        // Both players go to x 5000, away from spawn, before Bob attacks and tags Alice.
        p.m_8999_(p.m_284548_(), 5000, 64, 5000, 0, 0);
        bob.m_8999_(p.m_284548_(), 5001, 64, 5000, 0, 0);
        bob.gameMode.attack(p);
        give(p, "minecraft:stone", 5);
        TestGame.click("구매 1");
        assertTrue(TestGame.said(p).contains("전투 중에는 상점"));
        assertTrue(press(p, "sell:minecraft:stone:5").contains("전투 중에는 상점"));
        assertEquals(5, count(p, "minecraft:stone"));
        assertEquals(1_000, PlayerData.coin(p));
        // Waits out the combat tag and moves Alice back near the origin, so this test leaves her
        // out of combat and at the origin.
        TestGame.tick(LCConfig.COMBAT_TAG_SECONDS.get() * 20 + 1);
        p.m_8999_(p.m_284548_(), 0.5, 64, 0.5, 0, 0);
    }
}
