/*
 * Builds one Forge config spec in a static initializer and exposes each entry as a static handle
 * that the rest of the mod reads. Entries are grouped into the regions, combat, supply, security
 * and bridge sections. Each push is matched by a pop before the next section starts, so keys land
 * under the right section path. SPEC is built only after every value is defined.
 */
package com.obraria.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class LCConfig {
  public static final ForgeConfigSpec SPEC;

  public static final ForgeConfigSpec.IntValue SPAWN_ZONE_SIZE;
  public static final ForgeConfigSpec.IntValue BASE_ZONE_SIZE;
  public static final ForgeConfigSpec.IntValue COMBAT_TAG_SECONDS;
  public static final ForgeConfigSpec.IntValue BOUNDARY_RENDER_DISTANCE;
  public static final ForgeConfigSpec.IntValue BOUNDARY_PARTICLE_STEP;
  /**
   * These are fractions, not percents: the default 0.05 means five percent. Damage reduction is
   * capped at 0.9, while the damage and speed bonuses may go up to 1.0.
   */
  public static final ForgeConfigSpec.DoubleValue BASE_DAMAGE, BASE_REDUCTION, BASE_SPEED;
  public static final ForgeConfigSpec.IntValue SUPPLY_RANGE, SUPPLY_LIFETIME_MINUTES, SUPPLY_INTERVAL_MINUTES, SUPPLY_DROP_HEIGHT, SUPPLY_ANIMATION_RADIUS;
  public static final ForgeConfigSpec.ConfigValue<String> API_URL;
  public static final ForgeConfigSpec.BooleanValue BRIDGE_ENABLED;
  public static final ForgeConfigSpec.BooleanValue BOUNDARY_VISUALS;
  public static final ForgeConfigSpec.BooleanValue ANTI_XRAY_ENABLED;
  public static final ForgeConfigSpec.BooleanValue SUPPLY_PRE_DROP_ANNOUNCEMENTS;
  public static final ForgeConfigSpec.IntValue ANTI_XRAY_ALERT_SCORE;
  public static final ForgeConfigSpec.IntValue ANTI_XRAY_DECAY;

  static {
    ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
    b.push("regions");
    SPAWN_ZONE_SIZE = b.defineInRange("spawnSafeZoneSize", 100, 10, 5000);
    BASE_ZONE_SIZE = b.defineInRange("baseBuffZoneSize", 100, 10, 2000);
    BASE_DAMAGE = b.defineInRange("baseOwnerDamageBonus", 0.05, 0.0, 1.0);
    BASE_REDUCTION = b.defineInRange("baseOwnerDamageReduction", 0.05, 0.0, .9);
    BASE_SPEED = b.defineInRange("baseOwnerSpeedBonus", 0.05, 0.0, 1.0);
    BOUNDARY_VISUALS = b.define("showBoundaryMembrane", true);
    // Accepts 16 to 128, with a default of 64; the particle step below is limited to 2 to 12, with
    // a default of 5.
    BOUNDARY_RENDER_DISTANCE = b.defineInRange("boundaryRenderDistance", 64, 16, 128);
    BOUNDARY_PARTICLE_STEP = b.defineInRange("boundaryParticleStep", 5, 2, 12);
    b.pop();
    b.push("combat");
    COMBAT_TAG_SECONDS = b.defineInRange("combatTagSeconds", 20, 1, 600);
    b.pop();
    b.push("supply");
    SUPPLY_RANGE = b.defineInRange("spawnCenteredRange", 20000, 1000, 100000);
    // The minimum, maximum and default are all 20, so any other value in the file is out of range
    // and the setting is in effect fixed. The same holds for intervalMinutes, which is pinned at
    // 180.
    SUPPLY_LIFETIME_MINUTES = b.comment("Supply crates disappear 20 minutes after the exact location is revealed at drop time.").defineInRange("lifetimeMinutes", 20, 20, 20);
    SUPPLY_INTERVAL_MINUTES = b.comment("Automatic supply drop interval is fixed at 180 minutes (3 hours).").defineInRange("intervalMinutes", 180, 180, 180);
    SUPPLY_DROP_HEIGHT = b.defineInRange("dropAnimationHeight", 52, 24, 120);
    SUPPLY_ANIMATION_RADIUS = b.defineInRange("dropAnimationPlayerRadius", 256, 64, 512);
    // This flag only toggles the staged coordinate reveals; the comment states that generic
    // countdown messages are off whatever its value.
    SUPPLY_PRE_DROP_ANNOUNCEMENTS = b.comment("Show staged supply coordinate reveals. Generic minutes-remaining countdown messages are disabled.").define("preDropAnnouncements", true);
    b.pop();
    b.push("security");
    ANTI_XRAY_ENABLED = b.define("antiXrayAutoDetect", true);
    ANTI_XRAY_ALERT_SCORE = b.defineInRange("antiXrayAlertScore", 14, 5, 100);
    // Zero is allowed here, within the range 0 to 20; the alert score above must stay between 5
    // and 100.
    ANTI_XRAY_DECAY = b.defineInRange("antiXrayDecayPerFiveMinutes", 2, 0, 20);
    b.pop();
    b.push("bridge");
    BRIDGE_ENABLED = b.define("enabled", true);
    API_URL = b.define("apiUrl", "https://example.invalid");
    b.pop();
    SPEC = b.build();
  }
  private LCConfig() {}
}
