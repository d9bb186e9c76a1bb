/*
 * Follows supply drops from the automatic cycle through landing, unlocking and operator commands.
 * The tests run in @Order order because they share one world, the supply cycle's progress and the
 * READ map. Messages are read through await, which ticks the server until an unconsumed message
 * matches, and column parses coordinates out of the hint messages. Falling supplies are counted as
 * SupplyDropEntity instances and landed ones as SupplyCrateBlock blocks, so a drop can be told
 * apart from a crate at each step.
 */
package com.obraria.supply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.TestGame;
import com.obraria.registry.ModBlocks;
import com.obraria.registry.ModItems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** SP1 supply cycle, SP2 unlocking a crate, SP3 supply HUD, SP4 operator supply. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SupplyJobsTest {
    /**
     * For each player, holds the index just past the last message await consumed; it is never
     * reset, so a message matched once is never matched again, even by a later test.
     */
    private static final Map<ServerPlayer, Integer> READ = new HashMap<>();

    /** Sky, the local client's player, an operator. */
    private static ServerPlayer sky() {
        ServerPlayer sky = TestGame.join("Sky");
        TestGame.line("/op Sky");
        return sky;
    }

    private static ServerLevel level() {
        return TestGame.server.m_129783_();
    }

    private static void moveTo(ServerPlayer player, double x, double z) {
        player.m_8999_(level(), x, 64, z, 0, 0);
    }

    /** Ticks until the player is told something containing text they have not read yet; returns it. */
    private static String await(ServerPlayer player, String text, int maxTicks) {
        // Checks before ticking: maxTicks 0 looks only at messages already delivered, and maxTicks
        // n allows at most n ticks before throwing the AssertionError.
        for (int t = 0; ; t++) {
            List<String> said = player.messages();
            for (int i = READ.getOrDefault(player, 0); i < said.size(); i++) {
                if (said.get(i).contains(text)) {
                    READ.put(player, i + 1);
                    return said.get(i);
                }
            }
            if (t == maxTicks) throw new AssertionError("not told \"" + text + "\" within " + maxTicks + " ticks");
            TestGame.tick(1);
        }
    }

    private static BlockPos column(String message) {
        // Takes the first "X n, Z n" in the message; for example, "X -120, Z 48" gives (-120, 64,
        // 48).
        Matcher m = Pattern.compile("X (-?\\d+), Z (-?\\d+)").matcher(message);
        assertTrue(m.find(), message);
        return new BlockPos(Integer.parseInt(m.group(1)), 64, Integer.parseInt(m.group(2)));
    }

    private static long drops() {
        // Only entities for which m_213877_() is false are counted, so a landed drop whose entity
        // is gone reads 0.
        return level().getEntities().stream().filter(e -> e instanceof SupplyDropEntity && !e.m_213877_()).count();
    }

    private static void rightClick(ServerPlayer player, ItemStack held, BlockPos pos) {
        // A null held stack keeps whatever the player already holds.
        if (held != null) player.setItemInHand(InteractionHand.MAIN_HAND, held);
        TestGame.useOn(player, pos);
    }

    /** The player picks the hotbar slot holding the item. */
    private static void select(ServerPlayer player, Item item) {
        // Searches only hotbar slots 0 to 8; if several match, the last one is selected.
        for (int i = 0; i < 9; i++) if (player.m_150109_().f_35974_.get(i).m_150930_(item)) player.m_150109_().selected = i;
        assertTrue(player.m_21205_().m_150930_(item));
    }

    private static int count(ServerPlayer player, Item item) {
        return player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
    }

    private static boolean crateAt(BlockPos pos) {
        return level().m_8055_(pos).m_60734_() instanceof SupplyCrateBlock;
    }

    @Test
    @Order(1)
    void theCycleHintsAtTheDropAndItFallsNearAPlayerLandsAndExpires() {
        ServerPlayer sky = sky();
        // 3 * 60 * 1200 ticks is three hours at 1,200 ticks a minute.
        await(sky, "보급 낙하지점의 대략적인 위치가 포착되었습니다", 3 * 60 * 1200);
        BlockPos hint = column(await(sky, "보급 낙하지점의 범위가 좁혀졌습니다", 20 * 1200));
        // Standing at the narrowed hint puts a player near the drop, so it falls as an entity
        // first.
        moveTo(sky, hint.m_123341_() + 0.5, hint.m_123343_() + 0.5);
        BlockPos crate = column(await(sky, "정확한 보급 낙하지점이 공개되었습니다", 30 * 1200));
        await(sky, "보급품이 낙하 중입니다", 0);
        assertEquals(1, drops());
        assertFalse(crateAt(crate));
        // The crate appears within 600 ticks, and the falling entity is gone 20 ticks later.
        await(sky, "보급품이 착륙했습니다", 600);
        assertTrue(crateAt(crate));
        TestGame.tick(20);
        assertEquals(0, drops());
        await(sky, "보급품이 시간이 지나 사라졌습니다", 20 * 1200);
        assertFalse(crateAt(crate));
    }

    @Test
    @Order(2)
    void withNobodyNearTheCrateIsPlacedAtOnce() {
        ServerPlayer sky = sky();
        BlockPos hint = column(await(sky, "보급 낙하지점의 범위가 좁혀졌습니다", 3 * 60 * 1200));
        // 3,000 blocks away nobody is near, so the crate is placed at once without a falling
        // entity, which is why the waits below use 0 ticks.
        moveTo(sky, hint.m_123341_() + 3000.5, hint.m_123343_() + 0.5);
        BlockPos crate = column(await(sky, "정확한 보급 낙하지점이 공개되었습니다", 30 * 1200));
        await(sky, "보급품이 착륙했습니다", 0);
        assertTrue(crateAt(crate));
        assertEquals(0, drops());
    }

    @Test
    @Order(3)
    void aHackerShortensTheUnlockWhichEndsWithTheLoot() {
        ServerPlayer sky = sky();
        BlockPos crate = new BlockPos(300, 64, 300);
        level().m_46597_(crate, ModBlocks.SUPPLY_COMMON.get().m_49966_());
        moveTo(sky, 300.5, 302.5);
        rightClick(sky, new ItemStack(ModItems.SUPPLY_HACKER.get()), crate);
        // The hacker is used up when the unlock starts.
        assertTrue(sky.m_21205_().m_41619_());
        assertTrue(TestGame.frame().contains("일반 보급 해제 중 [해킹 -20%]"));
        int diamonds = count(sky, Items.f_42415_);
        // The unlock takes exactly 80 ticks: the crate is still there at 79 and gone at 80, having
        // handed over its loot, diamonds among it.
        TestGame.tick(79);
        assertTrue(crateAt(crate));
        TestGame.tick(1);
        assertFalse(crateAt(crate));
        assertTrue(count(sky, Items.f_42415_) > diamonds);
        await(sky, "Sky 님이 보급품을 확보했습니다", 0);
    }

    @Test
    @Order(4)
    void movingOrBeingHitCancelsTheUnlockAndReturnsTheHacker() {
        ServerPlayer sky = sky();
        ServerPlayer bo = TestGame.join("Bo");
        BlockPos crate = new BlockPos(340, 64, 300);
        level().m_46597_(crate, ModBlocks.SUPPLY_COMMON.get().m_49966_());
        moveTo(sky, 340.5, 302.5);
        moveTo(bo, 342.5, 302.5);

        rightClick(sky, new ItemStack(ModItems.SUPPLY_HACKER.get()), crate);
        // Moving one block during the unlock cancels it on the next tick and gives the hacker
        // back.
        moveTo(sky, 341.5, 302.5);
        TestGame.tick(1);
        await(sky, "이동하여 보급 해제가 취소되었습니다", 0);
        assertEquals(1, count(sky, ModItems.SUPPLY_HACKER.get()));
        assertFalse(String.join("\n", TestGame.frame()).contains("해제 중"));

        select(sky, ModItems.SUPPLY_HACKER.get());
        // The hand already holds the hacker from select, hence null.
        rightClick(sky, null, crate);
        assertEquals(0, count(sky, ModItems.SUPPLY_HACKER.get()));
        bo.gameMode.attack(sky);
        await(sky, "피격되어 보급 해제가 취소되었습니다", 0);
        assertEquals(1, count(sky, ModItems.SUPPLY_HACKER.get()));
        // After both cancellations, 200 more ticks pass and the crate is still there, unopened.
        TestGame.tick(200);
        assertTrue(crateAt(crate));
    }

    @Test
    @Order(5)
    void theHudShowsTheSignalItsStagedRevealAndTheUnlockBar() {
        ServerPlayer sky = sky();
        TestGame.openTerminal("Sky");
        TestGame.click("설정");
        TestGame.frame();
        TestGame.click("웨이포인트 / 감마 / 표시 설정");
        TestGame.click("보급 화면 UI");
        // Key code 256, GLFW's escape key, closes the settings screen so the HUD gets drawn.
        TestGame.client().f_91080_.keyPressed(256, 0, 0);
        moveTo(sky, 0.5, 2000.5);
        TestGame.line("Sky: /보급 투하 희귀");
        // Facing south (yaw 0) three blocks east of the crate, Sky has it on his right.
        moveTo(sky, 3.5, 2000.5);
        // After 40 ticks the HUD shows the signal with its direction arrow and the 30-minute
        // countdown to the coordinate reveal.
        TestGame.tick(40);
        assertTrue(TestGame.frame().containsAll(List.of("→  희귀 보급  · 좌표 공개 30분 전", "→  희귀 보급 신호")), TestGame.frame().toString());
        moveTo(sky, 0.5, 2000.5);
        // Five minutes later the HUD shows the crate 0 m away, since Sky stands on its column.
        TestGame.tick(5 * 1200);
        assertTrue(TestGame.frame().stream().anyMatch(s -> s.endsWith(" ◆ 희귀 보급 0m")), TestGame.frame().toString());

        BlockPos crate = new BlockPos(0, 64, 2000);
        // An empty hand starts an unlock without a hacker.
        rightClick(sky, ItemStack.f_41583_, crate);
        assertTrue(TestGame.frame().containsAll(List.of("희귀 보급 해제 중", "0%")), TestGame.frame().toString());
        // The bar is halfway after 120 ticks, so the full unlock takes 240; 160 more ticks end it,
        // with the crate removed and both HUD lines gone.
        TestGame.tick(120);
        assertTrue(TestGame.frame().contains("50%"));
        TestGame.tick(120 + 40);
        assertTrue(TestGame.frame().stream().noneMatch(s -> s.contains("희귀 보급 해제 중") || s.endsWith(" ◆ 희귀 보급 0m")), TestGame.frame().toString());
        assertFalse(crateAt(crate));
    }

    @Test
    @Order(6)
    void anOperatorDropsSuppliesAndRecallsThemAll() {
        ServerPlayer sky = sky();
        ServerPlayer bo = TestGame.join("Bo");
        // Recalls anything left from earlier tests so the counts below start at zero.
        TestGame.line("Sky: /보급 전체회수");
        moveTo(sky, 1000.5, 1000.5);
        TestGame.line("Bo: /보급 투하");
        // Bo is not an operator, so the command is unknown to him.
        await(bo, "Unknown or incomplete command", 0);
        TestGame.line("Sky: /보급 투하 황금");
        await(sky, "[보급] 알 수 없는 등급입니다: 황금 (일반, 고급, 희귀, 특급, 전쟁)", 0);
        assertEquals(0, drops());

        TestGame.line("Sky: /보급 투하");
        // The drop goes to Sky's own position.
        await(sky, "[보급] 보급을 투하했습니다: 1000, 64, 1000", 0);
        assertEquals(1, drops());
        BlockPos first = new BlockPos(1000, 64, 1000);
        await(sky, "보급품이 착륙했습니다", 600);
        assertTrue(crateAt(first));
        TestGame.tick(20);
        assertEquals(0, drops());
        moveTo(bo, 1000.5, 1002.5);
        // Bo starts an unlock with an empty hand; this is the unlock the recall below cancels.
        rightClick(bo, ItemStack.f_41583_, first);
        moveTo(sky, 1100.5, 1000.5);
        // Sky moves 100 blocks away before the war drop, which is then reported as still falling.
        TestGame.line("Sky: /보급 투하 전쟁");
        await(sky, "§c전쟁§6 보급품이 낙하 중입니다", 0);

        TestGame.line("Sky: /보급 전체회수");
        // The counts cover the landed crate, the falling war drop and Bo's unlock.
        await(sky, "[보급] 보급 상자 1개, 낙하 중인 보급 1개를 회수하고 해제 1건을 취소했습니다.", 0);
        await(bo, "관리자에 의해 모든 보급품이 회수되었습니다", 0);
        TestGame.tick(1);
        assertFalse(crateAt(first));
        assertEquals(0, drops());
    }
}
