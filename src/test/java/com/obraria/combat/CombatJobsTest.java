/*
 * Drives players through PvP kills, bounty payouts, wanted levels and damage modifiers on a shared
 * test server, checking kill credit, coin and the damage each hit actually lands. The helpers at,
 * hit and killAndRespawn join, place, strike and revive players. A respawn returns a new player
 * object, so tests reassign their variable before reading it again. Freshly joined players stand
 * in spawn, while positions 300 blocks from the origin serve as outside spawn.
 */
package com.obraria.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.TestGame;
import com.obraria.data.PlayerData;
import com.obraria.registry.ModItems;
import com.obraria.team.TeamService;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** C1 (PvP record, bounties, issues 12 and 23) and C2 (damage rules). */
class CombatJobsTest {
    /**
     * Joins a player and passes the centre of block column (x, z) at height 64, so at(name, 300,
     * 0) gives 300.5, 64, 0.5.
     */
    private static ServerPlayer at(String name, int x, int z) {
        ServerPlayer p = TestGame.join(name);
        p.m_7678_(x + 0.5, 64, z + 0.5, 0F, 0F);
        return p;
    }

    /**
     * Returns the health drop across one player-attack hit, so modifiers show as a shortfall: a
     * 10-point hit returning 6.5 means 3.5 was absorbed.
     */
    private static float hit(ServerPlayer attacker, ServerPlayer victim, float amount) {
        float before = victim.m_21223_();
        victim.m_6469_(attacker.damageSources().playerAttack(attacker), amount);
        return before - victim.m_21223_();
    }

    /**
     * Lands 6-point hits until the victim dies, then returns the respawned player; the reference
     * passed in is stale afterwards.
     */
    private static ServerPlayer killAndRespawn(ServerPlayer killer, ServerPlayer victim) {
        while (victim.m_6084_()) hit(killer, victim, 6F);
        return TestGame.server.m_6846_().respawn(victim);
    }

    @Test
    void aKillOutsideSpawnCreditsTheKillerAndPaysTheUserAndAutoBounty() {
        ServerPlayer hunter = at("Hunter", 300, 0), outlaw = at("Outlaw", 302, 0), patron = TestGame.join("Patron");
        // The bounty line takes its 500 from the patron's 1000 up front.
        PlayerData.setCoin(patron, 1000);
        TestGame.line("Patron: /현상금 등록 Outlaw 500");
        assertEquals(500, PlayerData.coin(patron));
        // Wanted 3 with streak 5, as a chain of kills leaves a player.
        PlayerData.wanted(outlaw, 3);
        PlayerData.tag(outlaw).m_128405_("streak", 5);

        // This attack tags both players as in combat before the kill loop starts.
        hunter.gameMode.attack(outlaw);
        assertTrue(PlayerData.inCombat(hunter) && PlayerData.inCombat(outlaw));
        outlaw = killAndRespawn(hunter, outlaw);

        assertEquals(1, PlayerData.kills(hunter));
        assertEquals(1, PlayerData.streak(hunter));
        assertEquals(1, PlayerData.deaths(outlaw));
        assertEquals(0, PlayerData.wanted(outlaw));
        assertEquals(0, PlayerData.streak(outlaw));
        // 6500 comes with the outlaw's wanted 3 and streak 5, plus the patron's 500, giving the
        // 7000 in the message.
        assertEquals(6500 + 500, PlayerData.coin(hunter));
        assertTrue(TestGame.said(hunter).contains("현상금 획득: 7000 Coin"));

        assertFalse(PlayerData.inCombat(outlaw), "the death ends the victim's combat state");
        TestGame.tick(40);
        // A damage source from no player, after the death cleared the victim's combat state, must
        // not credit the hunter a second kill.
        outlaw.m_6469_(outlaw.damageSources().m_269325_(), 100F);
        assertEquals(1, PlayerData.kills(hunter), "a death with no player hit credits nobody");
    }

    @Test
    void aKillIsCreditedOnlyForAFreshHitOutsideSpawnAndOncePerPair() {
        ServerPlayer a = TestGame.join("Alpha"), b = TestGame.join("Bravo");
        // Both players still stand at their join spot, inside spawn.
        hit(a, b, 1F);
        assertFalse(PlayerData.inCombat(a) || PlayerData.inCombat(b), "a hit in spawn tags nobody");

        a.m_7678_(300.5, 64, 0.5, 0F, 0F);
        b.m_7678_(301.5, 64, 0.5, 0F, 0F);
        hit(a, b, 1F);
        // 301 ticks ages the hit past the 300-tick window; the 300-tick case below shows the edge
        // is inclusive.
        TestGame.tick(301);
        b.m_6469_(b.damageSources().m_269325_(), 100F);
        b = TestGame.server.m_6846_().respawn(b);
        assertEquals(0, PlayerData.kills(a), "the last hit was more than 300 ticks ago");
        assertEquals(1, PlayerData.deaths(b));

        b.m_7678_(301.5, 64, 0.5, 0F, 0F);
        hit(a, b, 1F);
        TestGame.tick(300);
        b.m_6469_(b.damageSources().m_269325_(), 100F);
        b = TestGame.server.m_6846_().respawn(b);
        assertEquals(1, PlayerData.kills(a), "a hit 300 ticks ago still counts");
        assertEquals(1, PlayerData.streak(a));

        // A user bounty on b checks that a repeat kill within 30 minutes pays nothing and leaves
        // the 400 in place.
        PlayerData.tag(b).m_128356_("userBounty", 400);
        b.m_7678_(301.5, 64, 0.5, 0F, 0F);
        b = killAndRespawn(a, b);
        assertEquals(2, PlayerData.kills(a));
        assertEquals(1, PlayerData.streak(a), "a repeat kill within 30 minutes grows no streak");
        assertEquals(0, PlayerData.coin(a));
        assertEquals(400, PlayerData.tag(b).m_128454_("userBounty"));
    }

    @Test
    void aStreakRaisesTheWantedLevelWhichDecaysWithoutKills() {
        ServerPlayer k = at("Killer", -300, 0);
        // The first kill leaves wanted at 0; only the second, with streak 2, raises it to 1.
        killAndRespawn(k, at("VictimOne", -301, 0));
        assertEquals(0, PlayerData.wanted(k));
        killAndRespawn(k, at("VictimTwo", -301, 0));
        assertEquals(2, PlayerData.streak(k));
        assertEquals(1, PlayerData.wanted(k));
        // Wanted holds through 71900 ticks and is gone by 72020, so the decay falls inside that
        // 120-tick span.
        TestGame.tick(71900);
        assertEquals(1, PlayerData.wanted(k));
        TestGame.tick(120);
        assertEquals(0, PlayerData.wanted(k));
    }

    @Test
    void aBallisticPlateCutsAHeavyHitThenCoolsDown() {
        ServerPlayer a = at("Shooter", 0, 300), v = at("Plated", 1, 300);
        // Two plates let the test see one spent per absorbed hit.
        v.m_150109_().m_36054_(new ItemStack(ModItems.BALLISTIC_PLATE.get(), 2));
        assertEquals(7F, hit(a, v, 7F), 1e-4, "a light hit uses no plate");
        v.setHealth(20F);
        // Health is reset first so each hit starts from 20; 10 comes through as 6.5 and one plate
        // is spent.
        assertEquals(6.5F, hit(a, v, 10F), 1e-4);
        assertEquals(1, v.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(ModItems.BALLISTIC_PLATE.get())).mapToInt(ItemStack::m_41613_).sum());
        v.setHealth(20F);
        assertEquals(10F, hit(a, v, 10F), 1e-4, "cooling down");
        // 600 ticks ends the cooldown, and the next cut spends the last plate.
        TestGame.tick(600);
        v.setHealth(20F);
        assertEquals(6.5F, hit(a, v, 10F), 1e-4);
        assertTrue(v.m_150109_().f_35974_.stream().noneMatch(s -> s.m_150930_(ModItems.BALLISTIC_PLATE.get())));
    }

    @Test
    void damageAtHomeIsReduced() {
        ServerPlayer a = at("Raider", 600, 600), owner = at("Homeowner", 600, 602);
        owner.m_7678_(600.5, 64, 602.5, 180F, 0F);
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "red_bed"))));
        // The bed goes on the ground block and is then used from the block above; the test treats
        // this spot as the owner's home.
        BlockPos ground = new BlockPos(600, 63, 601);
        TestGame.useOn(owner, ground);
        TestGame.useOn(owner, ground.m_121945_(Direction.UP));
        // 10 becomes 9.5 for the owner at home; with the roles reversed the raider takes the full
        // 10.
        assertEquals(9.5F, hit(a, owner, 10F), 1e-4);
        owner.setHealth(20F);
        assertEquals(10F, hit(owner, a, 10F), 1e-4, "the raider is not at home");
    }

    @Test
    void teammatesCannotHurtEachOtherInSpawnEvenInTraining() {
        ServerPlayer lead = TestGame.join("Lead"), mate = TestGame.join("Mate");
        // Team setup runs through terminal action strings: create, invite, accept by team id, then
        // training mode.
        TestGame.terminalAction(lead, "team:create:Wolves");
        TestGame.terminalAction(lead, "team:invite:Mate");
        TestGame.terminalAction(mate, "team:accept:" + TeamService.teamOf(TestGame.server, lead.m_20148_()).id);
        TestGame.terminalAction(lead, "team:training");
        assertTrue(TeamService.sameTeam(TestGame.server, lead.m_20148_(), mate.m_20148_()));

        // Spawn blocks team damage when both stand in it or only the attacker does; only with both
        // outside does training let the full 4 through.
        assertEquals(0F, hit(lead, mate, 4F), "both in spawn");
        mate.m_7678_(300.5, 64, 0.5, 0F, 0F);
        assertEquals(0F, hit(lead, mate, 4F), "the attacker in spawn");
        lead.m_7678_(301.5, 64, 0.5, 0F, 0F);
        assertEquals(4F, hit(lead, mate, 4F), "training outside spawn");
    }
}
