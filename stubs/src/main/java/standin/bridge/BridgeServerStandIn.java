// Stand-in for the remote bot service's bridge API that BridgeClient talks to, written from
// BridgeClient's requests; not that service. It serves its endpoints on 127.0.0.1.
package standin.bridge;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Endpoints under /api/v1/bridge/: bootstrap (issues a runtime_token), heartbeat, actions?limit=N
 * (queued actions, each served once), ack (printed and kept), link/confirm (only the 6-digit code
 * printed at start, once). Every endpoint but bootstrap needs "Authorization: Bearer <token>".
 * Run: java standin.bridge.BridgeServerStandIn [port]  (0 or none = any free port).
 */
public final class BridgeServerStandIn {
    private static final String BASE = "/api/v1/bridge/";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    private final String linkCode = String.format("%06d", RANDOM.nextInt(1_000_000));
    /** runtime token -> the bootstrap body of the server it was issued to. */
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Deque<JsonObject> actions = new ArrayDeque<>();
    private final List<JsonObject> acks = new ArrayList<>();
    private JsonObject lastHeartbeat;
    private boolean linked;
    private long nextActionId = 1;

    private BridgeServerStandIn(HttpServer http) {
        this.http = http;
    }

    public static BridgeServerStandIn start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BridgeServerStandIn bridge = new BridgeServerStandIn(http);
        http.createContext(BASE, bridge::handle);
        http.start();
        return bridge;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String linkCode() {
        return linkCode;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Queues one action from console words: whitelist_add NAME, whitelist_remove NAME,
     * support_random NAME TIER, prank NAME EFFECT, supply_recall_all. Returns its id.
     */
    public synchronized long queue(String... words) {
        String type = words.length > 0 ? words[0] : "";
        int needed = switch (type) {
            case "whitelist_add", "whitelist_remove" -> 2;
            case "support_random", "prank" -> 3;
            case "supply_recall_all" -> 1;
            default -> throw new IllegalArgumentException("unknown action: " + type);
        };
        if (words.length != needed) throw new IllegalArgumentException("usage: " + type + (needed > 1 ? " <name>" : "")
                + (needed > 2 ? (type.equals("prank") ? " <effect>" : " <tier>") : ""));
        JsonObject action = new JsonObject();
        action.addProperty("id", nextActionId++);
        action.addProperty("action_type", type);
        if (needed > 1) action.addProperty("target_name", words[1]);
        JsonObject payload = new JsonObject();
        if (needed > 2) payload.addProperty(type.equals("prank") ? "effect" : "tier", words[2]);
        action.add("payload", payload);
        actions.add(action);
        return action.get("id").getAsLong();
    }

    public synchronized List<JsonObject> acks() {
        return new ArrayList<>(acks);
    }

    public synchronized JsonObject lastHeartbeat() {
        return lastHeartbeat;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            route(ex);
        }
    }

    private void route(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(BASE.length());
            String method = ex.getRequestMethod();
            if (path.equals("bootstrap") && method.equals("POST")) {
                reply(ex, bootstrap(readJson(ex)));
                return;
            }
            JsonObject server;
            synchronized (this) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                server = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
            }
            if (server == null) {
                reply(ex, 401, detail("invalid or missing runtime token"));
                return;
            }
            switch (method + " " + path) {
                case "POST heartbeat" -> reply(ex, heartbeat(readJson(ex)));
                case "GET actions" -> reply(ex, poll(limit(ex.getRequestURI().getQuery())));
                case "POST ack" -> reply(ex, ack(readJson(ex)));
                case "POST link/confirm" -> {
                    JsonObject answer = confirm(readJson(ex), server);
                    reply(ex, answer.has("detail") ? 400 : 200, answer);
                }
                default -> reply(ex, 404, detail("not found: " + method + " " + path));
            }
        } catch (RuntimeException e) {
            reply(ex, 400, detail("bad request: " + e.getMessage()));
        }
    }

    private synchronized JsonObject bootstrap(JsonObject body) {
        if (!body.has("server_uid") || !body.has("claim_key")) throw new IllegalArgumentException("server_uid and claim_key are required");
        String uid = body.get("server_uid").getAsString();
        tokens.values().removeIf(old -> old.get("server_uid").getAsString().equals(uid));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, body);
        System.out.println("[bridge] bootstrap from " + uid + " (" + body.get("display_name") + "), token issued");
        JsonObject answer = new JsonObject();
        answer.addProperty("runtime_token", token);
        return answer;
    }

    private synchronized JsonObject heartbeat(JsonObject body) {
        if (lastHeartbeat == null) System.out.println("[bridge] first heartbeat: " + body.get("online_players"));
        lastHeartbeat = body;
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", true);
        return answer;
    }

    private synchronized JsonObject poll(int limit) {
        JsonArray out = new JsonArray();
        while (out.size() < limit && !actions.isEmpty()) out.add(actions.poll());
        JsonObject answer = new JsonObject();
        answer.add("actions", out);
        return answer;
    }

    private synchronized JsonObject ack(JsonObject body) {
        acks.add(body);
        System.out.println("[bridge] ack " + body);
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", true);
        return answer;
    }

    private synchronized JsonObject confirm(JsonObject body, JsonObject server) {
        String code = body.has("code") ? body.get("code").getAsString() : "";
        if (linked) return detail("이 연결 코드는 이미 사용되었습니다.");
        if (!code.equals(linkCode)) return detail("연결 코드가 올바르지 않습니다.");
        linked = true;
        System.out.println("[bridge] linked " + server.get("server_uid").getAsString() + " with code " + code);
        JsonObject answer = new JsonObject();
        answer.addProperty("guild_name", "Stand-in Guild");
        answer.addProperty("display_name", server.has("display_name") ? server.get("display_name").getAsString() : "");
        answer.addProperty("transferred", false);
        return answer;
    }

    private static int limit(String query) {
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("limit=")) return Math.max(1, Math.min(100, Integer.parseInt(part.substring(6))));
            }
        }
        return 20;
    }

    private static JsonObject readJson(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static JsonObject detail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("detail", message);
        return answer;
    }

    private static void reply(HttpExchange ex, JsonObject body) throws IOException {
        reply(ex, 200, body);
    }

    private static void reply(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        BridgeServerStandIn bridge = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[bridge] stand-in listening on http://127.0.0.1:" + bridge.port()
                + "  (set [bridge] apiUrl in config/obraria/common.toml to this)");
        System.out.println("[bridge] link code: " + bridge.linkCode());
        System.out.println("[bridge] console: whitelist_add <name> | whitelist_remove <name> | support_random <name> <tier>"
                + " | prank <name> <effect> | supply_recall_all | stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("stop")) break;
            try {
                System.out.println("[bridge] queued action " + bridge.queue(line.split("\\s+")));
            } catch (IllegalArgumentException e) {
                System.out.println("[bridge] " + e.getMessage());
            }
        }
        bridge.stop();
    }
}
