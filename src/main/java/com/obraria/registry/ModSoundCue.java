/*
 * Wraps each sound registered in ModSounds in an enum constant, so callers can pick a cue by
 * constant, by numeric id or by item path and resolve it to a SoundEvent only when needed.
 * Building the constants reads ModSounds' static fields, so first use of this enum also
 * initializes ModSounds and queues its registrations. byId works on declaration order, while
 * itemByPath uses a hand-filled table that covers only the item cues.
 */
package com.obraria.registry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * Declaration order is the numeric id used by byId: SUPPLY_ALERT_COMMON is 0 and ANTIXRAY_ALERT,
 * the 57th constant, is 56, so inserting or reordering constants changes what every later id
 * resolves to.
 */
public enum ModSoundCue {
    SUPPLY_ALERT_COMMON(ModSounds.SUPPLY_ALERT_COMMON),
    SUPPLY_ALERT_ADVANCED(ModSounds.SUPPLY_ALERT_ADVANCED),
    SUPPLY_ALERT_RARE(ModSounds.SUPPLY_ALERT_RARE),
    SUPPLY_ALERT_SPECIAL(ModSounds.SUPPLY_ALERT_SPECIAL),
    SUPPLY_ALERT_WAR(ModSounds.SUPPLY_ALERT_WAR),
    PARACHUTE_DESCENT_WIND(ModSounds.PARACHUTE_DESCENT_WIND),
    SUPPLY_CRATE_LAND(ModSounds.SUPPLY_CRATE_LAND),
    SUPPLY_UNLOCK_START(ModSounds.SUPPLY_UNLOCK_START),
    SUPPLY_UNLOCK_TICK(ModSounds.SUPPLY_UNLOCK_TICK),
    SUPPLY_UNLOCK_COMPLETE(ModSounds.SUPPLY_UNLOCK_COMPLETE),
    JAMMER_ACTIVE_LOOP(ModSounds.JAMMER_ACTIVE_LOOP),
    ITEM_PORTABLE_TERMINAL(ModSounds.ITEM_PORTABLE_TERMINAL),
    ITEM_BASE_RETURN_TICKET(ModSounds.ITEM_BASE_RETURN_TICKET),
    ITEM_CRUDE_TRACKER(ModSounds.ITEM_CRUDE_TRACKER),
    ITEM_STANDARD_TRACKER(ModSounds.ITEM_STANDARD_TRACKER),
    ITEM_ADVANCED_TRACKER(ModSounds.ITEM_ADVANCED_TRACKER),
    ITEM_PRECISION_TRACKER(ModSounds.ITEM_PRECISION_TRACKER),
    ITEM_BOUNTY_DETECTOR(ModSounds.ITEM_BOUNTY_DETECTOR),
    ITEM_TRACKING_DETECTOR(ModSounds.ITEM_TRACKING_DETECTOR),
    ITEM_SIGNAL_SCANNER(ModSounds.ITEM_SIGNAL_SCANNER),
    ITEM_JAMMER_BATTERY(ModSounds.ITEM_JAMMER_BATTERY),
    ITEM_FAKE_SUPPLY_SIGNAL(ModSounds.ITEM_FAKE_SUPPLY_SIGNAL),
    ITEM_PORTABLE_FLARE(ModSounds.ITEM_PORTABLE_FLARE),
    ITEM_MEDKIT(ModSounds.ITEM_MEDKIT),
    ITEM_ADRENALINE(ModSounds.ITEM_ADRENALINE),
    ITEM_BALLISTIC_PLATE(ModSounds.ITEM_BALLISTIC_PLATE),
    ITEM_SUPPLY_HACKER(ModSounds.ITEM_SUPPLY_HACKER),
    ITEM_SCRAP_CIRCUIT(ModSounds.ITEM_SCRAP_CIRCUIT),
    ITEM_REINFORCED_ALLOY_PLATE(ModSounds.ITEM_REINFORCED_ALLOY_PLATE),
    ITEM_HIGH_VOLTAGE_COIL(ModSounds.ITEM_HIGH_VOLTAGE_COIL),
    ITEM_PRESSURE_SENSOR_MODULE(ModSounds.ITEM_PRESSURE_SENSOR_MODULE),
    ITEM_SIGNAL_AMPLIFIER(ModSounds.ITEM_SIGNAL_AMPLIFIER),
    ITEM_PRECISION_SENSOR(ModSounds.ITEM_PRECISION_SENSOR),
    ITEM_ENCRYPTION_MODULE(ModSounds.ITEM_ENCRYPTION_MODULE),
    ITEM_SIGNAL_JAMMER(ModSounds.ITEM_SIGNAL_JAMMER),
    ITEM_BATTERY_CHARGER(ModSounds.ITEM_BATTERY_CHARGER),
    ITEM_ANKLE_TRAP(ModSounds.ITEM_ANKLE_TRAP),
    ITEM_WIRE_ALARM(ModSounds.ITEM_WIRE_ALARM),
    ITEM_SPIKE_TRAP(ModSounds.ITEM_SPIKE_TRAP),
    ITEM_SHOCK_TRAP(ModSounds.ITEM_SHOCK_TRAP),
    ITEM_SMOKE_TRAP(ModSounds.ITEM_SMOKE_TRAP),
    ITEM_DECOY_CHEST_TRAP(ModSounds.ITEM_DECOY_CHEST_TRAP),
    ITEM_SUPPLY_COMMON(ModSounds.ITEM_SUPPLY_COMMON),
    ITEM_SUPPLY_ADVANCED(ModSounds.ITEM_SUPPLY_ADVANCED),
    ITEM_SUPPLY_RARE(ModSounds.ITEM_SUPPLY_RARE),
    ITEM_SUPPLY_SPECIAL(ModSounds.ITEM_SUPPLY_SPECIAL),
    ITEM_SUPPLY_WAR(ModSounds.ITEM_SUPPLY_WAR),
    TRAP_ANKLE_TRIGGER(ModSounds.TRAP_ANKLE_TRIGGER),
    TRAP_ALARM_TRIGGER(ModSounds.TRAP_ALARM_TRIGGER),
    TRAP_SPIKE_TRIGGER(ModSounds.TRAP_SPIKE_TRIGGER),
    TRAP_SHOCK_TRIGGER(ModSounds.TRAP_SHOCK_TRIGGER),
    TRAP_SMOKE_TRIGGER(ModSounds.TRAP_SMOKE_TRIGGER),
    TRAP_DECOY_TRIGGER(ModSounds.TRAP_DECOY_TRIGGER),
    BATTERY_CHARGER_OPEN(ModSounds.BATTERY_CHARGER_OPEN),
    BATTERY_CHARGER_LIGHTNING(ModSounds.BATTERY_CHARGER_LIGHTNING),
    RESET_WARNING(ModSounds.RESET_WARNING),
    ANTIXRAY_ALERT(ModSounds.ANTIXRAY_ALERT);

    /**
     * Kept as the registry handle rather than the SoundEvent, so the enum can be initialized
     * before the sound registry is populated; the lookup waits until sound() is called.
     */
    private final RegistryObject<SoundEvent> sound;

    ModSoundCue(RegistryObject<SoundEvent> sound) {
        this.sound = sound;
    }

    /**
     * Resolves the handle on every call. Forge's RegistryObject.get() throws if the sound has not
     * been registered yet, so this must not be called before registration has run.
     */
    public SoundEvent sound() {
        return this.sound.get();
    }

    /**
     * Maps an item's registry path, without the item_ prefix that the sound names carry, to its
     * cue: "medkit" gives ITEM_MEDKIT, which plays obraria:item_medkit. It sits after the
     * constants because Java initializes enum constants before other static fields, and the static
     * block below needs both.
     */
    private static final Map<String, ModSoundCue> ITEM_BY_PATH = new HashMap<>();

    static {
        // Only the 36 ITEM_ cues are entered; alerts, trap triggers and the other cues have no
        // path. A new item sound needs its own put here, since nothing derives the key from the
        // constant name.
        ITEM_BY_PATH.put("portable_terminal", ITEM_PORTABLE_TERMINAL);
        ITEM_BY_PATH.put("base_return_ticket", ITEM_BASE_RETURN_TICKET);
        ITEM_BY_PATH.put("crude_tracker", ITEM_CRUDE_TRACKER);
        ITEM_BY_PATH.put("standard_tracker", ITEM_STANDARD_TRACKER);
        ITEM_BY_PATH.put("advanced_tracker", ITEM_ADVANCED_TRACKER);
        ITEM_BY_PATH.put("precision_tracker", ITEM_PRECISION_TRACKER);
        ITEM_BY_PATH.put("bounty_detector", ITEM_BOUNTY_DETECTOR);
        ITEM_BY_PATH.put("tracking_detector", ITEM_TRACKING_DETECTOR);
        ITEM_BY_PATH.put("signal_scanner", ITEM_SIGNAL_SCANNER);
        ITEM_BY_PATH.put("jammer_battery", ITEM_JAMMER_BATTERY);
        ITEM_BY_PATH.put("fake_supply_signal", ITEM_FAKE_SUPPLY_SIGNAL);
        ITEM_BY_PATH.put("portable_flare", ITEM_PORTABLE_FLARE);
        ITEM_BY_PATH.put("medkit", ITEM_MEDKIT);
        ITEM_BY_PATH.put("adrenaline", ITEM_ADRENALINE);
        ITEM_BY_PATH.put("ballistic_plate", ITEM_BALLISTIC_PLATE);
        ITEM_BY_PATH.put("supply_hacker", ITEM_SUPPLY_HACKER);
        ITEM_BY_PATH.put("scrap_circuit", ITEM_SCRAP_CIRCUIT);
        ITEM_BY_PATH.put("reinforced_alloy_plate", ITEM_REINFORCED_ALLOY_PLATE);
        ITEM_BY_PATH.put("high_voltage_coil", ITEM_HIGH_VOLTAGE_COIL);
        ITEM_BY_PATH.put("pressure_sensor_module", ITEM_PRESSURE_SENSOR_MODULE);
        ITEM_BY_PATH.put("signal_amplifier", ITEM_SIGNAL_AMPLIFIER);
        ITEM_BY_PATH.put("precision_sensor", ITEM_PRECISION_SENSOR);
        ITEM_BY_PATH.put("encryption_module", ITEM_ENCRYPTION_MODULE);
        ITEM_BY_PATH.put("signal_jammer", ITEM_SIGNAL_JAMMER);
        ITEM_BY_PATH.put("battery_charger", ITEM_BATTERY_CHARGER);
        ITEM_BY_PATH.put("ankle_trap", ITEM_ANKLE_TRAP);
        ITEM_BY_PATH.put("wire_alarm", ITEM_WIRE_ALARM);
        ITEM_BY_PATH.put("spike_trap", ITEM_SPIKE_TRAP);
        ITEM_BY_PATH.put("shock_trap", ITEM_SHOCK_TRAP);
        ITEM_BY_PATH.put("smoke_trap", ITEM_SMOKE_TRAP);
        ITEM_BY_PATH.put("decoy_chest_trap", ITEM_DECOY_CHEST_TRAP);
        ITEM_BY_PATH.put("supply_common", ITEM_SUPPLY_COMMON);
        ITEM_BY_PATH.put("supply_advanced", ITEM_SUPPLY_ADVANCED);
        ITEM_BY_PATH.put("supply_rare", ITEM_SUPPLY_RARE);
        ITEM_BY_PATH.put("supply_special", ITEM_SUPPLY_SPECIAL);
        ITEM_BY_PATH.put("supply_war", ITEM_SUPPLY_WAR);
    }

    /**
     * Plain HashMap lookup, so any path not entered returns null, including the prefixed form
     * "item_medkit" and a null path. Callers must handle a missing cue.
     */
    public static ModSoundCue itemByPath(String path) {
        return ITEM_BY_PATH.get(path);
    }

    /**
     * Clamps instead of throwing. An id of -3 gives index 0, SUPPLY_ALERT_COMMON, and 200 gives
     * index 56, ANTIXRAY_ALERT, so an out-of-range id silently selects the first or last cue.
     */
    public static ModSoundCue byId(int id) {
        // values() returns a fresh copy of the constant array on each call.
        ModSoundCue[] values = values();
        return values[Math.max(0, Math.min(values.length - 1, id))];
    }
}
