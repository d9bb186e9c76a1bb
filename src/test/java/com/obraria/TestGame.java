package com.obraria;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoader;

/**
 * Starts the program the way the start does (the stand-in loader loads both mods, the stand-in
 * server runs) and acts as the host would for the job tests. Each test class runs in its own JVM,
 * so the first player a class joins is the local client's player.
 */
public final class TestGame {
    public static Path dir;
    public static MinecraftServer server;

    /** Loads the mods and starts a server on a fresh game folder, once per test class. */
    public static MinecraftServer start() {
        if (server != null) return server;
        try {
            dir = Files.createTempDirectory("obraria-game");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return startOn(dir);
    }

    /** Stops the running server and starts a new one on the same game folder. */
    public static MinecraftServer restart() {
        server.stop();
        return startOn(dir);
    }

    private static MinecraftServer startOn(Path gameDir) {
        ModLoader.load(gameDir);
        server = new MinecraftServer(gameDir);
        server.start();
        return server;
    }

    public static ServerPlayer join(String name) {
        start();
        ServerPlayer player = server.m_6846_().m_11255_(name);
        return player != null ? player : server.m_6846_().join(name);
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /** A console line: "/command" as the server, "name: /command" or "name: text" as a player. */
    public static void line(String line) {
        Main.handleLine(server, line);
    }

    /** Everything the player was told in chat or on the action bar, oldest first. */
    public static String said(ServerPlayer player) {
        return String.join("\n", player.messages());
    }

    public static Minecraft client() {
        return Minecraft.m_91087_();
    }

    /** Draws a frame on the local client and returns every string drawn. */
    public static List<String> frame() {
        return client().renderFrame(0, 0).texts();
    }

    /** Clicks the widget of the open screen whose label contains the text. */
    public static void click(String label) {
        for (GuiEventListener child : client().f_91080_.children()) {
            if (child instanceof AbstractWidget w && w.getMessage().getString().contains(label)) {
                client().f_91080_.mouseClicked(w.getX() + 1, w.getY() + 1, 0);
                return;
            }
        }
        throw new AssertionError("no widget labelled " + label + " on " + client().f_91080_);
    }

    private TestGame() {}
}
