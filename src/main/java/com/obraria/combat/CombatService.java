/*
 * Tracks player-versus-player combat on the server. tag records the attacker in the victim's
 * PlayerData tag and marks both players in combat. death turns that record into kill credit, a
 * wanted level and a bounty payout. tick lowers wanted over time. A repeat kill of the same victim
 * by the same attacker within 30 minutes counts as non-valid, through a shared static cooldown
 * map.
 */
package com.obraria.combat;

import com.obraria.config.LCConfig;
import com.obraria.data.PlayerData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class CombatService {
    /**
     * Keys are attacker UUID and victim UUID joined by a colon; values are wall-clock milliseconds
     * after which a kill for that pair counts again.
     */
    private static final Map<String, Long> PAIR_COOLDOWN = new HashMap<>();
    public static void tag(ServerPlayer attacker, ServerPlayer victim) {
        // Both players get the same end value: COMBAT_TAG_SECONDS times 20, added to the
        // attacker's m_46467_ value.
        long until = attacker.m_9236_().m_46467_() + LCConfig.COMBAT_TAG_SECONDS.get() * 20L;
        PlayerData.combat(attacker, until);
        PlayerData.combat(victim, until);
        PlayerData.tag(victim).m_128362_("lastAttacker", attacker.m_20148_());
        PlayerData.tag(victim).m_128356_("lastHit", victim.m_9236_().m_46467_());
    }
    public static void death(ServerPlayer victim) {
        // The automatic bounty reads wanted and streak, which the death resets.
        long victimAutoBounty = autoBounty(victim);
        PlayerData.incDeath(victim);
        // Without a recorded attacker, only the death is counted.
        if (!PlayerData.tag(victim).m_128403_("lastAttacker")) return;
        UUID attackerId = PlayerData.tag(victim).m_128342_("lastAttacker");
        // The kill credit is read: the death ends the victim's combat state.
        PlayerData.tag(victim).m_128473_("lastAttacker");
        PlayerData.combat(victim, 0);
        ServerPlayer killer = victim.f_8924_.m_6846_().m_11259_(attackerId);
        if (killer == null) return;
        long sinceHit = victim.m_9236_().m_46467_() - PlayerData.tag(victim).m_128454_("lastHit");
        // No kill credit is given when more than 300 have passed in m_46467_ since lastHit.
        if (sinceHit > 300) return;
        String pairKey = attackerId + ":" + victim.m_20148_();
        long now = System.currentTimeMillis();
        boolean valid = PAIR_COOLDOWN.getOrDefault(pairKey, 0L) <= now;
        if (valid) PAIR_COOLDOWN.put(pairKey, now + 30L * 60L * 1000L);
        PlayerData.incKill(killer, valid);
        if (valid) {
            int streak = PlayerData.streak(killer);
            // A streak of 2 gives level 1, 4 gives 2, 7 gives 3, 10 gives 4, and 15 or more gives
            // 5.
            int level = streak >= 15 ? 5 : streak >= 10 ? 4 : streak >= 7 ? 3 : streak >= 4 ? 2 : streak >= 2 ? 1 : 0;
            PlayerData.wanted(killer, level);
            // The payout is the victim's user bounty plus the automatic bounty taken before
            // incDeath; the user bounty is then zeroed.
            long bounty = PlayerData.tag(victim).m_128454_("userBounty") + victimAutoBounty;
            if (bounty > 0) {
                PlayerData.addCoin(killer, bounty);
                PlayerData.tag(victim).m_128356_("userBounty", 0);
                killer.m_213846_(Component.m_237113_("§6현상금 획득: " + bounty + " Coin"));
            }
        }
    }
    public static long autoBounty(ServerPlayer player) {
        int[] table = {0, 1, 2, 4, 7, 12};
        // Wanted is limited to 0..5 to index the table; wanted 3 with streak 4 gives 4000 + 2000 =
        // 6000, and the cap is 30000.
        long base = 1000L * table[Math.max(0, Math.min(5, PlayerData.wanted(player)))];
        return Math.min(30L * 1000L, base + (long) (PlayerData.streak(player) * 0.5 * 1000L));
    }
    public static void tick(ServerPlayer player) {
        int wanted = PlayerData.wanted(player);
        // Each 72000 since lastValidKill lowers wanted by one and resets lastValidKill, so the
        // next drop needs another full interval.
        if (wanted > 0 && player.m_9236_().m_46467_() - PlayerData.tag(player).m_128454_("lastValidKill") >= 72000L) {
            PlayerData.wanted(player, wanted - 1);
            PlayerData.tag(player).m_128356_("lastValidKill", player.m_9236_().m_46467_());
        }
    }
    private CombatService() {}
}
