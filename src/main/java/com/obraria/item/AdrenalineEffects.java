/*
 * Drives the adrenaline effect as two game-time deadlines in the player's data plus two attribute
 * modifiers. start writes both deadlines and applies the boost. update works out the current phase
 * from the time, and it must be called again for the boost to turn into the crash and then to end.
 * clear removes the modifiers and the deadlines together.
 */
package com.obraria.item;

import com.obraria.data.PlayerData;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class AdrenalineEffects {
  /**
   * Fixed ids let apply find and replace the modifier it added before, instead of stacking a new
   * one on each call.
   */
  private static final UUID MOVE_ID = UUID.fromString("0b39ad33-0f45-4fa2-91b3-b11f8a1b21c1");
  private static final UUID ATTACK_ID = UUID.fromString("e2bcb3e1-4f6d-449e-a9ca-7de4c08d92d7");

  public static void start(ServerPlayer p) {
    long now = p.m_9236_().m_46467_();
    // The boost ends 400 ticks after start and the crash ends 1000 ticks after start. At 20 ticks
    // a second, that is a 20 s boost followed by a 30 s penalty.
    PlayerData.tag(p).m_128356_("adrenalineBoostUntil", now + 400L);
    PlayerData.tag(p).m_128356_("adrenalineCrashUntil", now + 1000L);
    update(p);
  }

  public static void update(ServerPlayer p) {
    long now = p.m_9236_().m_46467_();
    long boost = PlayerData.tag(p).m_128454_("adrenalineBoostUntil");
    long crash = PlayerData.tag(p).m_128454_("adrenalineCrashUntil");
    double move = 0.0, attack = 0.0;
    // Before the boost deadline: +15% movement and +10% attack speed. Until the crash deadline:
    // -5% for both. After that both are zero, which apply turns into plain removal.
    if (now < boost) { move = 0.15; attack = 0.10; }
    else if (now < crash) { move = -0.05; attack = -0.05; }
    apply(p.m_21051_(Attributes.f_22279_), MOVE_ID, "Looted Content adrenaline movement", move);
    apply(p.m_21051_(Attributes.f_22283_), ATTACK_ID, "Looted Content adrenaline attack speed", attack);
  }

  public static void clear(ServerPlayer p) {
    apply(p.m_21051_(Attributes.f_22279_), MOVE_ID, "", 0.0);
    apply(p.m_21051_(Attributes.f_22283_), ATTACK_ID, "", 0.0);
    PlayerData.tag(p).m_128473_("adrenalineBoostUntil");
    PlayerData.tag(p).m_128473_("adrenalineCrashUntil");
  }

  /**
   * Any existing modifier with this id is removed first, and a new one is added only for a nonzero
   * amount. MULTIPLY_TOTAL scales the final value, so 0.15 means +15%. A null instance is skipped.
   */
  private static void apply(AttributeInstance instance, UUID id, String name, double amount) {
    if (instance == null) return;
    if (instance.m_22111_(id) != null) instance.m_22120_(id);
    if (amount != 0.0) instance.m_22118_(new AttributeModifier(id, name, amount, AttributeModifier.Operation.MULTIPLY_TOTAL));
  }

  private AdrenalineEffects() {}
}
