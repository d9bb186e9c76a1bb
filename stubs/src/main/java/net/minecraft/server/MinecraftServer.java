// Stand-in for Minecraft's net.minecraft.server.MinecraftServer, written from this project's calls; not the real class.
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

// The game folder holds config/, server.properties, the player list files and the world folder
// named by level-name (default "world").
public class MinecraftServer {
    private static volatile MinecraftServer current;

    private final Path gameDir;
    private final Properties properties = new Properties();
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final PlayerList playerList;
    private final GameProfileCache profileCache;
    private final Commands commands = new Commands();
    // What the console was told, newest last.
    public final List<String> consoleMessages = new ArrayList<>();
    private volatile boolean running;
    private volatile boolean stopped;
    private int tickCount;

    public MinecraftServer(Path gameDir) {
        this.gameDir = gameDir;
        try {
            Files.createDirectories(gameDir.resolve("config"));
            Path propertiesFile = gameDir.resolve("server.properties");
            if (!Files.exists(propertiesFile)) {
                Files.writeString(propertiesFile, String.join(System.lineSeparator(),
                        "motd=A Minecraft Server", "level-name=world", "level-seed=", "server-ip=", "white-list=false", ""),
                        StandardCharsets.UTF_8);
            }
            try (Reader reader = Files.newBufferedReader(propertiesFile, StandardCharsets.UTF_8)) {
                properties.load(reader);
            }
            this.worldDir = gameDir.resolve(properties.getProperty("level-name", "world"));
            Files.createDirectories(worldDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.profileCache = new GameProfileCache(gameDir.resolve("usercache.json"));
        this.playerList = new PlayerList(this, Boolean.parseBoolean(properties.getProperty("white-list", "false")));
    }

    // The running server (for ServerLifecycleHooks), null when none runs.
    public static MinecraftServer getCurrent() {
        return current;
    }

    // Loads the levels and fills the command dispatcher, posting the start events around them.
    public void start() {
        running = true;
        current = this;
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
        // Only these three dimensions get a level, whereas Minecraft also creates one for every
        // other dimension in its registry.
        addLevel(Level.f_46428_, worldDir.resolve("data"));
        addLevel(Level.NETHER, worldDir.resolve("DIM-1").resolve("data"));
        addLevel(Level.END, worldDir.resolve("DIM1").resolve("data"));
        readLevelDat();
        // No ServerStartingEvent is posted here, whereas Forge's server posts one before
        // ServerStartedEvent.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    private void addLevel(ResourceKey<Level> key, Path dataFolder) {
        levels.put(key, new ServerLevel(this, key, dataFolder));
    }

    // One tick: ServerTickEvent START, the levels, the queued tasks, ServerTickEvent END.
    public void tick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : new ArrayList<>(levels.values())) level.tick();
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        if (tickCount % 6000 == 0) saveAll();
        if (!running && !stopped) stop();
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    // Asks the server to stop; it stops at the end of the current tick.
    public void m_7570_(boolean waitForShutdown) {
        // waitForShutdown is ignored, whereas Minecraft's halt joins the server thread when it is
        // true.
        running = false;
    }

    // ServerStoppingEvent, every player leaves, then everything is saved.
    public void stop() {
        if (stopped) return;
        running = false;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer player : new ArrayList<>(playerList.m_11314_())) playerList.remove(player);
        saveAll();
        // No ServerStoppedEvent follows, whereas Forge posts one once the server has stopped.
        stopped = true;
        if (current == this) current = null;
    }

    public void saveAll() {
        playerList.saveAll();
        for (ServerLevel level : levels.values()) level.m_8895_().save();
        writeLevelDat();
    }

    // <world>/level.dat keeps the world's clock (Data.Time, Data.DayTime) across a restart; every
    // dimension runs on it.
    private void readLevelDat() {
        Path file = worldDir.resolve("level.dat");
        if (!Files.exists(file)) return;
        try (java.io.InputStream in = Files.newInputStream(file)) {
            net.minecraft.nbt.CompoundTag data = net.minecraft.nbt.NbtIo.readCompressed(in).m_128469_("Data");
            for (ServerLevel level : levels.values()) level.setTime(data.m_128454_("Time"), data.m_128454_("DayTime"));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + file, e);
        }
    }

    /**
     * Only Data.Time and Data.DayTime are written, so this level.dat lacks the other fields
     * Minecraft stores there.
     */
    private void writeLevelDat() {
        ServerLevel overworld = m_129783_();
        if (overworld == null) return;
        net.minecraft.nbt.CompoundTag data = new net.minecraft.nbt.CompoundTag();
        data.m_128356_("Time", overworld.m_46467_());
        data.m_128356_("DayTime", overworld.getDayTime());
        net.minecraft.nbt.CompoundTag root = new net.minecraft.nbt.CompoundTag();
        root.m_128365_("Data", data);
        try (java.io.OutputStream out = Files.newOutputStream(worldDir.resolve("level.dat"))) {
            net.minecraft.nbt.NbtIo.writeCompressed(root, out);
        } catch (IOException e) {
            // Minecraft logs a failed level.dat write instead of throwing.
            throw new UncheckedIOException("Could not write level.dat", e);
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    // A line of public chat: ServerChatEvent first, then everyone sees it unless it was cancelled.
    public void handleChat(ServerPlayer player, String text) {
        Component message = Component.m_237113_("<" + player.m_36316_().getName() + "> " + text);
        ServerChatEvent event = new ServerChatEvent(player, text, message);
        if (!MinecraftForge.EVENT_BUS.post(event)) playerList.m_240416_(event.getMessage(), false);
    }

    public void sendSystemMessage(Component message) {
        String text = message.getString();
        // Minecraft sends this text through its logger rather than printing it to standard output.
        System.out.println("[Server] " + text);
        synchronized (consoleMessages) {
            consoleMessages.add(text);
            if (consoleMessages.size() > 1000) consoleMessages.remove(0);
        }
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public GameProfileCache m_129927_() {
        return profileCache;
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public Commands m_129892_() {
        return commands;
    }

    public CommandSourceStack m_129893_() {
        return CommandSourceStack.forServer(this);
    }

    public String m_129916_() {
        return properties.getProperty("motd", "A Minecraft Server");
    }

    public String m_7010_() {
        return properties.getProperty("server-ip", "");
    }
}
