/*
 * Connects the server to a remote HTTP bridge by polling from the server tick. Until a runtime
 * token is held, each poll posts a bootstrap request. Once it is ready, each poll posts a
 * heartbeat of online players and fetches queued actions. Each action runs on the server through
 * server.execute and is reported back with ack. Any 401 clears the token and sets ready to false,
 * so the next poll bootstraps again. The static identity, ready and bootstrapping fields are
 * shared between the tick path, the async HTTP callbacks and the link-code command.
 */
package com.obraria.bridge;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obraria.ObraRia;
import com.obraria.config.LCConfig;
import com.obraria.supply.SupplyManager;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class BridgeClient {
    /**
     * One shared client serves every request; its connect timeout is separate from the 10-second
     * per-request timeout set in request.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    private static BridgeIdentity identity;
    /**
     * Next value of the m_46467_ counter at which a poll may run; it starts at 0, so the first
     * enabled tick polls at once.
     */
    private static long nextTick;
    /**
     * Volatile because HTTP callbacks write these flags while the server tick reads them.
     */
    private static volatile boolean ready;
    private static volatile boolean bootstrapping;

    private BridgeClient() {}

    public static void tick(MinecraftServer server) {
        if (!LCConfig.BRIDGE_ENABLED.get()) return;
        long now = server.m_129783_().m_46467_();
        if (now < nextTick) return;
        nextTick = now + 100; // 5 seconds
        // identity is loaded lazily on the first enabled poll. ready starts false, so that poll
        // only bootstraps.
        if (identity == null) { identity = BridgeIdentity.load(); ready = false; }
        // A bootstrap poll sends nothing else; heartbeat and pull wait for a later poll after the
        // token arrives.
        if (!ready) { bootstrap(server); return; }
        heartbeat(server);
        pull(server);
    }

    private static String baseUrl() {
        String base = LCConfig.API_URL.get().trim();
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return base;
    }

    private static boolean validBaseUrl() {
        String base = baseUrl().toLowerCase(Locale.ROOT);
        // Compares in lower case, so any scheme casing passes. A base containing "example.invalid"
        // counts as unconfigured.
        return (base.startsWith("http://") || base.startsWith("https://")) && !base.contains("example.invalid");
    }

    private static HttpRequest.Builder request(String path, boolean auth) {
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(baseUrl() + path))
                .timeout(Duration.ofSeconds(10))
                .header("Content-Type", "application/json");
        // The bearer header is added only when auth is requested, an identity exists and
        // identity.hasRuntimeToken() is true.
        if (auth && identity != null && identity.hasRuntimeToken()) {
            builder.header("Authorization", "Bearer " + identity.runtimeToken());
        }
        return builder;
    }

    private static void bootstrap(MinecraftServer server) {
        // Stops overlapping bootstraps: tick and confirmLinkCode can both call this while an
        // earlier request is still in flight.
        if (bootstrapping) return;
        if (!validBaseUrl()) {
            ObraRia.LOGGER.error("Looted Content Bridge URL is not configured. Set [bridge].apiUrl in config/obraria/common.toml to the Blangi Railway public URL.");
            return;
        }
        // The flag is set only after the URL check, so a bad URL is logged again on every poll
        // instead of blocking later attempts.
        bootstrapping = true;
        JsonObject body = new JsonObject();
        body.addProperty("server_uid", identity.serverId);
        body.addProperty("claim_key", identity.claimKey);
        String motd = server.m_129916_();
        // A missing or blank value from m_129916_ falls back to a fixed display name.
        body.addProperty("display_name", motd == null || motd.isBlank() ? "Looted Content Server" : motd);
        body.addProperty("address", "minecraft-server:" + server.m_7010_());
        body.addProperty("mod_version", "1.0.0 r6");
        HttpRequest req = request("/api/v1/bridge/bootstrap", false).POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
        HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString()).whenComplete((response, error) -> {
            // Cleared before the result is inspected, so any failure allows a retry on the next
            // poll, 100 counter steps later.
            bootstrapping = false;
            if (error != null) { ObraRia.LOGGER.error("Blangi Bridge bootstrap request failed: {}", error.toString()); return; }
            if (response.statusCode() != 200) { ObraRia.LOGGER.error("Blangi Bridge bootstrap failed: HTTP {} {}", response.statusCode(), response.body()); return; }
            try {
                JsonObject json = JsonParser.parseString(response.body()).getAsJsonObject();
                // A 200 reply without runtime_token makes get return null. The resulting exception
                // is caught and logged, and ready stays false.
                String runtimeToken = json.get("runtime_token").getAsString();
                identity.updateRuntimeToken(runtimeToken);
                // ready is set only after the token is stored, so the next poll's authorized
                // requests carry it.
                ready = true;
                ObraRia.LOGGER.info("Blangi Bridge bootstrap complete. Ready for 6-digit Discord link code confirmation.");
            } catch (Exception ex) { ObraRia.LOGGER.error("Could not parse Blangi Bridge bootstrap response", ex); }
        });
    }

    private static void heartbeat(MinecraftServer server) {
        JsonObject body = new JsonObject();
        JsonArray players = new JsonArray();
        // Each player from m_11314_ contributes its UUID string and the getName() of its m_36316_
        // profile.
        server.m_6846_().m_11314_().forEach(player -> {
            JsonObject item = new JsonObject();
            item.addProperty("uuid", player.m_20148_().toString());
            item.addProperty("name", player.m_36316_().getName());
            players.add(item);
        });
        body.add("online_players", players);
        body.addProperty("mod_version", "1.0.0 r6");
        sendAuthorized(request("/api/v1/bridge/heartbeat", true).POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), "heartbeat");
    }

    private static void pull(MinecraftServer server) {
        try {
            HTTP.sendAsync(request("/api/v1/bridge/actions?limit=20", true).GET().build(), HttpResponse.BodyHandlers.ofString())
                    .whenComplete((response, error) -> {
                if (error != null) { ObraRia.LOGGER.warn("Blangi Bridge action poll failed: {}", error.toString()); return; }
                // A 401 from the poll drops the token the same way sendAuthorized does, forcing a
                // new bootstrap on the next poll.
                if (response.statusCode() == 401) { invalidateRuntimeToken("actions"); return; }
                if (response.statusCode() != 200) { ObraRia.LOGGER.warn("Blangi Bridge action poll HTTP {}: {}", response.statusCode(), response.body()); return; }
                try {
                    JsonObject root = JsonParser.parseString(response.body()).getAsJsonObject();
                    JsonArray actions = root.getAsJsonArray("actions");
                    // A missing or empty "actions" array ends the poll quietly with nothing to
                    // ack.
                    if (actions == null || actions.isEmpty()) return;
                    // The whole batch is handed to server.execute, so commands and player lookups
                    // run there rather than on the HTTP callback thread.
                    server.execute(() -> actions.forEach(element -> execute(server, element.getAsJsonObject())));
                } catch (Exception ex) { ObraRia.LOGGER.error("Could not parse Blangi Bridge actions", ex); }
            });
        } catch (Exception ex) { ObraRia.LOGGER.warn("Blangi Bridge action poll could not start: {}", ex.toString()); }
    }

    private static void execute(MinecraftServer server, JsonObject action) {
        // id and action_type are read before the try, so they are not covered by the failure ack
        // below.
        long id = action.get("id").getAsLong();
        String type = action.get("action_type").getAsString();
        String targetName = optionalString(action, "target_name");
        // A payload that is absent or not an object becomes an empty object, so payload lookups
        // return "".
        JsonObject payload = action.has("payload") && action.get("payload").isJsonObject() ? action.getAsJsonObject("payload") : new JsonObject();
        JsonObject result = new JsonObject();
        try {
            switch (type) {
                case "whitelist_add" -> {
                    // The name is checked before it is concatenated into the command text, so it
                    // cannot add arguments or name a selector.
                    requirePlayerName(targetName);
                    server.m_129892_().m_230957_(server.m_129893_(), "whitelist add " + targetName);
                    ServerPlayer online = server.m_6846_().m_11255_(targetName);
                    // mc_uuid is reported only when the named player is online at that moment.
                    if (online != null) result.addProperty("mc_uuid", online.m_20148_().toString());
                    result.addProperty("message", "whitelist added");
                }
                case "whitelist_remove" -> {
                    requirePlayerName(targetName);
                    server.m_129892_().m_230957_(server.m_129893_(), "whitelist remove " + targetName);
                    result.addProperty("message", "whitelist removed");
                }
                case "support_random" -> {
                    // Only presence is checked here, because the give command in applySupport uses
                    // the online player's profile name, not targetName.
                    requireTarget(targetName);
                    ServerPlayer player = server.m_6846_().m_11255_(targetName);
                    if (player == null) throw new IllegalStateException("Target player is not online");
                    String tier = optionalString(payload, "tier"); applySupport(server, player, tier);
                    showSupportUi(player, tier);
                    // The reported tier is normalized. For example, a payload tier "ADVANCED"
                    // matches no case exactly, so "basic" is reported and the basic pool is used.
                    result.addProperty("support_tier", normalizeSupportTier(tier)); result.addProperty("message", "support delivered: " + normalizeSupportTier(tier));
                }
                case "prank" -> {
                    requireTarget(targetName);
                    ServerPlayer player = server.m_6846_().m_11255_(targetName);
                    if (player == null) throw new IllegalStateException("Target player is not online");
                    String effect = optionalString(payload, "effect");
                    // The effect string returned by PrankExecutor.apply is what gets reported, not
                    // the requested one.
                    String resolvedEffect = PrankExecutor.apply(player, effect);
                    result.addProperty("resolved_effect", resolvedEffect);
                    result.addProperty("message", "prank applied: " + resolvedEffect);
                }
                case "supply_recall_all" -> {
                    // Needs no target; the three counts come straight from the returned
                    // RecallResult.
                    SupplyManager.RecallResult recall = SupplyManager.recallAll(server);
                    result.addProperty("crates_removed", recall.cratesRemoved());
                    result.addProperty("drops_removed", recall.dropsRemoved());
                    result.addProperty("openings_cancelled", recall.openingsCancelled());
                    result.addProperty("cycle_reset", true);
                    result.addProperty("message", "all active supplies recalled and cycle reset");
                }
                // Unknown types throw inside the try, so the server still receives a failed ack
                // naming the type.
                default -> throw new IllegalArgumentException("Unsupported action type: " + type);
            }
            ack(id, true, result);
        } catch (Exception ex) {
            // Exceptions without a message are reported by simple class name, e.g.
            // "NullPointerException".
            result.addProperty("message", ex.getMessage() == null ? ex.getClass().getSimpleName() : ex.getMessage());
            ack(id, false, result);
        }
    }

    private static String normalizeSupportTier(String tier) {
        // Matching is exact and case-sensitive; null, "" and any other text map to "basic".
        return "emergency".equals(tier) ? "emergency" : ("advanced".equals(tier) ? "advanced" : "basic");
    }

    private static void showSupportUi(ServerPlayer player, String tier) {
        String normalized = normalizeSupportTier(tier);
        // The subtitle shows the label chosen from the normalized tier, and the title is the same
        // for every tier.
        String label = switch (normalized) { case "advanced" -> "고급 지원"; case "emergency" -> "긴급 지원"; default -> "일반 지원"; };
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§b§l지원 도착!")));
        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_("§f지원 종류: §b" + label)));
    }

    private static void applySupport(MinecraftServer server, ServerPlayer player, String tier) {
        String[][] basic = {{"minecraft:bread", "8"}, {"minecraft:cooked_beef", "6"}, {"minecraft:torch", "16"}, {"minecraft:iron_ingot", "4"}, {"minecraft:arrow", "16"}};
        String[][] advanced = {{"minecraft:golden_apple", "2"}, {"minecraft:iron_ingot", "10"}, {"minecraft:diamond", "2"}, {"minecraft:ender_pearl", "4"}, {"minecraft:experience_bottle", "12"}};
        String[][] emergency = {{"minecraft:golden_apple", "5"}, {"minecraft:diamond", "5"}, {"minecraft:ender_pearl", "8"}, {"minecraft:totem_of_undying", "1"}, {"minecraft:experience_bottle", "24"}};
        // Uses the same exact comparisons as normalizeSupportTier, so the pool always matches the
        // reported tier.
        String[][] pool = "emergency".equals(tier) ? emergency : ("advanced".equals(tier) ? advanced : basic);
        // One entry is drawn uniformly from the five in the pool. For example, tier "advanced"
        // with index 2 gives two minecraft:diamond.
        String[] chosen = pool[ThreadLocalRandom.current().nextInt(pool.length)];
        // The name comes from the player's m_36316_ profile, and the count is the entry's second
        // string, passed unchanged into the give command.
        server.m_129892_().m_230957_(server.m_129893_(), "give " + player.m_36316_().getName() + " " + chosen[0] + " " + chosen[1]);
    }


    private static void ack(long actionId, boolean success, JsonObject result) {
        JsonObject body = new JsonObject();
        body.addProperty("action_id", actionId);
        body.addProperty("success", success);
        // A null result is replaced by an empty object, so the body always carries a "result"
        // object.
        body.add("result", result == null ? new JsonObject() : result);
        sendAuthorized(request("/api/v1/bridge/ack", true).POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), "ack");
    }

    /**
     * Fire-and-forget: nothing is returned, 2xx replies are accepted silently, 401 drops the
     * token, and other statuses and failures are only logged.
     */
    private static void sendAuthorized(HttpRequest request, String operation) {
        try {
            HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString()).whenComplete((response, error) -> {
                if (error != null) ObraRia.LOGGER.warn("Blangi Bridge {} failed: {}", operation, error.toString());
                else if (response.statusCode() == 401) invalidateRuntimeToken(operation);
                else if (response.statusCode() < 200 || response.statusCode() >= 300) ObraRia.LOGGER.warn("Blangi Bridge {} HTTP {}: {}", operation, response.statusCode(), response.body());
            });
        } catch (Exception ex) { ObraRia.LOGGER.warn("Blangi Bridge {} could not start: {}", operation, ex.toString()); }
    }

    /**
     * Synchronized so that concurrent 401 callbacks from heartbeat, ack, poll and link-confirm run
     * one at a time. Storing "" makes the bootstrap path run on the next poll.
     */
    private static synchronized void invalidateRuntimeToken(String source) {
        ready = false; if (identity != null) identity.updateRuntimeToken("");
        ObraRia.LOGGER.warn("Blangi Bridge runtime token was rejected during {}. Re-bootstrap will be attempted.", source);
    }

    public static int confirmLinkCode(MinecraftServer server, CommandSourceStack source, String rawCode) {
        String code = rawCode == null ? "" : rawCode.trim();
        // After trimming, the code must be exactly six digits. For example, " 123456 " passes,
        // while "12345" and "12a456" are rejected.
        if (!code.matches("\\d{6}")) {
            source.m_81352_(Component.m_237113_("§c연결 코드는 숫자 6자리여야 합니다."));
            return 0;
        }
        if (!LCConfig.BRIDGE_ENABLED.get()) {
            source.m_81352_(Component.m_237113_("§cLooted Content Bridge가 비활성화되어 있습니다."));
            return 0;
        }
        if (!validBaseUrl()) {
            source.m_81352_(Component.m_237113_("§cBridge apiUrl이 설정되지 않았습니다. config/obraria/common.toml을 확인하세요."));
            return 0;
        }
        if (identity == null) { identity = BridgeIdentity.load(); ready = false; }
        // When not ready, this starts a bootstrap (or does nothing if one is running) and asks the
        // user to retry rather than waiting.
        if (!ready || !identity.hasRuntimeToken()) {
            bootstrap(server);
            source.m_81352_(Component.m_237113_("§eRailway Bridge 연결을 준비 중입니다. 콘솔에 bootstrap complete가 뜬 뒤 5초 후 다시 실행하세요."));
            return 0;
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        // The progress message is sent before the request starts; the final outcome arrives later
        // through the callbacks.
        source.m_288197_(() -> Component.m_237113_("§e블랑이봇 6자리 연결 코드를 확인 중입니다..."), false);
        try {
            HTTP.sendAsync(request("/api/v1/bridge/link/confirm", true)
                            .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(),
                            HttpResponse.BodyHandlers.ofString())
                    .whenComplete((response, error) -> {
                if (error != null) {
                    // Every callback reply goes through server.execute, so messages reach the
                    // source from the server thread.
                    server.execute(() -> source.m_81352_(Component.m_237113_("§c블랑이봇 연결 요청 실패: " + error.getMessage())));
                    return;
                }
                if (response.statusCode() == 401) {
                    // A 401 here drops the token as well, so the retry the user is asked for
                    // follows a fresh bootstrap.
                    invalidateRuntimeToken("link-confirm");
                    server.execute(() -> source.m_81352_(Component.m_237113_("§cBridge 인증이 갱신되었습니다. 5초 후 같은 명령을 다시 실행하세요.")));
                    return;
                }
                if (response.statusCode() != 200) {
                    String reason = apiError(response.body());
                    server.execute(() -> source.m_81352_(Component.m_237113_("§c서버 연결 실패: " + reason)));
                    return;
                }
                try {
                    JsonObject json = JsonParser.parseString(response.body()).getAsJsonObject();
                    String guildName = optionalString(json, "guild_name");
                    String serverName = optionalString(json, "display_name");
                    // transferred is false when the field is absent.
                    boolean transferred = json.has("transferred") && json.get("transferred").getAsBoolean();
                    server.execute(() -> {
                        source.m_288197_(() -> Component.m_237113_("§a[Looted Content] 블랑이봇 서버 연결이 완료되었습니다."), true);
                        // A blank guild_name falls back to a generic completion text, and a blank
                        // display_name skips its line.
                        source.m_288197_(() -> Component.m_237113_("§7Discord: " + (guildName.isBlank() ? "연결 완료" : guildName)), false);
                        if (!serverName.isBlank()) source.m_288197_(() -> Component.m_237113_("§7Minecraft 표시명: " + serverName), false);
                        if (transferred) source.m_288197_(() -> Component.m_237113_("§e기존 Discord 연동에서 새 서버로 안전하게 이전되었습니다."), false);
                    });
                } catch (Exception ex) {
                    server.execute(() -> source.m_81352_(Component.m_237113_("§c연결 응답을 해석하지 못했습니다: " + ex.getMessage())));
                }
            });
            // 1 means only that the request started; failures after this point are reported by
            // message, not by the return value.
            return 1;
        } catch (Exception ex) {
            source.m_81352_(Component.m_237113_("§c연결 요청을 시작하지 못했습니다: " + ex.getMessage()));
            return 0;
        }
    }

    private static String apiError(String body) {
        try {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            // A "detail" field is preferred. For example, {"detail":"expired"} yields "expired",
            // and {"detail":{"a":1}} yields that object's JSON text.
            if (json.has("detail")) {
                JsonElement detail = json.get("detail");
                return detail.isJsonPrimitive() ? detail.getAsString() : detail.toString();
            }
        } catch (Exception ignored) { }
        // Bodies that are not JSON objects or have no detail are returned raw, and a null or blank
        // body becomes a fixed HTTP error text.
        return body == null || body.isBlank() ? "HTTP 오류" : body;
    }

    private static String optionalString(JsonObject object, String name) {
        JsonElement value = object.get(name);
        // Missing fields and JSON null both become "", so callers test with isBlank instead of
        // null checks.
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static void requireTarget(String targetName) {
        // Blank names fail like missing ones, and the execute catch turns them into a failed ack.
        if (targetName == null || targetName.isBlank()) throw new IllegalArgumentException("Missing target_name");
    }

    private static void requirePlayerName(String targetName) {
        requireTarget(targetName);
        // A leading "@" is rejected, as are any whitespace or control characters; for example,
        // "Steve Alex" fails, so the name stays a single command argument.
        if (targetName.startsWith("@")) throw new IllegalArgumentException("Invalid target_name");
        for (int i = 0; i < targetName.length(); i++) {
            char c = targetName.charAt(i);
            if (Character.isWhitespace(c) || Character.isISOControl(c)) throw new IllegalArgumentException("Invalid target_name");
        }
    }
}
