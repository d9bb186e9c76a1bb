/*
 * Keeps a per-player mailbox as a list of compound entries inside the player's PlayerData tag,
 * capped at 200 entries. Entries come from addItem and addCoin, from two legacy tag keys drained
 * by migrate, and from notice and report log files imported when the mailbox opens. Client text
 * commands reach handle, which dispatches to claim, read, delete, claim-all or clear and then
 * always sends a fresh text snapshot through sync. Each entry gets a per-player numeric id and
 * starts PENDING, then moves to CLAIMED or READ. Most entry points call migrate first, so legacy
 * mail counts toward the cap.
 */
package com.obraria.patch;

import com.obraria.data.PlayerData;
import com.dranovo.market.MarketService;
import com.dranovo.network.MarketNetwork;
import com.dranovo.network.MarketStatePacket;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

/** Server-side Mailbox service for the Market/Mailbox GUI. */
public final class MailboxGuiService {
    /**
     * Tag keys for the current list, the id counter, the two legacy stores, and how many lines of
     * each log file this player has already imported.
     */
    private static final String K_LIST = "lcMailboxV2";
    private static final String K_NEXT = "lcMailboxNextId";
    private static final String K_OLD_ITEMS = "lcMailItems";
    private static final String K_OLD_COINS = "lcMailCoins";
    private static final String K_NOTICE_INDEX = "lcNoticeIndex";
    private static final String K_REPORT_INDEX = "lcReportIndex";
    /**
     * Adds past this count are refused (items), parked in the legacy coin key (coins), or left in
     * the legacy list or log file for a later call.
     */
    private static final int CAP = 200;
    private static final Path NOTICE_FILE = Path.of("config", "obraria-notices.log");
    private static final Path REPORT_FILE = Path.of("config", "obraria-reports.log");
    /**
     * Used only by formatTime.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.of("Asia/Seoul"));

    private MailboxGuiService() {}

    /**
     * Callers change the returned list directly, so their adds and removes stay in the player tag.
     * Type 10 selects compound elements.
     */
    private static ListTag list(Player p) {
        CompoundTag t = PlayerData.tag(p);
        if (!t.m_128441_(K_LIST)) t.m_128365_(K_LIST, new ListTag());
        return t.m_128437_(K_LIST, 10);
    }
    /**
     * A missing or non-positive counter still yields id 1: a stored 0 returns 1 and stores 2. Ids
     * only grow, so deleted ids are not handed out again.
     */
    private static int nextId(Player p) { CompoundTag t = PlayerData.tag(p); int id = Math.max(1, t.m_128451_(K_NEXT)); t.m_128405_(K_NEXT, id + 1); return id; }
    /**
     * Only the entry count is checked; the stack's contents and the amount do not affect the
     * result beyond the null and positive checks.
     */
    public static boolean canReceive(Inventory inventory, ItemStack stack, int amount) {
        if (inventory == null || inventory.f_35978_ == null || stack == null || amount <= 0) return false;
        migrate(inventory.f_35978_);
        return list(inventory.f_35978_).size() < CAP;
    }
    /**
     * Unlike addCoin, a full mailbox makes this return false and nothing is kept for later.
     */
    public static boolean addItem(Player p, ItemStack stack, String source) {
        if (p == null || stack == null || stack.m_41619_()) return false;
        migrate(p);
        ListTag l = list(p);
        if (l.size() >= CAP) return false;
        ItemStack copy = stack.m_41777_();
        CompoundTag e = base(p, kindFromSource(source), source, itemName(copy), "아이템 지급");
        e.m_128356_("amount", copy.m_41613_()); e.m_128356_("grantQty", 0); e.m_128356_("reclaimQty", 0);
        CompoundTag st = new CompoundTag(); copy.m_41739_(st); e.m_128365_("stack", st); l.add(e); return true;
    }
    public static void addCoin(Player p, long amount, String source) {
        if (p == null || amount <= 0) return;
        migrate(p);
        ListTag l = list(p);
        // A full list defers the coins under the old key, which migrate moves in once there is room.
        if (l.size() >= CAP) { PlayerData.tag(p).m_128356_(K_OLD_COINS, Math.max(0L, PlayerData.tag(p).m_128454_(K_OLD_COINS)) + amount); return; }
        CompoundTag e = base(p, kindFromSource(source), source, "코인 " + amount + "개", "코인 지급");
        e.m_128356_("amount", amount); e.m_128356_("grantQty", 0); e.m_128356_("reclaimQty", 0); l.add(e);
    }
    private static CompoundTag base(Player p, String type, String sender, String title, String action) {
        CompoundTag e = new CompoundTag(); e.m_128405_("id", nextId(p)); e.m_128359_("type", safe(type)); e.m_128359_("status", "PENDING"); e.m_128359_("sender", safe(sender)); e.m_128359_("grantBy", safe(sender)); e.m_128359_("reclaimBy", "-"); e.m_128359_("title", safe(title)); e.m_128359_("action", safe(action)); e.m_128359_("message", ""); e.m_128356_("created", System.currentTimeMillis()); e.m_128356_("amount", 0); e.m_128356_("grantQty", 0); e.m_128356_("reclaimQty", 0); return e;
    }
    /**
     * The market check runs first, so a source containing both words is MARKET. A null or blank
     * source turns into the default text through safe and maps to SYSTEM.
     */
    private static String kindFromSource(String source) { String s = safe(source); if (s.contains("시장")) return "MARKET"; if (s.contains("관리자")) return "ADMIN"; return "SYSTEM"; }

    /**
     * Bodies that handle does not accept but that start with "report:" are submitted as reports
     * with the 7-character prefix removed, e.g. "report:lag" submits "lag".
     */
    public static void handleTerminalCompat(ServerPlayer p, String body) { if (handle(p, body)) return; if (p != null && body != null && body.startsWith("report:")) MailboxService.submitReport(p, body.substring(7)); }
    public static boolean handle(ServerPlayer p, String body) {
        if (p == null || body == null) return false;
        if (body.equals("mailbox") || body.equals("mailbox:sync")) { open(p); return true; }
        if (!body.startsWith("mailbox:")) return false;
        // The split limit of 3 keeps any further colons in the id part. A missing or unparsable id
        // stays -1, which no entry has because ids start at 1. For example, "mailbox:claim:12"
        // gives action claim and id 12.
        String[] a = body.split(":", 3); String action = a.length > 1 ? a[1] : ""; int id = -1; if (a.length > 2) { try { id = Integer.parseInt(a[2]); } catch (Exception ignored) {} }
        String msg = "";
        switch (action) {
            case "claim" -> msg = claim(p, id);
            case "read" -> msg = markRead(p, id);
            case "delete" -> msg = delete(p, id);
            case "claimall" -> msg = claimAll(p);
            case "clear" -> msg = clearCompleted(p);
            default -> msg = "지원하지 않는 우편함 작업입니다.";
        }
        // Every mailbox command, including an unknown one, ends with a full resync that carries
        // the result message.
        sync(p, msg);
        return true;
    }

    /**
     * Market state is synced first, then legacy mail and logs are pulled in (reports only for
     * admins), so the snapshot sent last includes them.
     */
    public static void open(ServerPlayer p) { if (p == null) return; MarketService.sync(p, true); migrate(p); importNotices(p); if (MailboxService.isAdmin(p)) importReports(p); sync(p, ""); }

    private static String claim(ServerPlayer p, int id) {
        migrate(p); ListTag l = list(p);
        for (int i = 0; i < l.size(); i++) {
            CompoundTag e = l.m_128728_(i); if (e.m_128451_("id") != id) continue;
            // Entries that are not PENDING are never granted a second time.
            if (!"PENDING".equals(e.m_128461_("status"))) return "이미 처리된 우편입니다.";
            String type = e.m_128461_("type");
            if ("NOTICE".equals(type) || "REPORT".equals(type)) { e.m_128359_("status", "READ"); return "읽음 처리했습니다."; }
            if (e.m_128441_("stack")) {
                ItemStack stack = ItemStack.m_41712_(e.m_128469_("stack"));
                if (stack == null || stack.m_41619_()) { e.m_128359_("status", "CLAIMED"); return "빈 첨부 우편을 정리했습니다."; }
                // rem is whatever remains in the stack after the inventory add. For example, with
                // 64 items and room for 40, rem is 24 and granted is 40. grantQty grows by 40, and
                // the entry stays PENDING with the 24 leftover items stored back.
                int total = stack.m_41613_(); p.m_150109_().m_36054_(stack); int rem = stack.m_41619_() ? 0 : stack.m_41613_(); int granted = Math.max(0, total - rem); e.m_128356_("grantQty", Math.max(0L, e.m_128454_("grantQty")) + granted);
                if (rem <= 0) { e.m_128359_("status", "CLAIMED"); e.m_128359_("reclaimBy", "-"); return granted > 0 ? "아이템을 수령했습니다." : "이미 수령된 첨부입니다."; }
                else { CompoundTag st = new CompoundTag(); stack.m_41739_(st); e.m_128365_("stack", st); return granted > 0 ? "인벤토리 공간만큼 일부 수령했습니다." : "인벤토리 공간이 부족합니다."; }
            }
            // Coins are paid in one step. An entry with no stack and no amount is simply closed.
            long amount = Math.max(0L, e.m_128454_("amount")); if (amount > 0) { PlayerData.addCoin(p, amount); e.m_128356_("grantQty", Math.max(0L, e.m_128454_("grantQty")) + amount); e.m_128359_("status", "CLAIMED"); return "코인을 수령했습니다."; }
            e.m_128359_("status", "CLAIMED"); return "우편을 처리했습니다.";
        }
        return "우편을 찾을 수 없습니다.";
    }
    /**
     * Only pending notices and reports become READ; attachment mail stays PENDING. The reply is
     * always empty, so the client gets a silent resync.
     */
    private static String markRead(ServerPlayer p, int id) { ListTag l = list(p); for (int i = 0; i < l.size(); i++) { CompoundTag e = l.m_128728_(i); if (e.m_128451_("id") == id && "PENDING".equals(e.m_128461_("status"))) { String t = e.m_128461_("type"); if ("NOTICE".equals(t) || "REPORT".equals(t)) e.m_128359_("status", "READ"); return ""; } } return ""; }
    /**
     * The first match found from the end decides the result. Pending attachment mail is refused,
     * while notices and reports can be deleted in any status.
     */
    private static String delete(ServerPlayer p, int id) { ListTag l = list(p); for (int i = l.size() - 1; i >= 0; i--) { CompoundTag e = l.m_128728_(i); if (e.m_128451_("id") != id) continue; String status = e.m_128461_("status"); String type = e.m_128461_("type"); boolean noticeOrReport = "NOTICE".equals(type) || "REPORT".equals(type); if (!noticeOrReport && "PENDING".equals(status)) return "첨부가 남아 있어 삭제할 수 없습니다. 먼저 수령해 주세요."; l.remove(i); return "우편을 삭제했습니다."; } return "우편을 찾을 수 없습니다."; }
    /**
     * Ids are collected before any claim runs. Replies mentioning lack of space (부족) or not found
     * (찾을) are not counted, but partial claims are.
     */
    private static String claimAll(ServerPlayer p) { int n = 0; ListTag l = list(p); List<Integer> ids = new ArrayList<>(); for (int i = 0; i < l.size(); i++) { CompoundTag e = l.m_128728_(i); String t = e.m_128461_("type"); if ("PENDING".equals(e.m_128461_("status")) && !"NOTICE".equals(t) && !"REPORT".equals(t)) ids.add(e.m_128451_("id")); } for (int id : ids) { String r = claim(p, id); if (!r.contains("부족") && !r.contains("찾을")) n++; } return n > 0 ? "수령 가능한 우편 " + n + "건을 처리했습니다." : "수령할 첨부 우편이 없습니다."; }
    /**
     * Removes every entry that is no longer PENDING, and every notice and report even if unread.
     * The loop runs backwards so that removals do not shift entries it has not visited yet.
     */
    private static String clearCompleted(ServerPlayer p) { ListTag l = list(p); int n = 0; for (int i = l.size() - 1; i >= 0; i--) { CompoundTag e = l.m_128728_(i); String s = e.m_128461_("status"); String t = e.m_128461_("type"); if (!"PENDING".equals(s) || "NOTICE".equals(t) || "REPORT".equals(t)) { l.remove(i); n++; } } return n > 0 ? "처리 완료/안내 우편 " + n + "건을 삭제했습니다." : "삭제할 우편이 없습니다."; }

    // Sends the mailbox as a line-based text payload, newest entries first, stopping once the payload grows large.
    private static void sync(ServerPlayer p, String msg) {
        // Header layout is MBX1|admin flag|total entry count|encoded message. The count is the
        // full list size even when the loop below stops early.
        migrate(p); ListTag l = list(p); StringBuilder sb = new StringBuilder(); sb.append("MBX1|").append(MailboxService.isAdmin(p) ? "1" : "0").append('|').append(l.size()).append('|').append(b64(msg)).append('\n');
        // Free-text fields are base64-encoded and type and status have '|' removed, so neither
        // delimiter can split a record. The break runs after appending, so the entry that crosses
        // 31500 characters is still sent and older entries are dropped.
        for (int i = l.size() - 1; i >= 0; i--) { CompoundTag e = l.m_128728_(i); sb.append("M|").append(e.m_128451_("id")).append('|').append(cleanToken(e.m_128461_("type"))).append('|').append(cleanToken(e.m_128461_("status"))).append('|').append(Math.max(0L, e.m_128454_("created"))).append('|').append(Math.max(0L, e.m_128454_("amount"))).append('|').append(Math.max(0L, e.m_128454_("grantQty"))).append('|').append(Math.max(0L, e.m_128454_("reclaimQty"))).append('|').append(b64(e.m_128461_("sender"))).append('|').append(b64(e.m_128461_("grantBy"))).append('|').append(b64(e.m_128461_("reclaimBy"))).append('|').append(b64(e.m_128461_("title"))).append('|').append(b64(e.m_128461_("action"))).append('|').append(b64(e.m_128461_("message"))).append('\n'); if (sb.length() > 31500) break; }
        MarketNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new MarketStatePacket(sb.toString()));
    }

    // Moves legacy coin and item mail into the current mailbox list while there is room.
    private static void migrate(Player p) {
        // The legacy coin total is moved only when there is room, and it is zeroed before the
        // entry is added so it cannot be moved twice.
        if (p == null) return; CompoundTag t = PlayerData.tag(p); long coin = Math.max(0L, t.m_128454_(K_OLD_COINS)); if (coin > 0 && list(p).size() < CAP) { t.m_128356_(K_OLD_COINS, 0); CompoundTag e = base(p, "SYSTEM", "기존 우편", "이전 코인 " + coin + "개", "코인 지급"); e.m_128356_("amount", coin); list(p).add(e); }
        // Each legacy item is converted, dropped if its stack is empty, or kept in still once the
        // list is full. The legacy list is then replaced by those leftovers.
        if (t.m_128441_(K_OLD_ITEMS)) { ListTag oldList = t.m_128437_(K_OLD_ITEMS, 10); if (oldList.size() > 0) { ListTag still = new ListTag(); for (int i = 0; i < oldList.size(); i++) { CompoundTag old = oldList.m_128728_(i); if (list(p).size() >= CAP) { still.add(old); continue; } ItemStack s = ItemStack.m_41712_(old.m_128469_("stack")); if (s == null || s.m_41619_()) continue; String src = old.m_128461_("source"); CompoundTag e = base(p, kindFromSource(src), src, itemName(s), "아이템 지급"); e.m_128356_("amount", s.m_41613_()); CompoundTag st = new CompoundTag(); s.m_41739_(st); e.m_128365_("stack", st); list(p).add(e); } t.m_128365_(K_OLD_ITEMS, still); } }
    }
    private static void importNotices(ServerPlayer p) { importLog(p, NOTICE_FILE, K_NOTICE_INDEX, "NOTICE", "관리자 공지"); }
    private static void importReports(ServerPlayer p) { importLog(p, REPORT_FILE, K_REPORT_INDEX, "REPORT", "버그 신고"); }
    /**
     * The stored index counts lines already consumed and resets to 0 if the file now has fewer
     * lines. Lines are timestamp|b64 sender|b64 text. Malformed lines are skipped but still
     * counted, and an unparsable timestamp falls back to the current time. The import stops at the
     * cap and resumes there on the next call. Any exception abandons the import without saving the
     * index.
     */
    private static void importLog(ServerPlayer p, Path file, String key, String type, String label) {
        try { if (!Files.exists(file)) return; List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8); CompoundTag t = PlayerData.tag(p); int idx = Math.max(0, t.m_128451_(key)); if (idx > lines.size()) idx = 0; int added = idx; ListTag l = list(p); for (int i = idx; i < lines.size() && l.size() < CAP; i++) { String[] a = lines.get(i).split("\\|", 3); added = i + 1; if (a.length < 3) continue; long ts; try { ts = Long.parseLong(a[0]); } catch (Exception ex) { ts = System.currentTimeMillis(); } String who = unb64(a[1]); String msg = unb64(a[2]); CompoundTag e = base(p, type, who, (type.equals("REPORT") ? "신고: " : "공지: ") + cut(msg, 34), label); e.m_128359_("message", msg); e.m_128356_("created", ts); e.m_128356_("amount", 0); l.add(e); } t.m_128405_(key, added); } catch (Exception ignored) {}
    }
    private static String itemName(ItemStack s) { try { return s.m_41786_().getString(); } catch (Exception e) { return "아이템"; } }
    /**
     * Blank or null text becomes the default label, and line breaks become spaces so stored text
     * stays on one line.
     */
    private static String safe(String s) { return s == null || s.isBlank() ? "시스템" : s.replace('\n', ' ').replace('\r', ' '); }
    private static String cleanToken(String s) { return safe(s).replace("|", ""); }
    /**
     * For example, a 40-character message becomes its first 34 characters followed by an ellipsis.
     */
    private static String cut(String s, int max) { if (s == null) return ""; return s.length() <= max ? s : s.substring(0, max) + "…"; }
    /**
     * Uses URL-safe base64 without padding, and null is encoded as the empty string.
     */
    private static String b64(String s) { return Base64.getUrlEncoder().withoutPadding().encodeToString((s == null ? "" : s).getBytes(StandardCharsets.UTF_8)); }
    /**
     * Any decoding failure yields "?" instead of an exception.
     */
    private static String unb64(String s) { try { return new String(Base64.getUrlDecoder().decode(s), StandardCharsets.UTF_8); } catch (Exception e) { return "?"; } }
    /**
     * Renders epoch milliseconds with the fixed-zone pattern above, or "-" if formatting fails.
     */
    public static String formatTime(long ms) { try { return TIME.format(Instant.ofEpochMilli(ms)); } catch (Exception e) { return "-"; } }
}
