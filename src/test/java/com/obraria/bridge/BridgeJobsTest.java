/*
 * Runs the mod's bridge client against a BridgeServerStandIn on loopback. Before the tests, that
 * server is started on a free port, the mod config's bridge address is pointed at it, and the mods
 * are reloaded. await ticks the game until a condition holds or 15 seconds pass. The tests cover
 * the heartbeat, queued actions that run in game and are acknowledged with their id and result,
 * and the link commands with a wrong, a right and a reused code. They also check that after the
 * bridge server restarts on the same port the mod sends heartbeats again and a failing action is
 * acked as failed. The third test replaces the static bridge, which stopBridge then stops.
 */
package com.obraria.bridge;

import static com.obraria.TestGame.join;
import static com.obraria.TestGame.line;
import static com.obraria.TestGame.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.obraria.TestGame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.bridge.BridgeServerStandIn;

/** B1: the mod's bridge against the bridge stand-in on a free loopback port. */
class BridgeJobsTest {
    private static BridgeServerStandIn bridge;

    @BeforeAll
    static void startBridgeAndPointTheModAtIt() throws Exception {
        // Port 0 lets the server take a free port; bridge.port() reports the one taken.
        bridge = BridgeServerStandIn.start(0);
        TestGame.start();
        Path toml = TestGame.dir.resolve("config/obraria/common.toml");
        // Rewrites the bridge address in the written config to the local server's port, then
        // reloads so the mod reads it.
        Files.writeString(toml, Files.readString(toml).replace("https://example.invalid", "http://127.0.0.1:" + bridge.port()));
        ModLoader.load(TestGame.dir);
    }

    @AfterAll
    static void stopBridge() {
        bridge.stop();
    }

    /**
     * Checks first, then ticks once and sleeps 5 ms per round, failing the test once 15 seconds
     * have passed.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            TestGame.tick(1);
            Thread.sleep(5);
        }
    }

    @Test
    void bootstrapHeartbeatActionAndLink() throws Exception {
        ServerPlayer admin = join("Admin");
        ServerPlayer bob = join("Bob");
        line("/op Admin");
        // After the first heartbeat, the identity file must hold a non-empty runtimeToken and the
        // heartbeat must list Bob.
        await(() -> bridge.lastHeartbeat() != null);
        JsonObject identity = JsonParser.parseString(Files.readString(TestGame.dir.resolve("config/obraria/server_identity.json"))).getAsJsonObject();
        assertTrue(identity.get("runtimeToken").getAsString().length() > 0);
        assertTrue(bridge.lastHeartbeat().toString().contains("\"name\":\"Bob\""));

        // queue returns the action id that the ack must echo.
        long id = bridge.queue("support_random", "Bob", "advanced");
        await(() -> !bridge.acks().isEmpty());
        JsonObject ack = bridge.acks().get(0);
        assertEquals(id, ack.get("action_id").getAsLong());
        assertTrue(ack.get("success").getAsBoolean());
        assertEquals("advanced", ack.getAsJsonObject("result").get("support_tier").getAsString());
        assertTrue(bob.titles().contains("§b§l지원 도착!"));
        assertTrue(bob.m_150109_().f_35974_.stream().anyMatch(s -> !s.m_41619_()));

        // A wrong code that can't equal the real one, chosen as in the reset test.
        String wrong = bridge.linkCode().equals("000000") ? "000001" : "000000";
        line("Admin: /looted link " + wrong);
        await(() -> said(admin).contains("§c서버 연결 실패: 연결 코드가 올바르지 않습니다."));
        line("Admin: /블랑이연결 " + bridge.linkCode());
        await(() -> said(admin).contains("§a[Looted Content] 블랑이봇 서버 연결이 완료되었습니다."));
        // The code already accepted through /블랑이연결 is refused when reused through /looted link.
        line("Admin: /looted link " + bridge.linkCode());
        await(() -> said(admin).contains("§c서버 연결 실패: 이 연결 코드는 이미 사용되었습니다."));
    }

    @Test
    void eachActionTypeRunsOnTheServerAndIsAcked() throws Exception {
        ServerPlayer carol = join("Carol");
        await(() -> bridge.lastHeartbeat() != null);
        // Acks from earlier tests stay in the list, so counts are taken relative to this size.
        int acked = bridge.acks().size();
        bridge.queue("whitelist_add", "Dora");
        bridge.queue("prank", "Carol", "slowness");
        bridge.queue("prank", "Carol", "monsters");
        bridge.queue("supply_recall_all");
        await(() -> bridge.acks().size() == acked + 4);
        assertTrue(bridge.acks().subList(acked, acked + 4).stream().allMatch(a -> a.get("success").getAsBoolean()));
        PlayerList players = TestGame.server.m_6846_();
        assertTrue(players.isWhiteListed(new GameProfile(PlayerList.offlineId("Dora"), "Dora")));
        assertTrue(carol.hasEffect(MobEffects.f_19597_));
        // The monsters prank must leave at least one Mob near Carol.
        assertTrue(TestGame.server.m_129783_().m_45976_(Mob.class, carol.m_20191_().m_82400_(16)).size() > 0);

        bridge.queue("whitelist_remove", "Dora");
        await(() -> bridge.acks().size() == acked + 5);
        assertFalse(players.isWhiteListed(new GameProfile(PlayerList.offlineId("Dora"), "Dora")));
    }

    @Test
    void aRejectedTokenMakesTheModBootstrapAgainAndAFailedActionIsAckedAsFailed() throws Exception {
        await(() -> bridge.lastHeartbeat() != null);
        int port = bridge.port();
        // The new bridge server on the same port must receive a heartbeat again before the action
        // is queued.
        bridge.stop();
        bridge = BridgeServerStandIn.start(port);
        await(() -> bridge.lastHeartbeat() != null);

        // Nobody is not online, so the action fails and the ack carries success false and the
        // message.
        bridge.queue("prank", "Nobody", "slow");
        await(() -> !bridge.acks().isEmpty());
        JsonObject ack = bridge.acks().get(0);
        assertEquals(false, ack.get("success").getAsBoolean());
        assertEquals("Target player is not online", ack.getAsJsonObject("result").get("message").getAsString());
    }
}
