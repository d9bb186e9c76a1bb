/*
 * Runs a two-step full server reset that switches to a fresh world. request gives a player a
 * six-digit code valid for 60 seconds; confirm checks it, points server.properties at a new world
 * folder and a nonzero random seed, writes a marker file in the server root and arms the reset
 * runtime. tick must be called repeatedly while it returns true; it disconnects players, then
 * halts the server once they are gone or a deadline passes. On the next start, resetIfPending
 * reads the marker, deletes the old world folder where allowed, and clears the shared static
 * state.
 */
package com.obraria.admin;

import com.obraria.ObraRia;
import com.obraria.region.BaseRegistry;
import com.obraria.trap.TrapRegistry;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public final class ServerResetService {
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Holds one pending code per player UUID; a new request replaces the old code, and confirm
     * removes the entry before checking it, so each code gets exactly one try.
     */
    private static final Map<UUID, Pending> PENDING = new ConcurrentHashMap<>();
    private static final String MARKER = ".obraria-reset.pending";
    private static final long CONFIRM_TTL_MS = 60_000L;
    /**
     * Timeline from confirmation: disconnects go out 700 ms in, the halt follows 900 ms after the
     * player list is first seen empty, and the server halts regardless 4 seconds in if players
     * remain.
     */
    private static final long DISCONNECT_AFTER_MS = 700L;
    private static final long HALT_AFTER_DISCONNECT_MS = 900L;
    private static final long FORCE_HALT_AFTER_MS = 4_000L;

    /**
     * Non-null from a successful confirm until resetIfPending clears it; this is what isResetting
     * reports and what makes tick act.
     */
    private static volatile ResetRuntime RESETTING;
    private static volatile long allPlayersGoneMs = -1L;
    private static volatile boolean disconnectIssued = false;
    private static volatile boolean haltIssued = false;

    private ServerResetService() {}

    private record Pending(String code, long expiresAtMs) {}
    private record ResetRuntime(long startedMs, long disconnectMs, long forceHaltMs) {}

    public static void request(ServerPlayer player) {
        if (isResetting()) {
            player.m_213846_(Component.m_237113_("이미 서버 초기화가 진행 중입니다.").m_130940_(ChatFormatting.RED));
            return;
        }
        // Draws 0 to 999999 and zero-pads to six digits, so a draw of 4217 becomes 004217, which
        // the player must type exactly.
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        PENDING.put(player.m_20148_(), new Pending(code, System.currentTimeMillis() + CONFIRM_TTL_MS));
        player.m_213846_(Component.m_237113_("[경고] 서버 전체 초기화는 월드/플레이어/직업/모드 진행 데이터를 삭제합니다.").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
        player.m_213846_(Component.m_237113_("초기화할 경우 새로운 랜덤 시드와 새 월드 폴더로 완전히 다른 맵이 생성됩니다.").m_130940_(ChatFormatting.GOLD));
        player.m_213846_(Component.m_237113_("60초 안에 /초기화 확인 " + code + " 를 입력하세요.").m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD));
    }

    /**
     * Returns true only when a reset was armed; a bad or expired code, or an I/O error while
     * writing files, leaves the service idle and returns false.
     */
    public static boolean confirm(ServerPlayer player, String code) {
        if (isResetting()) {
            player.m_213846_(Component.m_237113_("이미 서버 초기화가 진행 중입니다.").m_130940_(ChatFormatting.RED));
            return false;
        }
        Pending pending = PENDING.remove(player.m_20148_());
        if (pending == null || pending.expiresAtMs() < System.currentTimeMillis() || !pending.code().equals(code)) {
            player.m_213846_(Component.m_237113_("초기화 확인 코드가 만료되었거나 일치하지 않습니다.").m_130940_(ChatFormatting.RED));
            return false;
        }

        MinecraftServer server = player.f_8924_;
        long newSeed = nextNonZeroSeed();
        try {
            // The world folder's parent is taken as the server root, where server.properties, the
            // marker and the new world folder all live.
            Path oldWorldPath = server.m_129843_(LevelResource.f_78182_).toAbsolutePath().normalize();
            Path serverRoot = oldWorldPath.getParent();
            String newLevelName = nextLevelName(serverRoot);
            Path marker = serverRoot.resolve(MARKER);

            updateServerProperties(serverRoot.resolve("server.properties"), newLevelName, newSeed);
            // The marker records the old world path for the next start; its key=value lines are
            // what resetIfPending parses.
            Files.writeString(
                    marker,
                    "requested=" + Instant.now() + System.lineSeparator() +
                            "oldWorld=" + oldWorldPath + System.lineSeparator() +
                            "newLevelName=" + newLevelName + System.lineSeparator() +
                            "seed=" + newSeed + System.lineSeparator(),
                    StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE,
                    StandardOpenOption.TRUNCATE_EXISTING
            );
            ObraRia.LOGGER.warn("FULL RESET requested by {}. oldWorld={}, newLevelName={}, seed={}", player.m_36316_().getName(), oldWorldPath, newLevelName, newSeed);
        } catch (IOException e) {
            ObraRia.LOGGER.error("Could not prepare full reset", e);
            player.m_213846_(Component.m_237113_("초기화 예약 파일/새 월드 설정을 저장하지 못했습니다. 로그를 확인하세요.").m_130940_(ChatFormatting.RED));
            return false;
        }

        Component kick = Component.m_237113_("서버 전체 초기화를 시작합니다. 연결을 안전하게 종료한 뒤 새 랜덤 맵으로 재시작합니다.").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
        for (ServerPlayer target : List.copyOf(server.m_6846_().m_11314_())) {
            target.m_213846_(kick);
        }
        long now = System.currentTimeMillis();
        // The timeline is armed only after both files were written, so a failed preparation never
        // starts disconnects or a halt.
        RESETTING = new ResetRuntime(now, now + DISCONNECT_AFTER_MS, now + FORCE_HALT_AFTER_MS);
        allPlayersGoneMs = -1L;
        disconnectIssued = false;
        haltIssued = false;

        // Clear in-memory state before the server halts.
        BaseRegistry.clearAll();
        TrapRegistry.clearAll();
        PENDING.clear();
        return true;
    }

    /**
     * Returns false when no reset is armed and true otherwise; the disconnect pass and each halt
     * path run at most once because of their flags.
     */
    public static boolean tick(MinecraftServer server) {
        ResetRuntime runtime = RESETTING;
        if (runtime == null) return false;
        long now = System.currentTimeMillis();

        if (!disconnectIssued && now >= runtime.disconnectMs()) {
            disconnectIssued = true;
            Component reason = Component.m_237113_("서버 초기화 중입니다. 새 맵 생성 후 다시 접속해 주세요.");
            for (ServerPlayer player : List.copyOf(server.m_6846_().m_11314_())) {
                player.f_8906_.m_9942_(reason);
            }
        }

        // The 900 ms grace starts when the list is first seen empty: confirmed at t=0, disconnects
        // at t≥700, list empty at t=800, halt at t≥1700.
        if (disconnectIssued && server.m_6846_().m_11314_().isEmpty()) {
            if (allPlayersGoneMs < 0L) allPlayersGoneMs = now;
            if (!haltIssued && now - allPlayersGoneMs >= HALT_AFTER_DISCONNECT_MS) {
                haltIssued = true;
                ObraRia.LOGGER.warn("Looted Content reset network drain complete. Halting server cleanly.");
                server.m_7570_(false);
            }
        } else if (!haltIssued && now >= runtime.forceHaltMs()) {
            haltIssued = true;
            ObraRia.LOGGER.warn("Looted Content reset drain timeout reached. Halting server.");
            server.m_7570_(false);
        }
        return true;
    }

    public static boolean isResetting() {
        return RESETTING != null;
    }

    public static void resetIfPending(MinecraftServer server) {
        Path currentWorld = server.m_129843_(LevelResource.f_78182_).toAbsolutePath().normalize();
        Path serverRoot = currentWorld.getParent();
        Path marker = serverRoot.resolve(MARKER);
        if (!Files.exists(marker)) return;

        try {
            List<String> lines = Files.readAllLines(marker, StandardCharsets.UTF_8);
            Path oldWorld = markerPath(lines, "oldWorld=");
            if (oldWorld == null) {
                // Fall back to the "world=" key.
                oldWorld = markerPath(lines, "world=");
            }
            if (oldWorld != null) {
                oldWorld = oldWorld.toAbsolutePath().normalize();
                // Deletion is refused for the active world and for any path outside the server
                // root, such as /srv/other under root /srv/mc; both are only logged, and the
                // marker is still removed.
                if (oldWorld.equals(currentWorld)) {
                    ObraRia.LOGGER.error("Reset marker points at active world {}; refusing unsafe in-place deletion.", oldWorld);
                } else if (!oldWorld.startsWith(serverRoot)) {
                    ObraRia.LOGGER.error("Reset marker oldWorld {} is outside server root {}; refusing deletion.", oldWorld, serverRoot);
                } else if (Files.exists(oldWorld)) {
                    ObraRia.LOGGER.warn("Deleting inactive pre-reset world {}. Current world is {}", oldWorld, currentWorld);
                    deleteRecursively(oldWorld);
                }
            }
            // Any IOException before this point, including a failed deletion, skips marker removal
            // and the state reset, so the next start retries.
            Files.deleteIfExists(marker);
            BaseRegistry.clearAll();
            TrapRegistry.clearAll();
            RESETTING = null;
            disconnectIssued = false;
            haltIssued = false;
            allPlayersGoneMs = -1L;
            ObraRia.LOGGER.warn("Looted Content full reset cleanup completed. Active world={}", currentWorld);
        } catch (IOException e) {
            ObraRia.LOGGER.error("FULL RESET CLEANUP FAILED. Marker was kept so the next boot will retry.", e);
        }
    }

    /**
     * Returns the first line with the given prefix whose trimmed value is non-blank, as a path;
     * lines with blank values are skipped, and null means none matched.
     */
    private static Path markerPath(List<String> lines, String key) {
        for (String line : lines) {
            if (line.startsWith(key)) {
                String value = line.substring(key.length()).trim();
                if (!value.isEmpty()) return Path.of(value);
            }
        }
        return null;
    }

    /**
     * Tries up to 100 names of the form world_looted_<yyyyMMdd_HHmmss>_<hex>, with an unpadded hex
     * suffix from 0 to ffff; if all exist, falls back to a millisecond-time name without checking
     * it.
     */
    private static String nextLevelName(Path serverRoot) {
        String stamp = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss").format(LocalDateTime.now());
        for (int i = 0; i < 100; i++) {
            String suffix = Integer.toHexString(RANDOM.nextInt(1 << 16));
            String candidate = "world_looted_" + stamp + "_" + suffix;
            if (!Files.exists(serverRoot.resolve(candidate))) return candidate;
        }
        return "world_looted_" + System.currentTimeMillis();
    }

    private static long nextNonZeroSeed() {
        long seed;
        do {
            seed = RANDOM.nextLong();
        } while (seed == 0L);
        return seed;
    }

    /**
     * Every level-seed= and level-name= line is replaced in place and other lines keep their
     * order; missing keys are appended, and a missing file is created with just those two lines.
     */
    private static void updateServerProperties(Path propertiesFile, String levelName, long seed) throws IOException {
        List<String> lines = Files.exists(propertiesFile)
                ? Files.readAllLines(propertiesFile, StandardCharsets.UTF_8)
                : new ArrayList<>();
        List<String> out = new ArrayList<>(lines.size() + 2);
        boolean seedReplaced = false;
        boolean nameReplaced = false;
        for (String line : lines) {
            if (line.startsWith("level-seed=")) {
                out.add("level-seed=" + seed);
                seedReplaced = true;
            } else if (line.startsWith("level-name=")) {
                out.add("level-name=" + levelName);
                nameReplaced = true;
            } else {
                out.add(line);
            }
        }
        if (!seedReplaced) out.add("level-seed=" + seed);
        if (!nameReplaced) out.add("level-name=" + levelName);
        Files.write(propertiesFile, out, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
    }

    private static void deleteRecursively(Path root) throws IOException {
        if (!Files.exists(root)) return;
        // Files are deleted as they are visited and each directory after its contents, so
        // directories are empty when removed; an error while listing a directory is rethrown and
        // aborts the walk.
        Files.walkFileTree(root, new SimpleFileVisitor<>() {
            @Override public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                Files.deleteIfExists(file);
                return FileVisitResult.CONTINUE;
            }
            @Override public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                if (exc != null) throw exc;
                Files.deleteIfExists(dir);
                return FileVisitResult.CONTINUE;
            }
        });
    }
}
