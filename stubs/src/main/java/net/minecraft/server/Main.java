// Stand-in for Minecraft's net.minecraft.server.Main, written for this project's start; not the real class.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoader;

// The start: loads the mods from the game folder (argument, default run/), starts the server,
// ticks it 20 times a second and reads console lines:
//   /command          runs as the server
//   name: /command    runs as that player (who joins on first use)
//   name: text        that player's chat
//   stop              halts
public final class Main {
    private static final Pattern PLAYER_LINE = Pattern.compile("^([^\\s:/]+):\\s?(.*)$");

    private Main() {
    }

    public static void main(String[] args) throws InterruptedException {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run/");
        ModLoader.load(gameDir);
        MinecraftServer server = new MinecraftServer(gameDir);
        server.start();
        System.out.println("[Server] Done. Type /command, name: /command, name: text or stop.");

        Thread console = new Thread(() -> readConsole(server), "Server console handler");
        console.setDaemon(true);
        console.start();

        long next = System.nanoTime();
        while (!server.isStopped()) {
            server.tick();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            else next = System.nanoTime();
        }
        System.out.println("[Server] Stopped.");
        System.exit(0);
    }

    private static void readConsole(MinecraftServer server) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String text = line.strip();
                if (!text.isEmpty()) server.execute(() -> handleLine(server, text));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // One console line, run on the server thread.
    public static void handleLine(MinecraftServer server, String line) {
        if (line.equals("stop")) {
            server.m_7570_(false);
            return;
        }
        if (line.startsWith("/")) {
            server.m_129892_().m_230957_(server.m_129893_(), line);
            return;
        }
        Matcher m = PLAYER_LINE.matcher(line);
        if (!m.matches()) {
            System.out.println("[Server] Unknown line. Use /command, name: /command, name: text or stop.");
            return;
        }
        ServerPlayer player = server.m_6846_().m_11255_(m.group(1));
        if (player == null) player = server.m_6846_().join(m.group(1));
        if (player == null) return;
        String rest = m.group(2).strip();
        if (rest.startsWith("/")) {
            server.m_129892_().m_230957_(CommandSourceStack.forPlayer(player), rest);
        } else if (!rest.isEmpty()) {
            server.handleChat(player, rest);
        }
    }
}
