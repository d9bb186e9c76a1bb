/*
 * Checks the signal jammer and the battery charger as blocks placed in a player's bed base.
 * Helpers put an item in the main hand and use it on a block or in the air, make a base by placing
 * a bed and sleeping in it, and drop lightning. A charged jammer inside the owner's base gives
 * trackers a random direction and no distance. The jamming stops when the owner is outside the
 * base or the battery runs out. The charger test fills the charger's slots and strikes lightning
 * nearby.
 */
package com.obraria.tracking;

import static com.obraria.TestGame.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.TestGame;
import com.obraria.client.BatteryChargerScreen;
import com.obraria.item.JammerBatteryItem;
import com.obraria.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** JC1 signal jammer (with I2's jammed target), JC2 battery charger. */
class DeviceJobsTest {
    @BeforeAll
    static void localPlayerFirst() {
        TestGame.join("Sky");
    }

    private static ItemStack battery(int energy) {
        // A jammer battery holding the given energy under the key "energy".
        ItemStack stack = new ItemStack(ModItems.JAMMER_BATTERY.get());
        stack.m_41784_().m_128405_("energy", energy);
        return stack;
    }

    /** The player, holding the item, right-clicks the top of the block at pos. */
    private static void useOn(ServerPlayer player, ItemStack held, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        TestGame.useOn(player, pos);
    }

    private static void use(ServerPlayer player, ItemStack held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        player.gameMode.useItem(InteractionHand.MAIN_HAND);
    }

    /** The player stands at x, z, puts a bed down there and sleeps in it: their base. */
    private static ServerPlayer withBase(String name, int x, int z) {
        ServerPlayer player = TestGame.join(name);
        // The player stands three blocks toward +z of the bed's foot, within reach of the block
        // below it and of the bed.
        player.m_8999_(player.m_284548_(), x + 0.5, 64, z + 3.5, 0, 0);
        BlockPos foot = new BlockPos(x, 64, z);
        useOn(player, new ItemStack(item("red_bed")), foot.m_121945_(Direction.DOWN));
        useOn(player, ItemStack.f_41583_, foot);
        TestGame.tick(1);
        return player;
    }

    /** Lightning strikes at x, z and the bolt fades. */
    private static void strike(ServerPlayer near, double x, double z) {
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.m_20615_(near.m_9236_());
        bolt.m_6034_(x, 64, z);
        near.m_9236_().m_7967_(bolt);
        // Ticking LightningBolt.LIFE lets the bolt finish its whole life before the test reads the
        // results.
        TestGame.tick(LightningBolt.LIFE);
    }

    private static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", id));
    }

    @Test
    void aChargedJammerInTheOwnBaseJamsTrackersWhileItsBatteryDrains() {
        ServerPlayer owner = withBase("Sky", 500, 500);
        BlockPos jammer = new BlockPos(503, 64, 500);
        useOn(owner, new ItemStack(ModItems.SIGNAL_JAMMER.get()), jammer.m_121945_(Direction.DOWN));
        assertInstanceOf(SignalJammerBlock.class, owner.m_9236_().m_8055_(jammer).m_60734_());
        useOn(owner, battery(JammerBatteryItem.MAX_ENERGY), jammer);
        assertTrue(last(owner).contains("교란기에 배터리를 장착했습니다. 충전 100%"), last(owner));

        ServerPlayer hunter = TestGame.join("Hunter");
        hunter.m_8999_(hunter.m_284548_(), 560.5, 64, 500.5, 0, 0);
        // Hunter stands 60 blocks east of the jammer and picks Sky; the 100 ticks that follow are
        // what the battery check counts.
        TestGame.line("Hunter: /추적대상 Sky");
        TestGame.tick(100);
        // Fixing nextInt at 5 pins the jammed random direction, so the message can be asserted
        // exactly.
        hunter.m_217043_().setRandom(new Random() {
            @Override public int nextInt(int bound) { return 5; }
        });
        use(hunter, new ItemStack(ModItems.STANDARD_TRACKER.get()));
        assertEquals("§b추적: §fSky §7| 방향 남서 | 신호 간섭 §c[간섭]", last(hunter), "a jammed target: a random direction, no distance");

        useOn(owner, ItemStack.f_41583_, jammer);
        assertTrue(last(owner).contains("교란기 배터리를 회수했습니다"), last(owner));
        ItemStack out = owner.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(ModItems.JAMMER_BATTERY.get())).findFirst().orElseThrow();
        // The battery was installed at MAX_ENERGY and comes back exactly 100 lower after the 100
        // ticks.
        assertEquals(JammerBatteryItem.MAX_ENERGY - 100, JammerBatteryItem.energy(out));
    }

    @Test
    void theJammerServesOnlyItsOwnerAndJamsOnlyInsideTheBaseWhileCharged() {
        ServerPlayer owner = withBase("Ann", 1500, 1500);
        BlockPos jammer = new BlockPos(1503, 64, 1500);
        useOn(owner, new ItemStack(ModItems.SIGNAL_JAMMER.get()), jammer.m_121945_(Direction.DOWN));
        useOn(owner, ItemStack.f_41583_, jammer);
        ServerPlayer other = TestGame.join("Cy");
        other.m_8999_(other.m_284548_(), 1505.5, 64, 1500.5, 0, 0);
        useOn(other, battery(JammerBatteryItem.MAX_ENERGY), jammer);
        assertTrue(last(other).contains("이 교란기는 설치자만 배터리를 조작할 수 있습니다."), last(other));
        // The owner fits a 40-energy battery. After 5 ticks it still jams, and after the 40 ticks
        // that follow, the last tracker sees no jamming.
        useOn(owner, battery(40), jammer);
        TestGame.tick(5);

        TestGame.line("Cy: /추적대상 Ann");
        // With Ann moved to x 1600.5, outside her base, the reading is plain: Cy at 1505.5 is 95
        // blocks away.
        owner.m_8999_(owner.m_284548_(), 1600.5, 64, 1500.5, 0, 0);
        use(other, new ItemStack(ModItems.STANDARD_TRACKER.get()));
        assertTrue(last(other).contains("| 95m"), last(other));
        owner.m_8999_(owner.m_284548_(), 1500.5, 64, 1503.5, 0, 0);
        use(other, new ItemStack(ModItems.ADVANCED_TRACKER.get()));
        assertTrue(last(other).contains("[간섭]"), last(other));
        TestGame.tick(40);
        use(other, new ItemStack(ModItems.PRECISION_TRACKER.get()));
        // From Cy at (1505.5, 1500.5) to Ann at (1500.5, 1503.5) the distance is √(25 + 9) ≈ 5.8,
        // shown as 6m.
        assertTrue(last(other).contains("| 6m") && !last(other).contains("[간섭]"), last(other));
    }

    @Test
    void aChargerShowsFiveBatterySlotsAndLightningNearbyChargesTheBatteries() {
        ServerPlayer owner = withBase("Sky", -500, 500);
        BlockPos charger = new BlockPos(-503, 64, 500);
        useOn(owner, new ItemStack(ModItems.BATTERY_CHARGER.get()), charger.m_121945_(Direction.DOWN));
        useOn(owner, ItemStack.f_41583_, charger);
        owner.m_150109_().m_36054_(battery(0));
        owner.m_150109_().m_36054_(battery(30000));
        BatteryChargerScreen screen = assertInstanceOf(BatteryChargerScreen.class, TestGame.client().f_91080_);
        assertTrue(TestGame.frame().contains("⚡ 5구 배터리 충전장치"));
        // The five charger slots come first, then the 36 player slots, so the loop from index 5
        // shift-moves only the player's batteries into the charger.
        assertEquals(5 + 36, screen.getMenu().f_38839_.size());
        for (int i = 5; i < owner.containerMenu.f_38839_.size(); i++) {
            if (owner.containerMenu.f_38839_.get(i).m_7993_().m_150930_(ModItems.JAMMER_BATTERY.get())) {
                owner.containerMenu.m_150399_(i, 0, ClickType.QUICK_MOVE, owner);
            }
        }
        // Both strikes fall near the charger: one 17 blocks west, the other √(49 + 25) ≈ 8.6
        // blocks away.
        strike(owner, -520, 500);
        strike(owner, -510, 505);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ItemStack stack = screen.getMenu().f_38839_.get(i).m_7993_();
            // Each filled slot's tooltip lines are joined into one string for the charge check.
            if (!stack.m_41619_()) shown.add(stack.getTooltipLines(owner, TooltipFlag.NORMAL).stream().map(Component::getString).reduce("", String::concat));
        }
        assertEquals(2, shown.size(), shown.toString());
        assertTrue(shown.get(0).contains("충전: 25%") && shown.get(1).contains("충전: 100%"), shown.toString());
    }
}
