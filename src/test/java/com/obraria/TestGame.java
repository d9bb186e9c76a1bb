package com.obraria;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import com.obraria.client.ProfessionScreen;
import com.obraria.network.LCNetwork;
import com.obraria.network.TerminalActionPacket;
import com.obraria.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModLoader;

/**
 * Starts the program the way the start does (the stand-in loader loads both mods, the stand-in
 * server runs) and acts as the host would for the job tests. Each test class runs in its own JVM,
 * so the first player a class joins is the local client's player.
 */
public final class TestGame {
    public static Path dir;
    public static MinecraftServer server;

    /**
     * Loads the mods and starts a server on an emptied game folder, once per test class. As on the
     * real host, the game folder is the working directory (the mods write some files relative to
     * it), so the tests run in a folder named game (surefire's workingDirectory).
     */
    public static MinecraftServer start() {
        if (server != null) return server;
        dir = Path.of("").toAbsolutePath();
        if (!dir.getFileName().toString().equals("game")) throw new IllegalStateException("tests run in a folder named game, not " + dir);
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).filter(f -> !f.equals(dir)).forEach(f -> f.toFile().delete());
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

    /** Clicks the last widget whose label contains the text (e.g. the second of two "+10" buttons). */
    public static void clickLast(String label) {
        AbstractWidget last = null;
        for (GuiEventListener child : client().f_91080_.children()) {
            if (child instanceof AbstractWidget w && w.getMessage().getString().contains(label)) last = w;
        }
        if (last == null) throw new AssertionError("no widget labelled " + label + " on " + client().f_91080_);
        client().f_91080_.mouseClicked(last.getX() + 1, last.getY() + 1, 0);
    }

    /** Clicks the text box labelled so, clears it with backspace and types the text, key by key. */
    public static void type(String label, String text) {
        click(label);
        net.minecraft.client.gui.screens.Screen screen = client().f_91080_;
        for (int i = 0; i < 64; i++) screen.keyPressed(259, 0, 0);
        for (char c : text.toCharArray()) screen.charTyped(c, 0);
    }

    /**
     * The local client's player (choosing survivor on the profession screen at first login) with
     * the owned terminal in hand, used: the terminal's HOME page is open.
     */
    public static ServerPlayer openTerminal(String name) {
        ServerPlayer p = join(name);
        tick(2);
        if (client().f_91080_ instanceof ProfessionScreen) {
            click("생존자");
            tick(1);
        }
        for (int i = 0; i < 9; i++) {
            if (p.m_150109_().f_35974_.get(i).m_150930_(ModItems.PORTABLE_TERMINAL.get())) p.m_150109_().selected = i;
        }
        p.gameMode.useItem(InteractionHand.MAIN_HAND);
        return p;
    }

    /** The player takes a stack of the item in the main hand; returns the stack. */
    public static ItemStack hold(ServerPlayer player, Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** The player uses the item in the main hand, sneaking or not. */
    public static void use(ServerPlayer player, boolean sneaking) {
        player.setShiftKeyDown(sneaking);
        player.gameMode.useItem(InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
    }

    /** The player right-clicks the top of the block at pos with what the main hand holds. */
    public static void useOn(ServerPlayer player, BlockPos pos) {
        Vec3 hit = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5);
        player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(hit, Direction.UP, pos));
    }

    /** The last thing the player was told. */
    public static String last(ServerPlayer player) {
        List<String> said = player.messages();
        return said.get(said.size() - 1);
    }

    /** A terminal action as it reaches the server from that player's client. */
    public static void terminalAction(ServerPlayer player, String action) {
        LCNetwork.CHANNEL.receiveFrom(player, new TerminalActionPacket(action));
    }

    private TestGame() {}
}
