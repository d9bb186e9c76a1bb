/*
 * Keeps three client preferences in static fields backed by a properties file in the config
 * directory. Every getter and setter first calls load, which reads the file at most once per run,
 * and each setter clamps its value and then rewrites the whole file. Callers get volume and HUD
 * scale either as whole percentages or as fractions.
 */
package com.obraria.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Client preferences in obraria-client.properties, loaded on first access. Sound volume
 * stays within 0..100 and HUD scale within 60..100 percent.
 */
public final class ClientModSettings {
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("obraria-client.properties");

    private static int soundVolume = 100;
    private static boolean hudEnabled = true;
    private static int hudScale = 75;
    private static boolean loaded = false;

    public static synchronized void load() {
        if (loaded) return;
        // The flag is set before reading, so a missing or unreadable file is not retried and the
        // field defaults stay in force.
        loaded = true;
        if (!Files.exists(FILE)) return;
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(FILE)) {
            p.load(in);
            setSoundVolumeInternal(Integer.parseInt(p.getProperty("soundVolume", "100")));
            hudEnabled = Boolean.parseBoolean(p.getProperty("hudEnabled", "true"));
            setHudScaleInternal(Integer.parseInt(p.getProperty("hudScale", "75")));
        } catch (Exception ignored) {
            soundVolume = 100;
            hudEnabled = true;
            hudScale = 75;
        }
    }

    public static int soundVolumePercent() {
        load();
        return soundVolume;
    }

    public static float soundVolume() {
        // A stored 75 percent becomes 0.75.
        return soundVolumePercent() / 100f;
    }

    public static boolean hudEnabled() {
        load();
        return hudEnabled;
    }

    public static int hudScalePercent() {
        load();
        return hudScale;
    }

    public static float hudScale() {
        return hudScalePercent() / 100f;
    }

    public static synchronized void setSoundVolume(int percent) {
        load();
        setSoundVolumeInternal(percent);
        save();
    }

    public static synchronized void adjustSoundVolume(int delta) {
        // Clamping happens in setSoundVolumeInternal, so adjusting 95 by +10 stores 100 and
        // adjusting it by -200 stores 0; the nested synchronized call re-enters the lock already
        // held.
        setSoundVolume(soundVolumePercent() + delta);
    }

    public static synchronized void setHudEnabled(boolean enabled) {
        load();
        hudEnabled = enabled;
        save();
    }

    public static synchronized void toggleHud() {
        setHudEnabled(!hudEnabled());
    }

    public static synchronized void setHudScale(int percent) {
        load();
        setHudScaleInternal(percent);
        save();
    }

    public static synchronized void adjustHudScale(int delta) {
        setHudScale(hudScalePercent() + delta);
    }

    private static void setSoundVolumeInternal(int percent) {
        soundVolume = Math.max(0, Math.min(100, percent));
    }

    private static void setHudScaleInternal(int percent) {
        // The lower bound is 60 rather than 0, so setHudScale(40) stores 60 and setHudScale(130)
        // stores 100.
        hudScale = Math.max(60, Math.min(100, percent));
    }

    /**
     * I/O errors are swallowed, so a setter never fails: the new value stays in memory even if the
     * file write did not happen.
     */
    private static void save() {
        Properties p = new Properties();
        p.setProperty("soundVolume", Integer.toString(soundVolume));
        p.setProperty("hudEnabled", Boolean.toString(hudEnabled));
        p.setProperty("hudScale", Integer.toString(hudScale));
        try {
            Files.createDirectories(FILE.getParent());
            try (OutputStream out = Files.newOutputStream(FILE)) {
                p.store(out, "Looted Content client settings - Portable Terminal > Settings");
            }
        } catch (IOException ignored) {
        }
    }

    private ClientModSettings() {}
}
