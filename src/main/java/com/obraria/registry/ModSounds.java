/*
 * Declares every sound event the mod registers, each under the "obraria" namespace. Each field
 * calls register during class initialization, which queues a supplier on the shared SOUND_EVENTS
 * and returns an empty RegistryObject at once. The SoundEvent itself is built later, when Forge
 * fires the sound registry event for a DeferredRegister attached to the mod event bus. ModSoundCue
 * wraps all 57 fields one to one under the same constant names and resolves them through
 * RegistryObject.get().
 */
package com.obraria.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holder for every sound event in the "obraria" namespace. It has only static members, so
 * the constructor is private.
 */
public final class ModSounds {
    /**
     * Must stay declared above the sound fields. Static initializers run top to bottom, so
     * otherwise register would see a null SOUND_EVENTS and class initialization would fail. The
     * mod id here and the namespace in register are the same literal, so the registry key and the
     * event's own location agree; change both together.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "obraria");

    /**
     * Each name becomes the id "obraria:<name>", which is also the key the client looks up
     * in the mod's sounds.json. A name with no entry there plays no audio. Names must be unique,
     * since a second registration of the same name is rejected. They must also use only lowercase
     * resource-path characters, or ResourceLocation throws.
     */
    public static final RegistryObject<SoundEvent> SUPPLY_ALERT_COMMON = register("supply_alert_common");
    public static final RegistryObject<SoundEvent> SUPPLY_ALERT_ADVANCED = register("supply_alert_advanced");
    public static final RegistryObject<SoundEvent> SUPPLY_ALERT_RARE = register("supply_alert_rare");
    public static final RegistryObject<SoundEvent> SUPPLY_ALERT_SPECIAL = register("supply_alert_special");
    public static final RegistryObject<SoundEvent> SUPPLY_ALERT_WAR = register("supply_alert_war");
    public static final RegistryObject<SoundEvent> PARACHUTE_DESCENT_WIND = register("parachute_descent_wind");
    public static final RegistryObject<SoundEvent> SUPPLY_CRATE_LAND = register("supply_crate_land");
    public static final RegistryObject<SoundEvent> SUPPLY_UNLOCK_START = register("supply_unlock_start");
    public static final RegistryObject<SoundEvent> SUPPLY_UNLOCK_TICK = register("supply_unlock_tick");
    public static final RegistryObject<SoundEvent> SUPPLY_UNLOCK_COMPLETE = register("supply_unlock_complete");
    public static final RegistryObject<SoundEvent> JAMMER_ACTIVE_LOOP = register("jammer_active_loop");

    /**
     * Item sounds: each name is item_ plus an item path, and ModSoundCue.itemByPath maps that path
     * back to the cue. For example, "signal_jammer" gives ITEM_SIGNAL_JAMMER, which plays
     * obraria:item_signal_jammer. That map is filled by hand, so adding a field here also needs a
     * put there.
     */
    public static final RegistryObject<SoundEvent> ITEM_PORTABLE_TERMINAL = register("item_portable_terminal");
    public static final RegistryObject<SoundEvent> ITEM_BASE_RETURN_TICKET = register("item_base_return_ticket");
    public static final RegistryObject<SoundEvent> ITEM_CRUDE_TRACKER = register("item_crude_tracker");
    public static final RegistryObject<SoundEvent> ITEM_STANDARD_TRACKER = register("item_standard_tracker");
    public static final RegistryObject<SoundEvent> ITEM_ADVANCED_TRACKER = register("item_advanced_tracker");
    public static final RegistryObject<SoundEvent> ITEM_PRECISION_TRACKER = register("item_precision_tracker");
    public static final RegistryObject<SoundEvent> ITEM_BOUNTY_DETECTOR = register("item_bounty_detector");
    public static final RegistryObject<SoundEvent> ITEM_TRACKING_DETECTOR = register("item_tracking_detector");
    public static final RegistryObject<SoundEvent> ITEM_SIGNAL_SCANNER = register("item_signal_scanner");
    public static final RegistryObject<SoundEvent> ITEM_JAMMER_BATTERY = register("item_jammer_battery");
    public static final RegistryObject<SoundEvent> ITEM_FAKE_SUPPLY_SIGNAL = register("item_fake_supply_signal");
    public static final RegistryObject<SoundEvent> ITEM_PORTABLE_FLARE = register("item_portable_flare");
    public static final RegistryObject<SoundEvent> ITEM_MEDKIT = register("item_medkit");
    public static final RegistryObject<SoundEvent> ITEM_ADRENALINE = register("item_adrenaline");
    public static final RegistryObject<SoundEvent> ITEM_BALLISTIC_PLATE = register("item_ballistic_plate");
    public static final RegistryObject<SoundEvent> ITEM_SUPPLY_HACKER = register("item_supply_hacker");
    public static final RegistryObject<SoundEvent> ITEM_SCRAP_CIRCUIT = register("item_scrap_circuit");
    public static final RegistryObject<SoundEvent> ITEM_REINFORCED_ALLOY_PLATE = register("item_reinforced_alloy_plate");
    public static final RegistryObject<SoundEvent> ITEM_HIGH_VOLTAGE_COIL = register("item_high_voltage_coil");
    public static final RegistryObject<SoundEvent> ITEM_PRESSURE_SENSOR_MODULE = register("item_pressure_sensor_module");
    public static final RegistryObject<SoundEvent> ITEM_SIGNAL_AMPLIFIER = register("item_signal_amplifier");
    public static final RegistryObject<SoundEvent> ITEM_PRECISION_SENSOR = register("item_precision_sensor");
    public static final RegistryObject<SoundEvent> ITEM_ENCRYPTION_MODULE = register("item_encryption_module");
    public static final RegistryObject<SoundEvent> ITEM_SIGNAL_JAMMER = register("item_signal_jammer");
    public static final RegistryObject<SoundEvent> ITEM_BATTERY_CHARGER = register("item_battery_charger");
    public static final RegistryObject<SoundEvent> ITEM_ANKLE_TRAP = register("item_ankle_trap");
    public static final RegistryObject<SoundEvent> ITEM_WIRE_ALARM = register("item_wire_alarm");
    public static final RegistryObject<SoundEvent> ITEM_SPIKE_TRAP = register("item_spike_trap");
    public static final RegistryObject<SoundEvent> ITEM_SHOCK_TRAP = register("item_shock_trap");
    public static final RegistryObject<SoundEvent> ITEM_SMOKE_TRAP = register("item_smoke_trap");
    public static final RegistryObject<SoundEvent> ITEM_DECOY_CHEST_TRAP = register("item_decoy_chest_trap");
    public static final RegistryObject<SoundEvent> ITEM_SUPPLY_COMMON = register("item_supply_common");
    public static final RegistryObject<SoundEvent> ITEM_SUPPLY_ADVANCED = register("item_supply_advanced");
    public static final RegistryObject<SoundEvent> ITEM_SUPPLY_RARE = register("item_supply_rare");
    public static final RegistryObject<SoundEvent> ITEM_SUPPLY_SPECIAL = register("item_supply_special");
    public static final RegistryObject<SoundEvent> ITEM_SUPPLY_WAR = register("item_supply_war");

    /**
     * These sounds, and those above the item block, cannot be reached through itemByPath. Callers
     * use the cue constant or byId, whose index follows ModSoundCue's declaration order rather
     * than the order of the fields here.
     */
    public static final RegistryObject<SoundEvent> TRAP_ANKLE_TRIGGER = register("trap_ankle_trigger");
    public static final RegistryObject<SoundEvent> TRAP_ALARM_TRIGGER = register("trap_alarm_trigger");
    public static final RegistryObject<SoundEvent> TRAP_SPIKE_TRIGGER = register("trap_spike_trigger");
    public static final RegistryObject<SoundEvent> TRAP_SHOCK_TRIGGER = register("trap_shock_trigger");
    public static final RegistryObject<SoundEvent> TRAP_SMOKE_TRIGGER = register("trap_smoke_trigger");
    public static final RegistryObject<SoundEvent> TRAP_DECOY_TRIGGER = register("trap_decoy_trigger");
    public static final RegistryObject<SoundEvent> BATTERY_CHARGER_OPEN = register("battery_charger_open");
    public static final RegistryObject<SoundEvent> BATTERY_CHARGER_LIGHTNING = register("battery_charger_lightning");
    public static final RegistryObject<SoundEvent> RESET_WARNING = register("reset_warning");
    public static final RegistryObject<SoundEvent> ANTIXRAY_ALERT = register("antixray_alert");

    private ModSounds() {
    }

    /**
     * Returns at once with a handle keyed obraria:<name>; only the supplier's body is deferred
     * until registration. For example, register("reset_warning") yields a RegistryObject whose
     * get() later returns the SoundEvent built for obraria:reset_warning.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        // The lambda captures name, so each supplier builds its own ResourceLocation.
        // SoundEvent.m_262824_ creates the event from that location alone, with no other settings
        // passed.
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("obraria", name)));
    }
}
