/*
 * Loads or creates this server's identity record in a JSON file under the Forge config directory,
 * and writes the record back after every load and every token change. load reads serverId,
 * claimKey and runtimeToken from the file. A missing claim key is filled from an older claim.key
 * file or a fresh random value, and a new UUID and key are made when no file exists. Only the
 * runtime token can change after construction: the field is volatile for lock-free reads, and its
 * writer and persist are synchronized.
 */
package com.obraria.bridge;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Server identity kept in config/obraria/server_identity.json: a fixed serverId, a claim key
 * and a replaceable runtime token.
 */
public final class BridgeIdentity {
    public final String serverId;
    public final String claimKey;
    private volatile String runtimeToken;

    private BridgeIdentity(String serverId, String claimKey, String runtimeToken) {
        this.serverId = serverId;
        this.claimKey = claimKey;
        // Null becomes empty here, so the field starts non-null and persist writes a string rather
        // than a JSON null.
        this.runtimeToken = runtimeToken == null ? "" : runtimeToken;
    }

    public String runtimeToken() {
        return runtimeToken;
    }

    /**
     * A token made only of whitespace counts as absent, just like an empty one.
     */
    public boolean hasRuntimeToken() {
        return runtimeToken != null && !runtimeToken.isBlank();
    }

    public static BridgeIdentity load() {
        try {
            Path dir = FMLPaths.CONFIGDIR.get().resolve("obraria");
            Files.createDirectories(dir);
            Path identityFile = dir.resolve("server_identity.json");
            Path legacyClaimFile = dir.resolve("claim.key");
            if (Files.exists(identityFile)) {
                JsonObject obj = JsonParser.parseString(Files.readString(identityFile)).getAsJsonObject();
                String claim;
                // An absent or blank claim key falls back first to the legacy file, then to a new
                // random value; persist below stores the chosen key in the JSON, so later loads
                // take the first branch.
                if (obj.has("claimKey") && !obj.get("claimKey").getAsString().isBlank()) {
                    claim = obj.get("claimKey").getAsString();
                } else if (Files.exists(legacyClaimFile)) {
                    claim = Files.readString(legacyClaimFile).trim();
                } else {
                    claim = random(32);
                }
                String runtime = obj.has("runtimeToken") ? obj.get("runtimeToken").getAsString() : "";
                // serverId has no fallback: if the file lacks it, get returns null and the
                // resulting exception is rethrown by load as a RuntimeException.
                BridgeIdentity id = new BridgeIdentity(obj.get("serverId").getAsString(), claim, runtime);
                // Rewriting at once moves a legacy or newly generated claim key into the JSON file
                // and normalizes its layout.
                id.persist();
                return id;
            }
            BridgeIdentity id = new BridgeIdentity(UUID.randomUUID().toString(), random(32), "");
            id.persist();
            return id;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public synchronized void updateRuntimeToken(String token) {
        // Surrounding whitespace is trimmed before storing, and null clears the token; the file is
        // rewritten immediately, and a write failure surfaces as a RuntimeException after the
        // field has already changed.
        runtimeToken = token == null ? "" : token.trim();
        try {
            persist();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private synchronized void persist() throws Exception {
        Path dir = FMLPaths.CONFIGDIR.get().resolve("obraria");
        Files.createDirectories(dir);
        JsonObject obj = new JsonObject();
        obj.addProperty("serverId", serverId);
        obj.addProperty("runtimeToken", runtimeToken == null ? "" : runtimeToken);
        obj.addProperty("claimKey", claimKey);
        // The whole file is replaced on each call with all three fields, so the file always
        // mirrors the current in-memory values.
        Files.writeString(dir.resolve("server_identity.json"), new GsonBuilder().setPrettyPrinting().create().toJson(obj));
    }

    private static String random(int n) {
        byte[] bytes = new byte[n];
        new SecureRandom().nextBytes(bytes);
        // 32 random bytes encode to 43 URL-safe Base64 characters when padding is dropped (256
        // bits / 6 bits per character, rounded up).
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
