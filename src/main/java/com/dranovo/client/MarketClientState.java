package com.dranovo.client;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;

public final class MarketClientState {
    /**
     * Field order follows an L line: L|id|sellerUuid|seller|item|count|price, where seller and
     * item arrive Base64-encoded.
     */
    public record Listing(int id, UUID sellerId, String seller, String item, int count, long price) {}
    public record Slot(int slot, String item, int count) {}

    private static final List<Listing> LISTINGS = new ArrayList<>();
    private static final List<Slot> SLOTS = new ArrayList<>();
    private static long balance, pending;
    private static UUID self;

    /**
     * Each line is parsed inside its own try, so a bad number or UUID drops only that line. A null
     * payload leaves everything empty and zeroed.
     */
    public static synchronized void update(String payload) {
        LISTINGS.clear();
        SLOTS.clear();
        balance = 0;
        pending = 0;

        if (payload != null) {
            for (String line : payload.split("\\n")) {
                try {
                    String[] parts = line.split("\\|");
                    if (parts.length == 0) {
                        continue;
                    }

                    // Later H lines overwrite earlier ones; "H|500|20" sets balance 500 and
                    // pending 20 and leaves self untouched.
                    if ("H".equals(parts[0]) && parts.length >= 3) {
                        balance = Long.parseLong(parts[1]);
                        pending = Long.parseLong(parts[2]);
                        if (parts.length >= 4) {
                            self = UUID.fromString(parts[3]);
                        }
                    } else if ("L".equals(parts[0]) && parts.length >= 7) {
                        LISTINGS.add(new Listing(
                            Integer.parseInt(parts[1]),
                            UUID.fromString(parts[2]),
                            unb64(parts[3]),
                            unb64(parts[4]),
                            Integer.parseInt(parts[5]),
                            Long.parseLong(parts[6])));
                    } else if ("I".equals(parts[0]) && parts.length >= 4) {
                        SLOTS.add(new Slot(
                            Integer.parseInt(parts[1]),
                            unb64(parts[2]),
                            Integer.parseInt(parts[3])));
                    }
                } catch (Exception ignored) {
                }
            }
        }

        // The refresh runs while the class lock is still held, and any Throwable it raises is
        // swallowed so the update still completes.
        try {
            Minecraft minecraft = Minecraft.m_91087_();
            if (minecraft != null && minecraft.f_91080_ instanceof MarketScreen marketScreen) {
                marketScreen.refresh();
            }
        } catch (Throwable ignored) {
        }
    }

    public static synchronized List<Listing> listings() {
        return new ArrayList<>(LISTINGS);
    }

    public static synchronized List<Slot> slots() {
        return new ArrayList<>(SLOTS);
    }

    public static synchronized long balance() {
        return balance;
    }

    public static synchronized long pending() {
        return pending;
    }

    public static synchronized UUID self() {
        return self;
    }

    /**
     * Uses the URL-safe Base64 alphabet; text that fails to decode is returned unchanged.
     */
    private static String unb64(String s) {
        try {
            return new String(Base64.getUrlDecoder().decode(s), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return s;
        }
    }

    private MarketClientState() {
    }
}
