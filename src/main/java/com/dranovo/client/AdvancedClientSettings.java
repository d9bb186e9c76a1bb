/*
 * Keeps the client display preferences, a gamma percentage and seven on/off flags, in static
 * fields backed by a properties file under the config folder. Each getter and mutator first calls
 * load, which reads the file once per run, and each mutator then writes all values back through
 * save. Gamma is also pushed into the running game's options by applyGamma, which runs at the end
 * of the first load and after each gamma change. A missing file leaves the defaults below, and
 * read or write failures are swallowed.
 */
package com.dranovo.client;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public final class AdvancedClientSettings {
    /**
     * Set before anything is read, so a failed read still counts as loaded. The applyGamma call at
     * the end of load calls load again, and this flag makes that inner call return at once instead
     * of recursing.
     */
    private static boolean loaded;
    private static final Path FILE = Paths.get("config", "obraria-client-101.properties");

    /**
     * These initial values match the defaults passed to parse and bool in load, so behaviour is
     * the same before and after a load that finds no file.
     */
    private static int gamma = 100;
    private static boolean memberWp = true;
    private static boolean pingWp = true;
    private static boolean rallyWp = true;
    private static boolean betrayerWp = true;
    private static boolean supplyWp = true;
    private static boolean teamUi = false;
    private static boolean supplyUi = false;

    private static synchronized void load() {
        if (loaded) return;
        loaded = true;
        Properties p = new Properties();
        if (Files.exists(FILE)) {
            try (InputStream in = Files.newInputStream(FILE)) {
                p.load(in);
            } catch (Exception ignored) {
            }
        }
        // Worked values: "250" gives 250, "5000" gives 1000, "-3" gives 0. An absent key gives
        // null and a non-number like "abc" fails to parse, and both fall back to 100.
        gamma = clamp(parse(p.getProperty("gammaPercent"), 100), 0, 1000);
        memberWp = bool(p, "teamMemberWaypoint", true);
        pingWp = bool(p, "teamPingWaypoint", true);
        rallyWp = bool(p, "rallyWaypoint", true);
        betrayerWp = bool(p, "betrayerWaypoint", true);
        supplyWp = bool(p, "supplyWaypoint", true);
        teamUi = bool(p, "teamUi", false);
        supplyUi = bool(p, "supplyUi", false);
        applyGamma();
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case, so a stored "yes" or "1"
     * reads as false even when the default is true.
     */
    private static boolean bool(Properties p, String key, boolean def) {
        return Boolean.parseBoolean(p.getProperty(key, Boolean.toString(def)));
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception ignored) {
            return def;
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Writes all eight keys every time and creates the config folder if needed. If writing fails,
     * the in-memory value keeps the change but the file does not, so the old value returns on the
     * next run.
     */
    private static synchronized void save() {
        Properties p = new Properties();
        p.setProperty("gammaPercent", Integer.toString(gamma));
        p.setProperty("teamMemberWaypoint", Boolean.toString(memberWp));
        p.setProperty("teamPingWaypoint", Boolean.toString(pingWp));
        p.setProperty("rallyWaypoint", Boolean.toString(rallyWp));
        p.setProperty("betrayerWaypoint", Boolean.toString(betrayerWp));
        p.setProperty("supplyWaypoint", Boolean.toString(supplyWp));
        p.setProperty("teamUi", Boolean.toString(teamUi));
        p.setProperty("supplyUi", Boolean.toString(supplyUi));
        try {
            Files.createDirectories(FILE.getParent());
            try (OutputStream out = Files.newOutputStream(FILE)) {
                p.store(out, "Looted Content 1.0.1 terminal client settings");
            }
        } catch (Exception ignored) {
        }
    }

    public static int gamma() {
        load();
        return gamma;
    }

    /**
     * Clamped to the same 0..1000 range as the loaded value, e.g. 950 + 100 gives 1000. The new
     * value is saved and then applied to the game right away.
     */
    public static void adjustGamma(int delta) {
        load();
        gamma = clamp(gamma + delta, 0, 1000);
        save();
        applyGamma();
    }

    public static boolean memberWaypoint() {
        load();
        return memberWp;
    }

    public static boolean pingWaypoint() {
        load();
        return pingWp;
    }

    public static boolean rallyWaypoint() {
        load();
        return rallyWp;
    }

    public static boolean betrayerWaypoint() {
        load();
        return betrayerWp;
    }

    public static boolean supplyWaypoint() {
        load();
        return supplyWp;
    }

    public static boolean teamUi() {
        load();
        return teamUi;
    }

    public static boolean supplyUi() {
        load();
        return supplyUi;
    }

    public static void toggleMemberWaypoint() {
        load();
        memberWp = !memberWp;
        save();
    }

    public static void togglePingWaypoint() {
        load();
        pingWp = !pingWp;
        save();
    }

    public static void toggleRallyWaypoint() {
        load();
        rallyWp = !rallyWp;
        save();
    }

    public static void toggleBetrayerWaypoint() {
        load();
        betrayerWp = !betrayerWp;
        save();
    }

    public static void toggleSupplyWaypoint() {
        load();
        supplyWp = !supplyWp;
        save();
    }

    public static void toggleTeamUi() {
        load();
        teamUi = !teamUi;
        save();
    }

    public static void toggleSupplyUi() {
        load();
        supplyUi = !supplyUi;
        save();
    }

    /**
     * Prefixes the text with a § colour code, so it renders green for ON and red for OFF.
     */
    public static String on(boolean value) {
        return value ? "§aON" : "§cOFF";
    }

    /**
     * The game's value is gamma / 100, e.g. 250 becomes 2.5. Three ways to write it are tried in
     * order, and the first that succeeds ends the method: the field f_231481_, then the first
     * instance field holding a Double, then the setter. Only the setter path caps the value. If
     * the game object, its options or the gamma option is missing, the method returns without
     * changing anything.
     */
    public static void applyGamma() {
        load();
        try {
            Class<?> mcClass = Class.forName("net.minecraft.client.Minecraft");
            Object mc = mcClass.getMethod("m_91087_").invoke(null);
            if (mc == null) return;
            Object options = mcClass.getField("f_91066_").get(mc);
            if (options == null) return;
            Object gammaOption = options.getClass().getMethod("m_231927_").invoke(options);
            if (gammaOption == null) return;
            double value = gamma / 100.0;

            try {
                Field field = gammaOption.getClass().getDeclaredField("f_231481_");
                field.setAccessible(true);
                field.set(gammaOption, value);
                return;
            } catch (Throwable ignored) {
            }

            // Static and final fields are skipped. Whichever non-final Double field comes first in
            // reflection order receives the value.
            for (Field field : gammaOption.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
                field.setAccessible(true);
                Object existing = field.get(gammaOption);
                if (existing instanceof Double) {
                    field.set(gammaOption, value);
                    return;
                }
            }

            // fallback: set through the option's setter, clamped to 0..1
            try {
                gammaOption.getClass().getMethod("m_231514_", Object.class)
                        .invoke(gammaOption, Math.max(0.0, Math.min(1.0, value)));
            } catch (Throwable ignored) {
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Static-only holder; no instances.
     */
    private AdvancedClientSettings() {
    }
}
