/*
 * Exercises consumables and signal devices by holding an item, using it, advancing server ticks
 * and reading back speed, health, position, stack counts, cooldowns and the player's last message.
 * Each test places its players at distinct coordinates far from the origin, except where spawn or
 * another dimension is the point of the test. use with true changes a device's setting without
 * spending an item, while use with false fires the device.
 */
package com.obraria.item;

import static com.obraria.TestGame.hold;
import static com.obraria.TestGame.last;
import static com.obraria.TestGame.tick;
import static com.obraria.TestGame.use;
import static com.obraria.TestGame.useOn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.TestGame;
import com.obraria.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** I1 consumables (adrenaline, medkit, return ticket) and I3 special devices (scanner, bounty detector, fake supply, flare). */
class ItemJobsTest {
    /**
     * Joins and positions the player at the block centre at height 64, e.g. 2000 becomes 2000.5.
     */
    static ServerPlayer at(String name, int x, int z) {
        ServerPlayer p = TestGame.join(name);
        p.m_6034_(x + 0.5, 64, z + 0.5);
        return p;
    }

    /**
     * Reads the attribute value that the tests compare against the base 0.1.
     */
    static double speed(ServerPlayer p) {
        return p.m_21051_(Attributes.f_22279_).getValue();
    }

    @Test
    void adrenalineBoostsThenCrashesAndTheMedkitAndTicketWorkAfterTheirUse() {
        ServerPlayer runner = at("Runner", 2000, 0);
        ItemStack adrenaline = hold(runner, ModItems.ADRENALINE.get(), 2);
        // One dose takes the stack from 2 to 1 and speed from 0.1 to 0.115; a second use while the
        // effect lasts is refused and spends nothing.
        use(runner, false);
        assertEquals(1, adrenaline.m_41613_());
        assertEquals(0.115, speed(runner), 1e-9);
        use(runner, false);
        assertEquals(1, adrenaline.m_41613_());
        // After 420 ticks the boost has turned into a crash at 0.095; 600 more ticks restore 0.1.
        tick(420);
        assertEquals(0.095, speed(runner), 1e-9);
        tick(600);
        assertEquals(0.1, speed(runner), 1e-9);

        ServerPlayer medic = at("Medic", 2100, 0);
        // 20 - 12 leaves 8; the medkit heals nothing for 79 ticks and adds 10 on the 80th, giving
        // 18.
        medic.m_6469_(medic.damageSources().m_269325_(), 12.0F);
        ItemStack medkit = hold(medic, ModItems.MEDKIT.get(), 2);
        use(medic, false);
        tick(79);
        assertEquals(8.0F, medic.m_21223_());
        tick(1);
        assertEquals(18.0F, medic.m_21223_());
        assertEquals(1, medkit.m_41613_());

        ServerPlayer sleeper = at("Sleeper", 2200, 0);
        hold(sleeper, ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "red_bed")), 1);
        // The bed is placed on the ground, then used with an empty hand from above; the ticket
        // later returns the player to this bed.
        useOn(sleeper, new BlockPos(2200, 63, 0));
        sleeper.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        useOn(sleeper, new BlockPos(2200, 64, 0));
        // From 400 blocks away, the ticket brings the player to 2200.5, 65, 1.5 after 100 ticks
        // and spends one.
        sleeper.m_6034_(2600.5, 64, 0.5);
        ItemStack ticket = hold(sleeper, ModItems.BASE_RETURN_TICKET.get(), 2);
        use(sleeper, false);
        tick(100);
        assertEquals(new Vec3(2200.5, 65, 1.5), sleeper.m_20182_());
        assertEquals(1, ticket.m_41613_());
    }

    @Test
    void adrenalineCoolsDownForTwoMinutes() {
        ServerPlayer user = at("Sprinter", 2000, 300);
        ItemStack adrenaline = hold(user, ModItems.ADRENALINE.get(), 3);
        use(user, false);
        // At 2399 ticks the second use is still refused; at 2400 ticks, two minutes at 20 ticks
        // per second, it goes through.
        tick(2399);
        use(user, false);
        assertEquals(2, adrenaline.m_41613_());
        tick(1);
        use(user, false);
        assertEquals(1, adrenaline.m_41613_());
    }

    @Test
    void aHitStopsTheMedkitAndTheTicketIsRefusedInCombatOrWithoutABed() {
        ServerPlayer patient = at("Patient", 2000, 600), brawler = at("Brawler", 2001, 600);
        patient.m_6469_(patient.damageSources().m_269325_(), 10.0F);
        hold(patient, ModItems.MEDKIT.get(), 1);
        use(patient, false);
        // The attack 40 ticks into the heal stops it: health ends at 9, the 10 left after the
        // damage less the brawler's hit, with no heal added.
        tick(40);
        brawler.gameMode.attack(patient);
        tick(60);
        assertEquals(9.0F, patient.m_21223_());
        ItemStack ticket = hold(patient, ModItems.BASE_RETURN_TICKET.get(), 1);
        // Combat refuses the ticket at once, before any use starts; the homeless player's ticket
        // fails only when its 100-tick use ends, and neither stack shrinks.
        use(patient, false);
        assertFalse(patient.m_6117_());
        assertEquals("§c전투 중에는 거점 귀환권을 사용할 수 없습니다.", last(patient));
        ServerPlayer homeless = at("Homeless", 2000, 700);
        ItemStack other = hold(homeless, ModItems.BASE_RETURN_TICKET.get(), 1);
        use(homeless, false);
        tick(100);
        assertEquals("§c등록된 리스폰 침대가 없습니다.", last(homeless));
        assertEquals(1, other.m_41613_());
        assertEquals(1, ticket.m_41613_());
    }

    @Test
    void devicesPlaceAFakeSignalAndAFlareThatTheScannerFindsAndTheBountyDetectorFindsTheWanted() {
        ServerPlayer scout = at("Scout", 5000, 5000);
        ItemStack fake = hold(scout, ModItems.FAKE_SUPPLY_SIGNAL.get(), 2);
        // The true use shows the selected grade and spends nothing; the false use places the
        // signal and spends one.
        use(scout, true);
        assertEquals("§d가짜 보급 등급: §f고급", last(scout));
        use(scout, false);
        assertTrue(last(scout).startsWith("§d가짜 고급 보급 신호기를 설치했습니다."));
        assertEquals(1, fake.m_41613_());
        ItemStack flare = hold(scout, ModItems.PORTABLE_FLARE.get(), 2);
        use(scout, true);
        assertEquals("§e신호탄 색상: §f노랑", last(scout));
        use(scout, false);
        assertTrue(last(scout).startsWith("§e휴대용 신호탄을 발사했습니다."));
        assertEquals(1, flare.m_41613_());

        ServerPlayer scanner = at("Scanner", 5100, 5000);
        ItemStack device = hold(scanner, ModItems.SIGNAL_SCANNER.get(), 1);
        use(scanner, false);
        // The fake signal and the flare were both set off at x 5000, 100 blocks from the scanner
        // at 5100; a successful scan also starts the scanner's cooldown.
        assertEquals("§b신호 스캔 §7| 교란기=없음 / 보급=없음 / 가짜 보급 100m / 신호탄=100m", last(scanner));
        assertTrue(scanner.m_36335_().m_41519_(device.m_41720_()));

        ServerPlayer outlaw = at("Outlaw", 5300, 5000);
        // Twenty attacks on each of two victims give the outlaw the kills behind the stage 1 in
        // the detector's reply.
        for (String name : new String[] {"VictimA", "VictimB"}) {
            ServerPlayer victim = at(name, 5301, 5000);
            for (int i = 0; i < 20; i++) outlaw.gameMode.attack(victim);
        }
        ItemStack detector = hold(scanner, ModItems.BOUNTY_DETECTOR.get(), 1);
        use(scanner, false);
        // The outlaw at 5300 is 200 blocks along +x from the scanner, reported as east; after one
        // use the uses tag reads 4.
        assertEquals("§c☠ 수배 신호 §7단계 1 / 방향 동 / 약 200m", last(scanner));
        assertEquals(4, detector.m_41783_().m_128451_("uses"));
    }

    @Test
    void devicesRefuseWithNothingToFindInSpawnOrWhileTheirLastOneLasts() {
        ServerPlayer loner = at("Loner", 0, 0);
        // In the Nether there is nothing to find, so the scan fails without a cooldown and the
        // detector writes no uses tag.
        loner.m_8999_(TestGame.server.m_129880_(Level.NETHER), 0.5, 64, 0.5, 0, 0);
        ItemStack scanner = hold(loner, ModItems.SIGNAL_SCANNER.get(), 1);
        use(loner, false);
        assertEquals("§7주변에서 강한 신호를 찾지 못했습니다.", last(loner));
        assertFalse(loner.m_36335_().m_41519_(scanner.m_41720_()));
        ItemStack detector = hold(loner, ModItems.BOUNTY_DETECTOR.get(), 1);
        use(loner, false);
        assertEquals("§7현재 같은 차원에 수배자가 없습니다.", last(loner));
        assertFalse(detector.m_41782_() && detector.m_41783_().m_128441_("uses"));

        ServerPlayer faker = at("Faker", 10, 10);
        ItemStack fake = hold(faker, ModItems.FAKE_SUPPLY_SIGNAL.get(), 3);
        // At 10, 10 the faker stands in the spawn safe zone; after moving to -5000 the first use
        // places a signal and the second is refused while it lasts, so 3 becomes 2.
        use(faker, false);
        assertEquals("§c스폰 안전구역에서는 가짜 보급 신호기를 사용할 수 없습니다.", last(faker));
        faker.m_6034_(-5000.5, 64, 0.5);
        use(faker, false);
        use(faker, false);
        assertEquals("§c이미 활성화한 가짜 보급 신호가 있습니다.", last(faker));
        assertEquals(2, fake.m_41613_());
        ItemStack flare = hold(faker, ModItems.PORTABLE_FLARE.get(), 2);
        // The flare behaves the same way: the first is fired, the second refused, and 2 becomes 1.
        use(faker, false);
        use(faker, false);
        assertEquals("§c이미 활성화한 신호탄이 있습니다.", last(faker));
        assertEquals(1, flare.m_41613_());
    }
}
