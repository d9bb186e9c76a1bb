/*
 * Runs the two-step reset through console lines. /초기화 sends the admin a six-digit code, and a
 * wrong /초기화 확인 is refused and spends that code. After a fresh code is confirmed,
 * server.properties gets a new world name and seed, a pending-reset marker is written, and the
 * server stops with its players disconnected. After TestGame.restart the marker and the old world
 * folder are gone, the new world folder exists, and commands work again.
 */
package com.obraria.admin;

import static com.obraria.TestGame.join;
import static com.obraria.TestGame.line;
import static com.obraria.TestGame.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obraria.TestGame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** A1: /초기화 gives a code, /초기화 확인 resets the server, and the next start drops the old world. */
class ServerResetJobsTest {
    /**
     * Returns the code from the last "/초기화 확인 NNNNNN " the player was shown, or null if none, so
     * an older code from an earlier request is never used.
     */
    private static String code(ServerPlayer player) {
        Matcher m = Pattern.compile("/초기화 확인 (\\d{6}) ").matcher(said(player));
        String last = null;
        while (m.find()) last = m.group(1);
        return last;
    }

    @Test
    void confirmedResetHaltsAndTheNextStartDeletesTheOldWorld() throws Exception {
        ServerPlayer admin = join("Admin");
        ServerPlayer bob = join("Bob");
        line("/op Admin");
        Path dir = TestGame.dir;
        Path oldWorld = dir.resolve("world");
        assertTrue(Files.isDirectory(oldWorld));

        line("Admin: /초기화");
        String code = code(admin);
        // Picks a code that can't equal the real one: 000001 if the real code is 000000, else
        // 000000.
        line("Admin: /초기화 확인 " + (code.equals("000000") ? "000001" : "000000"));
        // Split with limit -1 keeps trailing empty pieces, so the piece count minus one is how
        // often the refusal message appears; one so far.
        assertEquals(1, said(admin).split("코드가 만료되었거나 일치하지 않습니다", -1).length - 1);
        line("Admin: /초기화 확인 " + code);
        assertEquals(2, said(admin).split("코드가 만료되었거나 일치하지 않습니다", -1).length - 1, "a code is good for one try");
        assertFalse(Files.exists(dir.resolve(".obraria-reset.pending")));

        line("Admin: /초기화");
        line("Admin: /초기화 확인 " + code(admin));
        Properties props = new Properties();
        try (var in = Files.newBufferedReader(dir.resolve("server.properties"))) {
            props.load(in);
        }
        String newWorld = props.getProperty("level-name");
        assertTrue(newWorld.startsWith("world_looted_"), newWorld);
        assertNotEquals(0L, Long.parseLong(props.getProperty("level-seed")));
        assertTrue(Files.readString(dir.resolve(".obraria-reset.pending")).contains("oldWorld=" + oldWorld.toAbsolutePath()));

        // The stop is awaited by ticking for up to 10 seconds rather than checked at once.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!TestGame.server.isStopped() && System.currentTimeMillis() < deadline) {
            TestGame.tick(1);
            Thread.sleep(20);
        }
        assertTrue(TestGame.server.isStopped());
        assertEquals("서버 초기화 중입니다. 새 맵 생성 후 다시 접속해 주세요.", bob.f_8906_.disconnectReason().getString());
        assertTrue(admin.f_8906_.isDisconnected());

        TestGame.restart();
        assertFalse(Files.exists(oldWorld));
        assertFalse(Files.exists(dir.resolve(".obraria-reset.pending")));
        assertTrue(Files.isDirectory(dir.resolve(newWorld)));
        line("Admin: /코인 확인");
        assertTrue(said(join("Admin")).contains("보유 코인"));
    }
}
