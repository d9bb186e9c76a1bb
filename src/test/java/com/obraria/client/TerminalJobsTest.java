/*
 * Checks the portable terminal through one player, Alice, who picks 무법자 once before all tests and
 * is shared by them. openTerminal closes any screen, selects her first terminal and uses it,
 * expecting a TerminalScreen. page goes back to HOME, opens one page and asserts that the given
 * strings are drawn. The tests cover synced values on every page and a foreign or unowned terminal
 * that opens nothing. They also cover a terminal that can't be tossed or lost on death and returns
 * as exactly one owned copy, and settings that are written to the client properties files. The
 * death test replaces the alice field with the respawned player.
 */
package com.obraria.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranovo.client.WaypointSettingsScreen;
import com.obraria.TestGame;
import com.obraria.data.PlayerData;
import com.obraria.registry.ModItems;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** T1 (open the terminal), T2 (terminal is bound), T5 (client settings). */
class TerminalJobsTest {
    private static ServerPlayer alice;

    @BeforeAll
    static void chooseProfession() {
        alice = TestGame.join("Alice");
        TestGame.tick(1);
        TestGame.click("무법자");
    }

    private static List<ItemStack> terminals(ServerPlayer p) {
        return p.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(ModItems.PORTABLE_TERMINAL.get())).toList();
    }

    private static void holdTerminal(ServerPlayer p) {
        // get(0) fails when she holds no terminal.
        p.m_150109_().selected = p.m_150109_().f_35974_.indexOf(terminals(p).get(0));
    }

    private static void closeScreen() {
        // Sends key 256 only when a screen is open, so calling it with no screen does nothing.
        if (TestGame.client().f_91080_ != null) TestGame.client().f_91080_.keyPressed(256, 0, 0);
    }

    private static void openTerminal() {
        closeScreen();
        holdTerminal(alice);
        alice.gameMode.useItem(InteractionHand.MAIN_HAND);
        assertInstanceOf(TerminalScreen.class, TestGame.client().f_91080_);
    }

    private static void page(String button, String... shown) {
        TestGame.click("← 홈");
        TestGame.click(button);
        List<String> frame = TestGame.frame();
        for (String s : shown) assertTrue(frame.contains(s), s + " not in " + frame);
    }

    private static Properties read(Path file) throws IOException {
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            p.load(in);
        }
        return p;
    }

    @Test
    void theOwnedTerminalOpensWithTheSyncedValuesOnEveryPage() {
        PlayerData.setCoin(alice, 101234);
        PlayerData.tag(alice).m_128405_("kills", 7);
        PlayerData.tag(alice).m_128405_("deaths", 2);
        PlayerData.tag(alice).m_128405_("streak", 4);
        PlayerData.wanted(alice, 5);
        PlayerData.tag(alice).m_128356_("userBounty", 70300);
        openTerminal();
        assertTrue(TestGame.frame().contains("마크코인  101234"));
        TestGame.click("내 정보");
        List<String> info = TestGame.frame();
        for (String s : List.of("무법자", "101234 Coin", "7 / 2", "4", "공공의 적")) assertTrue(info.contains(s), s + " not in " + info);
        // 3.50 is 7 kills over 2 deaths.
        page("약탈", "7", "2", "3.50", "4", "공공의 적", "70300 Coin");
        page("아이템 설명", "모드 아이템 설명", "1 / 7");
        page("명령어", "모드 명령어", "/t <메시지>");
        page("도움말", "• 개인 단말기는 본인 UUID 소유이며 드롭·사망 드롭이 차단됩니다.");
        page("업데이트", "1.0.0 r1");
        TestGame.click("← 홈");
        assertTrue(TestGame.frame().contains("휴대용 단말기"));
    }

    @Test
    void aForeignOrUnownedTerminalDoesNotOpen() {
        ServerPlayer bob = TestGame.join("Bob");
        closeScreen();
        var menu = alice.containerMenu;
        // Slot 8 takes the foreign stacks and is emptied at the end.
        int slot = alice.m_150109_().selected = 8;
        // First a terminal owned by Bob, then one with no owner; neither may open a screen or
        // change her container menu.
        for (ItemStack foreign : List.of(ModItems.ownedTerminal(bob), new ItemStack(ModItems.PORTABLE_TERMINAL.get()))) {
            alice.m_150109_().m_6836_(slot, foreign);
            alice.gameMode.useItem(InteractionHand.MAIN_HAND);
            assertNull(TestGame.client().f_91080_);
            assertSame(menu, alice.containerMenu);
        }
        alice.m_150109_().m_6836_(slot, ItemStack.f_41583_);
    }

    @Test
    void theTerminalCannotBeTossedOrLostAndStaysExactlyOne() {
        holdTerminal(alice);
        // Tossing must keep the terminal and spawn no item entity.
        alice.gameMode.tossSelected(true);
        assertEquals(1, terminals(alice).size());
        assertTrue(alice.m_9236_().getEntities().stream().noneMatch(e -> e instanceof ItemEntity));

        ServerPlayer bob = TestGame.join("Bob");
        // Two extra terminals, her own and Bob's, are added; within 20 ticks she must be back to
        // one, owned by her UUID.
        alice.m_150109_().m_36054_(ModItems.ownedTerminal(alice));
        alice.m_150109_().m_36054_(ModItems.ownedTerminal(bob));
        TestGame.tick(20);
        assertEquals(1, terminals(alice).size());
        assertEquals(alice.m_20148_(), terminals(alice).get(0).m_41783_().m_128342_("owner"));

        // 1000 damage kills her; her other items drop, but no terminal does.
        alice.m_6469_(alice.m_9236_().m_269111_().m_269325_(), 1000);
        List<Entity> dropped = alice.m_9236_().getEntities();
        assertTrue(dropped.stream().anyMatch(e -> e instanceof ItemEntity i && !i.m_32055_().m_41619_()), "the sword drops");
        assertTrue(dropped.stream().noneMatch(e -> e instanceof ItemEntity i && i.m_32055_().m_150930_(ModItems.PORTABLE_TERMINAL.get())));
        // respawn returns a new player object, so the field is replaced; right after respawn she
        // has no terminal, and she has one again within 20 ticks.
        alice = TestGame.server.m_6846_().respawn(alice);
        assertEquals(0, terminals(alice).size());
        TestGame.tick(20);
        assertEquals(1, terminals(alice).size());
        assertEquals(alice.m_20148_(), terminals(alice).get(0).m_41783_().m_128342_("owner"));
    }

    @Test
    void settingsButtonsAreSavedAndTheWaypointScreenChangesGamma() throws IOException {
        openTerminal();
        TestGame.click("설정");
        // HUD off; +10 gives a scale of 85, so it stood at 75; clicking 모드 사운드 sets the volume to
        // 0.
        TestGame.click("사용자 정보 HUD");
        TestGame.click("+10");
        TestGame.click("모드 사운드");
        Properties saved = read(TestGame.dir.resolve("config/obraria-client.properties"));
        assertEquals("false", saved.getProperty("hudEnabled"));
        assertEquals("85", saved.getProperty("hudScale"));
        assertEquals("0", saved.getProperty("soundVolume"));
        assertTrue(TestGame.frame().contains("HUD 크기  85%"));

        TestGame.click("웨이포인트 / 감마 / 표시 설정");
        assertInstanceOf(WaypointSettingsScreen.class, TestGame.client().f_91080_);
        assertTrue(TestGame.frame().containsAll(List.of("감마  100%", "팀원 웨이포인트  §aON")));
        // For two text lines, checks that the 9 pixels from each line's top lie fully above or at
        // or below every widget's vertical range.
        GuiGraphics drawn = TestGame.client().renderFrame(0, 0);
        for (String text : List.of("감마  ", "웨이포인트는")) {
            int top = drawn.topOf(text);
            for (GuiEventListener child : TestGame.client().f_91080_.children()) {
                if (child instanceof AbstractWidget w) assertTrue(top + 9 <= w.getY() || top >= w.getY() + w.getHeight(), text + " is under a button");
            }
        }
        TestGame.click("팀원 웨이포인트");
        // Gamma goes from 100% to 200%, which must show as 2.0 in the client option and 200 in the
        // second properties file.
        TestGame.click("감마 +100");
        assertTrue(TestGame.frame().containsAll(List.of("감마  200%", "팀원 웨이포인트  §cOFF")));
        assertEquals(2.0, TestGame.client().f_91066_.m_231927_().get(), 1e-9);
        Properties waypoints = read(TestGame.dir.resolve("config/obraria-client-101.properties"));
        assertEquals("200", waypoints.getProperty("gammaPercent"));
        assertEquals("false", waypoints.getProperty("teamMemberWaypoint"));

        TestGame.click("← 단말기 설정으로");
        assertInstanceOf(TerminalScreen.class, TestGame.client().f_91080_);
        assertTrue(TestGame.frame().contains("모드 설정"));
        // The HUD stays off after returning, as set by the earlier click.
        assertFalse(ClientModSettings.hudEnabled());
    }
}
