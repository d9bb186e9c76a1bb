package com.obraria.tracking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.TestGame;
import com.obraria.item.JammerBatteryItem;
import com.obraria.registry.ModItems;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** I2: trackers list targets, point at the chosen one, and warn a target carrying a detector. */
class TrackerJobsTest {
    static ServerPlayer hunter = TestGame.join("Hunter"), prey = TestGame.join("Prey");

    static void at(ServerPlayer p, int x, int z) {
        p.m_6034_(x + 0.5, 64, z + 0.5);
    }

    static ItemStack hold(ServerPlayer p, Item item) {
        ItemStack stack = new ItemStack(item);
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    static void use(ServerPlayer p, boolean sneaking) {
        p.setShiftKeyDown(sneaking);
        p.gameMode.useItem(InteractionHand.MAIN_HAND);
        p.setShiftKeyDown(false);
    }

    static void useOn(ServerPlayer p, BlockPos pos) {
        p.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5), Direction.UP, pos));
    }

    static String last(ServerPlayer p) {
        return p.messages().get(p.messages().size() - 1);
    }

    @Test
    void aTrackerListsTargetsThenPointsAtTheChosenOneWhoseDetectorWarnsThem() {
        at(hunter, 1000, 1000);
        at(prey, 1100, 1000);
        ItemStack detector = new ItemStack(ModItems.TRACKING_DETECTOR.get());
        prey.m_150109_().f_35974_.set(5, detector);
        ItemStack tracker = hold(hunter, ModItems.STANDARD_TRACKER.get());
        use(hunter, true);
        Component entry = hunter.f_8906_.components.stream().filter(c -> c.getString().endsWith("Prey")).findFirst().orElseThrow();
        ClickEvent click = entry.getStyle().getClickEvent();
        assertEquals(ClickEvent.Action.RUN_COMMAND, click.getAction());
        TestGame.line("Hunter: " + click.getValue());
        assertEquals("§a추적 대상: Prey", last(hunter));
        use(hunter, false);
        assertEquals("§b추적: §fPrey §7| 방향 동 | 100m", last(hunter));
        assertEquals(4, tracker.m_41783_().m_128451_("uses"));
        assertTrue(hunter.m_36335_().m_41519_(tracker.m_41720_()));
        assertEquals("§c⚠ 누군가 당신의 위치를 추적하고 있습니다.", last(prey));
        assertEquals(9, detector.m_41783_().m_128451_("charges"));
    }

    @Test
    void refusalsSpendNothingAndTheLastUseAndChargeAreUsedUp() {
        ServerPlayer stalker = TestGame.join("Stalker"), mark = TestGame.join("Mark");
        at(stalker, -3000, 0);
        ItemStack tracker = hold(stalker, ModItems.CRUDE_TRACKER.get());
        use(stalker, false);
        assertTrue(last(stalker).contains("추적 대상이 없습니다"));
        TestGame.line("Stalker: /추적대상 Stalker");
        assertEquals("§c같은 차원에 접속 중인 대상만 선택할 수 있습니다.", last(stalker));
        TestGame.line("Stalker: /추적대상 Mark");
        at(mark, -500, 0);
        use(stalker, false);
        assertEquals("§c신호 범위 밖입니다.", last(stalker));
        assertFalse(tracker.m_41782_() || stalker.m_36335_().m_41519_(tracker.m_41720_()));
        at(mark, -1500, 0);
        tracker.m_41784_().m_128405_("uses", 1);
        ItemStack detector = new ItemStack(ModItems.TRACKING_DETECTOR.get());
        detector.m_41784_().m_128405_("charges", 1);
        mark.m_150109_().f_35974_.set(0, detector);
        use(stalker, false);
        assertEquals("§b추적: §fMark §7| 방향 동 | 거리 정보 없음", last(stalker));
        assertTrue(stalker.m_21205_().m_41619_());
        assertTrue(detector.m_41619_());
    }

    @Test
    void aTargetInsideTheirJammedBaseShowsARandomDirectionAndNoDistance() {
        ServerPlayer seeker = TestGame.join("Seeker"), hider = TestGame.join("Hider");
        at(hider, 3000, 3000);
        hold(hider, ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "red_bed")));
        useOn(hider, new BlockPos(3000, 63, 3000));
        hider.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        useOn(hider, new BlockPos(3000, 64, 3000));
        hold(hider, ModItems.SIGNAL_JAMMER.get());
        useOn(hider, new BlockPos(3004, 63, 3000));
        JammerBatteryItem.energy(hold(hider, ModItems.JAMMER_BATTERY.get()), JammerBatteryItem.MAX_ENERGY);
        useOn(hider, new BlockPos(3004, 64, 3000));
        assertTrue(last(hider).startsWith("§a교란기에 배터리를 장착했습니다."));
        TestGame.tick(1);
        at(seeker, 2400, 3000);
        TestGame.line("Seeker: /추적대상 Hider");
        seeker.m_217043_().setRandom(new Random() {
            @Override public int nextInt(int bound) { return 5; }
        });
        hold(seeker, ModItems.ADVANCED_TRACKER.get());
        use(seeker, false);
        assertEquals("§b추적: §fHider §7| 방향 남서 | 신호 간섭 §c[간섭]", last(seeker));
    }
}
