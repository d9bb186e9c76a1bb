/*
 * Builds unopened chests that carry a loot table, fixes the looter's random rolls, opens the
 * chests, and checks whether an enchanted book shows up one tick later and what its tooltip says.
 * rolls must run before each open, because the opening reads the chance roll and the book roll
 * from the looter's random source. chest places each new chest three blocks further along x, so
 * the chests never overlap.
 */
package com.obraria.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.TestGame;
import com.obraria.registry.ModEnchantments;

import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

/** L1: opening an unopened structure chest may add a Hot Trap or Sturdy Bed book next tick; their tooltips. */
class StructureBookJobsTest {
    /**
     * One looter is shared by every test and joins once, when the class loads.
     */
    static ServerPlayer looter = TestGame.join("Looter");
    /**
     * chest adds 3 before each use, so the first chest sits at x 903.
     */
    static int nextX = 900;

    /** The player's random source gives these rolls: the 0.5% chance, then the book roll of 100. */
    static void rolls(float chance, int book) {
        // nextFloat answers the chance roll, and nextInt returns book whatever bound is asked.
        looter.m_217043_().setRandom(new Random() {
            @Override public float nextFloat() { return chance; }
            @Override public int nextInt(int bound) { return book; }
        });
    }

    /** A chest the world generated with this loot table, not yet opened. */
    static Container chest(String table) {
        ServerLevel level = looter.m_284548_();
        BlockPos pos = new BlockPos(nextX += 3, 64, 900);
        level.m_7731_(pos, Blocks.CHEST.m_49966_(), 3);
        ((ChestBlockEntity) level.m_7702_(pos)).setLootTable(new ResourceLocation(table), 7L);
        return (Container) level.m_7702_(pos);
    }

    static void open(Container chest) {
        TestGame.useOn(looter, ((ChestBlockEntity) chest).m_58899_());
    }

    static String tooltip(ItemStack stack) {
        return String.join("\n", stack.getTooltipLines(looter, TooltipFlag.NORMAL).stream().map(Component::getString).toList());
    }

    @Test
    void aLuckyOpeningAddsABookNextTickWhoseEnchantmentExplainsItself() {
        // 0.001 passes the chance, and a book roll of 10 picks Hot Trap at level 1; further down,
        // 85 picks Sturdy Bed at level 3.
        rolls(0.001F, 10);
        Container dungeon = chest("minecraft:chests/simple_dungeon");
        open(dungeon);
        // This is checked before the tick, so the book is not added during the opening itself.
        assertTrue(dungeon.m_7983_());
        TestGame.tick(1);
        ItemStack hot = dungeon.m_8020_(0);
        assertTrue(hot.m_150930_(Items.f_42690_));
        assertEquals(Map.of(ModEnchantments.HOT_TRAP.get(), 1), EnchantmentHelper.m_44831_(hot));
        assertTrue(tooltip(hot).contains("§6뜨거운 함정: 발동 대상을 5초간 불태웁니다."));

        rolls(0.001F, 85);
        // A table from another namespace still counts as a structure chest.
        Container vault = chest("othermod:chests/vault");
        open(vault);
        TestGame.tick(1);
        ItemStack sturdy = vault.m_8020_(0);
        assertEquals(Map.of(ModEnchantments.STURDY_BED.get(), 3), EnchantmentHelper.m_44831_(sturdy));
        assertTrue(tooltip(sturdy).contains("§b견고한 침대 3: 파괴 불가가 아닌 채굴 시간 증가 효과입니다."));
    }

    @Test
    void noBookPastTheChanceFromOtherTablesOrFromAnOpenedChest() {
        // 0.005 does not pass, so the chance comparison is strict.
        rolls(0.005F, 10);
        Container unlucky = chest("minecraft:chests/simple_dungeon");
        open(unlucky);
        rolls(0.001F, 10);
        // A fishing table is no chest table, and reopening the already opened dungeon chest gives
        // no book even with a lucky roll.
        Container fishing = chest("minecraft:gameplay/fishing");
        open(fishing);
        open(unlucky);
        TestGame.tick(1);
        for (Container c : List.of(unlucky, fishing)) assertTrue(c.m_7983_());
    }
}
