/*
 * Runs the trap items end to end through TestGame: players join, placing is a right-click with the
 * item in hand, and a trap is set off by moving onto it or clicking it. A static block first
 * builds a team of Owner and Mate, which leaves Stranger and the players who join later outside
 * it. The tests expect the traps to spare the team and hit the others. nextX is shared by all
 * tests so that each new trap lands on a fresh spot. Each check reads health, effects, fire ticks,
 * chat or drops right after the action.
 */
package com.obraria.trap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.TestGame;
import com.obraria.network.LCNetwork;
import com.obraria.network.TerminalActionPacket;
import com.obraria.registry.ModEnchantments;
import com.obraria.registry.ModItems;
import com.obraria.team.TeamSavedData;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** TR1, TR2, TR3: traps and the decoy chest placed by their owner, set off by others. */
class TrapJobsTest {
    static ServerPlayer owner = TestGame.join("Owner"), mate = TestGame.join("Mate"), stranger = TestGame.join("Stranger");
    /**
     * Each place(Supplier) call and each hot-trap round add 4 before placing along z 200, so traps
     * go at x 204, then 208, and so on, and two traps never share a spot.
     */
    static int nextX = 200;

    static {
        // Owner (the local client) makes a team and invites Mate; Mate accepts from their own client.
        LCNetwork.CHANNEL.sendToServer(new TerminalActionPacket("team:create:Trappers"));
        LCNetwork.CHANNEL.sendToServer(new TerminalActionPacket("team:invite:Mate"));
        // Accepting needs the team's id, so the create packet must be handled before this read,
        // which looks the id up in the saved membership under the owner's m_20148_ value.
        String team = TeamSavedData.get(TestGame.server).membership().get(owner.m_20148_()).toString();
        TestGame.terminalAction(mate, "team:accept:" + team);
    }

    /** The player right-clicks the top of the ground at (x, 63, z) holding the stack. */
    static BlockPos place(ServerPlayer player, ItemStack stack, int x, int z) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        TestGame.useOn(player, new BlockPos(x, 63, z));
        // This is the block above the clicked one, where a placed trap ends up; the refusal checks
        // expect air there.
        return new BlockPos(x, 64, z);
    }

    static BlockPos place(Supplier<Item> item) {
        nextX += 4;
        return place(owner, new ItemStack(item.get()), nextX, 200);
    }

    static void stepInto(LivingEntity who, BlockPos pos) {
        // Stands the entity at the centre of the block's base; the tests assert right after this
        // with no tick, so a trap must react to the move itself.
        who.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
    }

    static void rightClick(ServerPlayer player, BlockPos pos) {
        // The hand is emptied first, since place leaves a trap stack in hand that would otherwise
        // be used on the block.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        TestGame.useOn(player, pos);
    }

    @Test
    void eachTrapHitsAStrangerOnlyAndTheAlarmTellsTheOwner() {
        BlockPos ankle = place(ModItems.ANKLE_TRAP), alarm = place(ModItems.WIRE_ALARM), spike = place(ModItems.SPIKE_TRAP),
                shock = place(ModItems.SHOCK_TRAP), smoke = place(ModItems.SMOKE_TRAP);
        for (BlockPos pos : List.of(ankle, alarm, spike, shock, smoke)) {
            assertTrue(owner.m_9236_().m_8055_(pos).m_60734_() instanceof TrapBlock, pos.toString());
            stepInto(owner, pos);
            stepInto(mate, pos);
        }
        for (ServerPlayer safe : List.of(owner, mate)) {
            assertEquals(20.0F, safe.m_21223_());
            assertFalse(safe.hasEffect(MobEffects.f_19597_) || safe.hasEffect(MobEffects.f_19619_) || safe.hasEffect(MobEffects.f_216964_));
        }
        // Damage adds up on the one stranger: 20 less 2 from the ankle trap is 18, the spike takes
        // 4 to reach 14, and the shock takes 4 more to reach 10.
        stepInto(stranger, ankle);
        assertEquals(18.0F, stranger.m_21223_());
        assertEquals(10, stranger.getEffect(MobEffects.f_19597_).getAmplifier());
        stepInto(stranger, alarm);
        assertTrue(stranger.hasEffect(MobEffects.f_19619_));
        assertTrue(TestGame.said(owner).contains("와이어 경보기: 침입자 감지"));
        stepInto(stranger, spike);
        assertEquals(14.0F, stranger.m_21223_());
        stepInto(stranger, shock);
        assertEquals(10.0F, stranger.m_21223_());
        assertEquals(1, stranger.getEffect(MobEffects.f_19613_).getAmplifier());
        stepInto(stranger, smoke);
        assertTrue(stranger.hasEffect(MobEffects.f_216964_) && stranger.hasEffect(MobEffects.f_19610_));
        assertEquals(0, stranger.getRemainingFireTicks());
    }

    @Test
    void aFiredTrapRestsUntilItRearms() {
        BlockPos ankle = place(ModItems.ANKLE_TRAP);
        ServerPlayer walker = TestGame.join("Walker");
        stepInto(walker, ankle);
        stepInto(walker, ankle);
        assertEquals(18.0F, walker.m_21223_());
        // There is no hit 23 ticks after firing but a hit 25 ticks after, so the trap rearms after
        // 24 or 25 ticks, and the step at 23 must not restart the wait.
        TestGame.tick(23);
        stepInto(walker, ankle);
        assertEquals(18.0F, walker.m_21223_());
        TestGame.tick(2);
        stepInto(walker, ankle);
        assertEquals(16.0F, walker.m_21223_());
    }

    @Test
    void placingInSpawnOrATwelfthTrapOnIsRefused() {
        ServerPlayer builder = TestGame.join("Builder");
        assertTrue(builder.m_9236_().m_8055_(place(builder, new ItemStack(ModItems.SPIKE_TRAP.get()), 10, 10)).m_60795_());
        assertTrue(TestGame.said(builder).contains("스폰 안전구역에는 덫을 설치할 수 없습니다."));
        BlockPos first = place(builder, new ItemStack(ModItems.DECOY_CHEST_TRAP.get()), 300, 300);
        // The decoy at x 300 and eleven ankle traps at x 302 to 322 make twelve traps, the limit
        // given in the refusal message.
        for (int i = 1; i < 12; i++) place(builder, new ItemStack(ModItems.ANKLE_TRAP.get()), 300 + 2 * i, 300);
        ItemStack thirteenth = new ItemStack(ModItems.SMOKE_TRAP.get());
        assertTrue(builder.m_9236_().m_8055_(place(builder, thirteenth, 300, 310)).m_60795_());
        // A refused placement keeps its one item, so the same stack can be placed once a trap is
        // broken.
        assertEquals(1, thirteenth.m_41613_());
        assertTrue(TestGame.said(builder).contains("설치 가능한 덫은 최대 12개입니다."));
        builder.gameMode.destroyBlock(first);
        assertTrue(builder.m_9236_().m_8055_(place(builder, thirteenth, 300, 310)).m_60734_() instanceof TrapBlock);
    }

    @Test
    void theDecoyChestSetsOffOnStrangersAndCreaturesAndTellsItsOwner() {
        BlockPos chest = place(ModItems.DECOY_CHEST_TRAP);
        rightClick(owner, chest);
        rightClick(mate, chest);
        assertTrue(TestGame.said(owner).contains("내 미끼 상자입니다"));
        assertTrue(TestGame.said(mate).contains("팀원의 미끼 상자입니다"));
        assertFalse(mate.hasEffect(MobEffects.f_216964_));
        // Only messages after this index count, so the owner's own click replies cannot pass the
        // warning check.
        int warnings = owner.messages().size();
        ServerPlayer looter = TestGame.join("Looter");
        rightClick(looter, chest);
        assertEquals(80, looter.getEffect(MobEffects.f_216964_).getDuration());
        assertTrue(owner.messages().subList(warnings, owner.messages().size()).contains("§c⚠ 미끼 상자 덫이 작동했습니다."));
        ServerLevel level = owner.m_284548_();
        Mob zombie = new Mob(EntityType.f_20501_, level);
        // The mob stands 0.4 blocks past the north face of the chest's block, next to it and
        // clicking nothing, so its effect after 30 ticks comes from the chest reacting as the
        // world ticks.
        zombie.setPosRaw(chest.m_123341_() + 0.5, chest.m_123342_(), chest.m_123343_() - 0.4);
        level.m_7967_(zombie);
        TestGame.tick(30);
        assertTrue(zombie.hasEffect(MobEffects.f_216964_));
    }

    @Test
    void hotTrapsBurnAndBreakBackIntoHotTrapItems() {
        // Method references typed as Supplier<Item> give List.of a single element type; the shock
        // trap fires on a step and the decoy on a click.
        for (Supplier<Item> kind : List.<Supplier<Item>>of(ModItems.SHOCK_TRAP::get, ModItems.DECOY_CHEST_TRAP::get)) {
            ItemStack hot = new ItemStack(kind.get());
            hot.m_41663_(ModEnchantments.HOT_TRAP.get(), 1);
            nextX += 4;
            BlockPos pos = place(owner, hot, nextX, 200);
            ServerPlayer victim = TestGame.join("Victim" + nextX);
            if (kind.get() == ModItems.DECOY_CHEST_TRAP.get()) rightClick(victim, pos);
            else stepInto(victim, pos);
            assertEquals(100, victim.getRemainingFireTicks());
            owner.gameMode.destroyBlock(pos);
            assertTrue(owner.m_9236_().m_8055_(pos).m_60795_());
            List<ItemEntity> drops = owner.m_9236_().m_6443_(ItemEntity.class, new AABB(pos).m_82400_(1), e -> true);
            // There is exactly one drop, the same trap kind with HOT_TRAP level 1 still on it, so
            // the enchantment survives placing and breaking.
            assertEquals(1, drops.size());
            assertTrue(drops.get(0).m_32055_().m_150930_(kind.get()));
            assertEquals(1, EnchantmentHelper.m_44843_(ModEnchantments.HOT_TRAP.get(), drops.get(0).m_32055_()));
        }
    }
}
