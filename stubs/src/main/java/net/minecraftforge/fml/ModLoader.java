// Stand-in for Forge's mod loader (net.minecraftforge.fml.ModLoader), written for this project's host; not the real class.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlParser;
import net.minecraft.server.Bootstrap;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.IModBusEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the mods the way Forge does, once per JVM: the classes beside each META-INF/mods.toml on
 * the classpath are scanned for @Mod and @Mod.EventBusSubscriber; each mod is constructed with
 * its own mod bus, then its subscribers for this dist are registered; the registries are filled
 * (blocks, items, then the rest by name); configs are read from the game folder's config/;
 * FMLClientSetupEvent is posted on the mod buses.
 */
public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private record ModFile(List<String> modIds, List<Class<?>> modClasses, List<Class<?>> subscribers) {}

    private static final Map<String, Object> MODS = new LinkedHashMap<>();
    private static final Map<String, EventBus> MOD_BUSES = new LinkedHashMap<>();
    private static final List<Class<?>> SUBSCRIBERS = new ArrayList<>();
    private static boolean loaded;

    /**
     * Loads the mods for the game folder. Mods, buses and registries exist once per JVM, so a
     * later call only points the game folder elsewhere and reads the configs from there.
     */
    public static synchronized void load(Path gameDir) {
        FMLPaths.loadAbsolutePaths(gameDir);
        if (loaded) {
            for (ModConfig config : ModLoadingContext.get().getConfigs()) loadConfig(config);
            return;
        }
        loaded = true;
        Bootstrap.bootStrap();
        construct("forge", ForgeMod.class, List.of());
        for (ModFile file : scan()) {
            for (String modId : file.modIds()) {
                Class<?> modClass = file.modClasses().stream()
                        .filter(c -> c.getAnnotation(Mod.class).value().equals(modId)).findFirst()
                        .orElseThrow(() -> new IllegalStateException("Mod " + modId + " is declared in mods.toml but no @Mod class has that id"));
                List<Class<?>> subscribers = file.subscribers().stream()
                        .filter(c -> subscriberModId(c, file).equals(modId)).toList();
                construct(modId, modClass, subscribers);
            }
        }
        for (ForgeRegistry<?> registry : registrationOrder()) {
            for (EventBus bus : MOD_BUSES.values()) bus.post(new RegisterEvent(registry));
        }
        for (ModConfig config : ModLoadingContext.get().getConfigs()) loadConfig(config);
        // Only client setup is posted here; Forge also posts FMLCommonSetupEvent and later
        // lifecycle events on the mod buses.
        for (EventBus bus : MOD_BUSES.values()) bus.post(new FMLClientSetupEvent());
    }

    /** The constructed mods by id ("forge" first). */
    public static Map<String, Object> mods() {
        return Collections.unmodifiableMap(MODS);
    }

    /** The @Mod.EventBusSubscriber classes registered for this dist. */
    public static List<Class<?>> subscribers() {
        return Collections.unmodifiableList(SUBSCRIBERS);
    }

    private static void construct(String modId, Class<?> modClass, List<Class<?>> subscribers) {
        EventBus bus = new EventBus(modId, IModBusEvent.class);
        MOD_BUSES.put(modId, bus);
        ModLoadingContext context = ModLoadingContext.get();
        context.setActive(modId, bus);
        try {
            MODS.put(modId, modClass.getDeclaredConstructor().newInstance());
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct mod " + modId, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + modId + " (" + modClass.getName() + ")", e);
        } finally {
            context.setActive(null, null);
        }
        for (Class<?> subscriber : subscribers) {
            Mod.EventBusSubscriber annotation = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            if (annotation.value().length > 0 && !Arrays.asList(annotation.value()).contains(FMLEnvironment.dist)) continue;
            (annotation.bus() == Mod.EventBusSubscriber.Bus.MOD ? bus : MinecraftForge.EVENT_BUS).register(subscriber);
            SUBSCRIBERS.add(subscriber);
            LOGGER.debug("Registered {} on the {} bus of {}", subscriber.getName(), annotation.bus(), modId);
        }
    }

    private static String subscriberModId(Class<?> subscriber, ModFile file) {
        String modId = subscriber.getAnnotation(Mod.EventBusSubscriber.class).modid();
        return modId.isEmpty() && file.modIds().size() == 1 ? file.modIds().get(0) : modId;
    }

    private static List<ForgeRegistry<?>> registrationOrder() {
        List<ForgeRegistry<?>> order = new ArrayList<>(ForgeRegistry.all());
        order.sort((a, b) -> rank(a).compareTo(rank(b)));
        return order;
    }

    private static String rank(ForgeRegistry<?> registry) {
        String id = registry.getRegistryKey().m_135782_().toString();
        return id.equals("minecraft:block") ? "0" : id.equals("minecraft:item") ? "1" : "2" + id;
    }

    /** Reads a config file (written with the defaults when absent); bad values fall back to the default. */
    private static void loadConfig(ModConfig modConfig) {
        // Every config type, SERVER included, is read from config/ when the mods load; Forge reads
        // SERVER configs per world when the server starts.
        Path file = FMLPaths.CONFIGDIR.get().resolve(modConfig.getFileName());
        try {
            Files.createDirectories(file.getParent());
            boolean existed = Files.exists(file);
            try (CommentedFileConfig config = CommentedFileConfig.builder(file).sync().preserveInsertionOrder()
                    .writingMode(WritingMode.REPLACE).build()) {
                config.load();
                if (modConfig.getSpec().correct(config) || !existed) config.save();
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read config " + file, e);
        }
        LOGGER.info("Loaded {} config {} of {}", modConfig.getType(), file, modConfig.getModId());
    }

    // ---- scanning ----

    private static List<ModFile> scan() {
        List<ModFile> files = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        try {
            ClassLoader loader = ModLoader.class.getClassLoader();
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                List<String> modIds = readModIds(url);
                // A mod id already taken by an earlier mods.toml is dropped silently, so the first
                // one on the classpath wins; Forge refuses to load duplicate mod ids.
                modIds.removeIf(seen::contains);
                if (modIds.isEmpty()) continue;
                seen.addAll(modIds);
                List<Class<?>> modClasses = new ArrayList<>();
                List<Class<?>> subscribers = new ArrayList<>();
                scanClasses(url, loader, modClasses, subscribers);
                for (Class<?> c : modClasses) {
                    String id = c.getAnnotation(Mod.class).value();
                    if (!modIds.contains(id)) throw new IllegalStateException("@Mod(\"" + id + "\") on " + c.getName() + " is not declared in " + url);
                }
                files.add(new ModFile(modIds, modClasses, subscribers));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (files.isEmpty()) throw new IllegalStateException("No META-INF/mods.toml on the classpath");
        return files;
    }

    private static List<String> readModIds(URL toml) throws IOException {
        try (InputStream in = toml.openStream()) {
            CommentedConfig config = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            if (!"javafml".equals(config.get("modLoader"))) throw new IllegalStateException(toml + " does not use the javafml loader");
            List<String> ids = new ArrayList<>();
            List<Config> mods = config.get("mods");
            if (mods != null) for (Config mod : mods) ids.add(mod.get("modId"));
            return ids;
        }
    }

    private static void scanClasses(URL toml, ClassLoader loader, List<Class<?>> modClasses, List<Class<?>> subscribers) throws IOException {
        FileSystem jar = null;
        Path root;
        try {
            URI uri = toml.toURI();
            if ("jar".equals(uri.getScheme())) {
                String spec = uri.toString();
                jar = FileSystems.newFileSystem(Paths.get(URI.create(spec.substring(4, spec.indexOf("!/")))));
                root = jar.getPath("/");
            } else {
                root = Paths.get(uri).getParent().getParent();
            }
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        try (Stream<Path> walk = Files.walk(root)) {
            for (Path path : (Iterable<Path>) walk.filter(p -> p.toString().endsWith(".class")).sorted()::iterator) {
                // Candidates are found by searching the raw class bytes for the annotation
                // descriptor, then loaded without initialization. Forge reads annotations with an
                // ASM scan of each mod file instead.
                String bytes = new String(Files.readAllBytes(path), StandardCharsets.ISO_8859_1);
                boolean mod = bytes.contains(MOD_DESC);
                boolean subscriber = bytes.contains(SUBSCRIBER_DESC);
                if (!mod && !subscriber) continue;
                String rel = root.relativize(path).toString().replace('\\', '/');
                String name = rel.substring(0, rel.length() - ".class".length()).replace('/', '.');
                Class<?> c = Class.forName(name, false, loader);
                if (c.isAnnotationPresent(Mod.class)) modClasses.add(c);
                if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(c);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            if (jar != null) jar.close();
        }
    }

    private ModLoader() {}
}
