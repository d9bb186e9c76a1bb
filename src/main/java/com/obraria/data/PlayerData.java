/*
 * Keeps per-player mod state in one compound sub-tag of the player's persistent data, stored under
 * ROOT, and offers typed getters and setters over it. Every accessor goes through tag, which
 * creates the sub-tag on first use, so callers never need to set it up. Coin is kept non-negative,
 * wanted is kept between 0 and 5, and combat status is a game-time deadline compared with the
 * level's current time.
 */
package com.obraria.data;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public final class PlayerData {
  public static final String ROOT = "obraria";

  /**
   * Creates an empty sub-tag when none exists under ROOT, then returns the stored one.
   */
  public static CompoundTag tag(Player p) {
    CompoundTag root = p.getPersistentData();
    if (!root.m_128441_(ROOT)) root.m_128365_(ROOT, new CompoundTag());
    return root.m_128469_(ROOT);
  }

  public static long coin(Player p) {
    return tag(p).m_128454_("coin");
  }

  public static void setCoin(Player p, long amount) {
    tag(p).m_128356_("coin", Math.max(0L, amount));
  }

  /**
   * Rejects a negative amount or an insufficient balance and changes nothing. For example, a
   * balance of 30 and a take of 50 returns false and leaves 30.
   */
  public static boolean takeCoin(Player p, long amount) {
    if (amount < 0L || coin(p) < amount) return false;
    setCoin(p, coin(p) - amount);
    return true;
  }

  /**
   * A negative amount acts as a withdrawal that floors at zero: a balance of 30 with an add of -50
   * ends at 0 instead of -20.
   */
  public static void addCoin(Player p, long amount) {
    setCoin(p, Math.max(0L, coin(p) + amount));
  }

  public static String profession(Player p) { return tag(p).m_128461_("profession"); }

  public static void profession(Player p, String value) {
    tag(p).m_128359_("profession", value);
  }

  public static int kills(Player p) { return tag(p).m_128451_("kills"); }

  public static int deaths(Player p) { return tag(p).m_128451_("deaths"); }

  public static int streak(Player p) { return tag(p).m_128451_("streak"); }

  /**
   * Kills always rise by one. The streak, best streak and last valid kill time change only when
   * validStreak is true, so a non-streak kill is counted but leaves the streak alone.
   */
  public static void incKill(Player p, boolean validStreak) {
    tag(p).m_128405_("kills", kills(p) + 1);
    if (validStreak) {
      int s = streak(p) + 1;
      tag(p).m_128405_("streak", s);
      tag(p).m_128405_("bestStreak", Math.max(tag(p).m_128451_("bestStreak"), s));
      tag(p).m_128356_("lastValidKill", p.m_9236_().m_46467_());
    }
  }

  /**
   * A death also resets both the streak and the wanted level to zero.
   */
  public static void incDeath(Player p) {
    tag(p).m_128405_("deaths", deaths(p) + 1);
    tag(p).m_128405_("streak", 0);
    tag(p).m_128405_("wanted", 0);
  }

  public static int wanted(Player p) { return tag(p).m_128451_("wanted"); }

  public static void wanted(Player p, int value) {
    // The value is clamped: 7 is stored as 5 and -2 as 0.
    tag(p).m_128405_("wanted", Math.max(0, Math.min(5, value)));
  }

  /**
   * A player counts as in combat while the stored combatUntil is later than the level's current
   * game time.
   */
  public static boolean inCombat(Player p) {
    return tag(p).m_128454_("combatUntil") > p.m_9236_().m_46467_();
  }

  public static void combat(Player p, long until) {
    tag(p).m_128356_("combatUntil", until);
  }

  /**
   * Replaces the new player's whole sub-tag with a copy of the old one, so every field carries
   * over at once.
   */
  public static void copy(Player old, Player neu) {
    neu.getPersistentData().m_128365_(ROOT, tag(old).m_6426_());
  }

  private PlayerData() {}
}
