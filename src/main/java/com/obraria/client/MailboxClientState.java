/*
 * Turns mailbox payloads into a static list of Mail records, an admin flag and a notice, then
 * opens or refreshes MailboxScreen. Payloads without the MBX1| prefix go to MarketClientState
 * instead. route and every reader lock on the class, so a reader never sees a half-parsed list,
 * and mails hands out a copy.
 */
package com.obraria.client;

import com.dranovo.client.MarketClientState;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class MailboxClientState {
    public record Mail(int id, String type, String status, long created, long amount, long grantQty,
                       long reclaimQty, String sender, String grantBy, String reclaimBy,
                       String title, String action, String message) {}

    private static final List<Mail> MAILS = new ArrayList<>();
    private static boolean admin;
    private static String notice = "";

    public static void acceptPayload(String payload) {
        if (!route(payload)) MarketClientState.update(payload);
    }

    public static synchronized boolean route(String payload) {
        if (payload == null || !payload.startsWith("MBX1|")) return false;
        // State is cleared first, so a payload that throws part-way keeps only the rows parsed
        // before the failure; the screen is still opened and true is still returned.
        MAILS.clear(); notice = "";
        try {
            String[] rows = payload.split("\\n");
            // The header is split into at most 4 parts: head[1] equal to "1" sets admin, and
            // head[3] holds the Base64 notice.
            String[] head = rows[0].split("\\|", 4);
            admin = head.length > 1 && "1".equals(head[1]);
            if (head.length > 3) notice = unb64(head[3]);
            for (int i = 1; i < rows.length; i++) {
                // A row needs the marker M, an int id, type, status, four longs and six Base64
                // text fields. The limit of 14 keeps any extra pipes inside the last field, and
                // shorter rows are skipped.
                String[] f = rows[i].split("\\|", 14);
                if (f.length < 14 || !"M".equals(f[0])) continue;
                MAILS.add(new Mail(Integer.parseInt(f[1]), f[2], f[3], Long.parseLong(f[4]),
                        Long.parseLong(f[5]), Long.parseLong(f[6]), Long.parseLong(f[7]),
                        unb64(f[8]), unb64(f[9]), unb64(f[10]), unb64(f[11]),
                        unb64(f[12]), unb64(f[13])));
            }
        } catch (Exception ignored) {}
        Minecraft mc = Minecraft.m_91087_();
        Screen current = mc.f_91080_;
        // An open mailbox is refreshed in place, keeping its page, filter and selection; otherwise
        // a new one opens with the current screen as its parent.
        if (current instanceof MailboxScreen m) m.refresh();
        else mc.m_91152_(new MailboxScreen(current));
        return true;
    }

    public static synchronized List<Mail> mails() { return List.copyOf(MAILS); }
    public static synchronized boolean admin() { return admin; }
    public static synchronized String notice() { return notice; }
    /**
     * Decodes URL-safe Base64 as UTF-8, and any decoding failure shows "?" instead of aborting the
     * row.
     */
    private static String unb64(String s) {
        try { return new String(Base64.getUrlDecoder().decode(s), StandardCharsets.UTF_8); }
        catch (Exception e) { return "?"; }
    }
    private MailboxClientState() {}
}
