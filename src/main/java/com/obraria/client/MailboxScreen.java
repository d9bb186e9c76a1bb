/*
 * Shows MailboxClientState's mails in a 384-wide panel with a header, five filter tabs, a paged
 * list of mail buttons on the left, details of the selection drawn on the right, and action
 * buttons at the bottom. rebuild recreates every widget on init, on refresh from
 * MailboxClientState and whenever the filter, page or selection changes. Each action that changes
 * mail only sends a TerminalActionPacket command string; local data changes only when
 * MailboxClientState receives a new payload. Selection is kept as a mail id, so it is lost once
 * that mail leaves the filtered list.
 */
package com.obraria.client;

import com.obraria.network.LCNetwork;
import com.obraria.network.TerminalActionPacket;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Inbox: mail list on the left, details of the selected mail on the right. */
public final class MailboxScreen extends Screen {
    private final Screen parent;
    /**
     * page is zero-based, selected is a mail id with -1 meaning none, and filter indexes the tab
     * labels in rebuild.
     */
    private int page = 0, selected = -1, filter = 0;
    private static final int PANEL_W = 384;
    /**
     * Times are formatted in a fixed zone, not the player's local zone.
     */
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("MM-dd HH:mm").withZone(ZoneId.of("Asia/Seoul"));

    public MailboxScreen(Screen parent) { super(Component.m_237113_("우편함")); this.parent = parent; }
    @Override protected void m_7856_() { super.m_7856_(); rebuild(); }
    public void refresh() { rebuild(); }

    /**
     * The height is clamped to 206..252, so on screens shorter than 218 the panel overflows the
     * margin. Example: a height of 240 gives min(252, 228) = 228, and top then gives (240-228)/2 =
     * 6.
     */
    private int panelH() { return Math.max(206, Math.min(252, f_96544_ - 12)); }
    private int left() { return (f_96543_ - PANEL_W) / 2; }
    private int top() { return Math.max(4, (f_96544_ - panelH()) / 2); }
    private int bodyTop() { return top() + 66; }
    private int actionY() { return top() + panelH() - 31; }
    /**
     * Allows 3 to 6 rows of 23 px between the list top and the action row. With top 6 and panelH
     * 228: actionY = 203, bodyTop = 72, and (203-72-8)/23 = 5 rows.
     */
    private int rows() { return Math.max(3, Math.min(6, (actionY() - bodyTop() - 8) / 23)); }

    private void rebuild() {
        m_169413_(); int x = left(), y = top(), actionY = actionY();
        add("← 단말기", x + 8, y + 9, 70, 20, b -> closeParent());
        add("새로고침", x + 306, y + 9, 70, 20, b -> send("mailbox:sync"));
        String[] tabs = {"전체", "지급", "시장", "공지", "신고"};
        for (int i = 0; i < tabs.length; i++) {
            final int f = i;
            // Switching tabs resets the page and clears the selection, because both refer to the
            // previous filtered list.
            add((filter == i ? "■ " : "") + tabs[i], x + 16 + i * 72, y + 42, 68, 18,
                    b -> { filter = f; page = 0; selected = -1; rebuild(); });
        }
        List<MailboxClientState.Mail> filtered = filtered();
        // Ceiling division with at least one page, so an empty list still shows 1 / 1; for
        // example, 7 mails and 5 rows give (7+4)/5 = 2 pages.
        int rows = rows(), maxPage = Math.max(1, (filtered.size() + rows - 1) / rows);
        // Pulls the page back when a refresh has shrunk the list below the current page.
        if (page >= maxPage) page = maxPage - 1;
        int first = page * rows, last = Math.min(filtered.size(), first + rows);
        for (int i = first; i < last; i++) {
            MailboxClientState.Mail m = filtered.get(i); int id = m.id();
            add(("PENDING".equals(m.status()) ? "● " : "○ ") + badge(m.type()) + " " + cut(m.title(), 19),
                    x + 15, bodyTop() + (i - first) * 23, 176, 19, b -> {
                        selected = id;
                        // Opening a pending notice or report marks it read on the server.
                        if (("NOTICE".equals(m.type()) || "REPORT".equals(m.type())) && "PENDING".equals(m.status()))
                            send("mailbox:read:" + id); else rebuild();
                    });
        }
        add("‹", x + 15, actionY, 28, 18, b -> { if (page > 0) { page--; selected = -1; rebuild(); } });
        // The page counter is a button with an empty action and serves only as a label.
        add((page + 1) + " / " + maxPage, x + 47, actionY, 66, 18, b -> {});
        add("›", x + 117, actionY, 28, 18, b -> { if (page + 1 < maxPage) { page++; selected = -1; rebuild(); } });
        add("전체 수령", x + 197, actionY, 82, 18, b -> send("mailbox:claimall"));
        add("완료 삭제", x + 284, actionY, 92, 18, b -> send("mailbox:clear"));
        // findSelected searches the whole filtered list, so the buttons appear only while the
        // selected id is still in the current tab.
        MailboxClientState.Mail sel = findSelected(filtered);
        if (sel != null) {
            int secondY = actionY - 24;
            // Claiming is offered only for pending mail that is not a notice or a report.
            if (canClaim(sel)) add("수령", x + 255, secondY, 55, 18, b -> send("mailbox:claim:" + sel.id()));
            add("삭제", x + 316, secondY, 55, 18, b -> send("mailbox:delete:" + sel.id()));
        }
    }

    private Button add(String text, int x, int y, int w, int h, Button.OnPress press) {
        Button b = Button.m_253074_(Component.m_237113_(text), press).m_252987_(x, y, w, h).m_253136_();
        m_142416_(b); return b;
    }
    private void send(String command) { LCNetwork.CHANNEL.sendToServer(new TerminalActionPacket(command)); }
    private void closeParent() { Minecraft.m_91087_().m_91152_(parent); }
    @Override public void m_7379_() { closeParent(); }

    private List<MailboxClientState.Mail> filtered() {
        List<MailboxClientState.Mail> out = new ArrayList<>();
        for (MailboxClientState.Mail m : MailboxClientState.mails()) {
            // Tab 1 groups ADMIN and SYSTEM; any other unlisted type appears only under tab 0.
            if (filter == 0 || (filter == 1 && ("ADMIN".equals(m.type()) || "SYSTEM".equals(m.type())))
                    || (filter == 2 && "MARKET".equals(m.type())) || (filter == 3 && "NOTICE".equals(m.type()))
                    || (filter == 4 && "REPORT".equals(m.type()))) out.add(m);
        }
        return out;
    }
    private MailboxClientState.Mail findSelected(List<MailboxClientState.Mail> filtered) {
        for (MailboxClientState.Mail candidate : filtered) {
            if (candidate.id() == selected) return candidate;
        }
        return null;
    }
    private static boolean canClaim(MailboxClientState.Mail m) {
        return "PENDING".equals(m.status()) && !"NOTICE".equals(m.type()) && !"REPORT".equals(m.type());
    }

    private static String badge(String type) {
        return switch (type) { case "ADMIN" -> "[지급]"; case "MARKET" -> "[시장]"; case "NOTICE" -> "[공지]"; case "REPORT" -> "[신고]"; default -> "[시스템]"; };
    }
    /**
     * A cut string can be max+1 characters long because of the ellipsis; null becomes an empty
     * string.
     */
    private static String cut(String s, int max) { if (s == null) return ""; return s.length() <= max ? s : s.substring(0, max) + "…"; }
    /**
     * Any formatting failure shows "-" instead of throwing during render.
     */
    private static String time(long t) { try { return TIME_FORMAT.format(Instant.ofEpochMilli(t)); } catch (Exception e) { return "-"; } }

    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        int x = left(), y = top(), height = panelH(), right = x + PANEL_W;
        g.m_280509_(x, y, right, y + height, 0xF012151A);
        g.m_280509_(x, y, right, y + 38, 0xFF20262D);
        g.m_280509_(x, y + 37, right, y + 39, 0xFFE0A840);
        g.m_280137_(f_96547_, "LOOTED CONTENT · 우편함", x + 192, y + 14, 0xFFFFD36A);
        List<MailboxClientState.Mail> filtered = filtered();
        // The totals count the filtered list, so they follow the active tab rather than the whole
        // inbox.
        long pending = filtered.stream().filter(m -> "PENDING".equals(m.status())).count();
        g.m_280056_(f_96547_, "총 " + filtered.size() + "건 · 미처리 " + pending + "건", x + 203, y + 50, 0xFFB7C0CC, false);
        g.m_280509_(x + 197, y + 64, x + 198, actionY() - 3, 0x553D4650);
        // The detail box stops 28 px above the action row, leaving room for the claim and delete
        // buttons drawn at actionY - 24.
        g.m_280509_(x + 202, y + 66, right - 10, actionY() - 28, 0x331A2027);
        MailboxClientState.Mail s = findSelected(filtered);
        if (s == null) g.m_280056_(f_96547_, "우편을 선택하면 상세정보가 표시됩니다.", x + 211, y + 76, 0xFFAAB4C0, false);
        else {
            int tx = x + 211, ty = y + 73;
            g.m_280056_(f_96547_, cut(s.title(), 22), tx, ty, 0xFFFFFFFF, false); ty += 15;
            g.m_280056_(f_96547_, "종류  " + badge(s.type()) + "   상태  " + status(s.status()), tx, ty, 0xFFCDD6E0, false); ty += 14;
            g.m_280056_(f_96547_, "작성자  " + cut(s.sender(), 16), tx, ty, 0xFFCDD6E0, false); ty += 14;
            g.m_280056_(f_96547_, "지급자  " + cut(s.grantBy(), 16), tx, ty, 0xFFCDD6E0, false); ty += 14;
            g.m_280056_(f_96547_, "회수자  " + cut(s.reclaimBy(), 16), tx, ty, 0xFFCDD6E0, false); ty += 14;
            g.m_280056_(f_96547_, "지급  " + s.grantQty() + " / " + s.amount() + "   회수  " + s.reclaimQty(), tx, ty, 0xFFCDD6E0, false); ty += 14;
            g.m_280056_(f_96547_, "처리  " + cut(s.action(), 17), tx, ty, 0xFFCDD6E0, false); ty += 14;
            g.m_280056_(f_96547_, "시간  " + time(s.created()), tx, ty, 0xFFCDD6E0, false); ty += 14;
            // After the eight fixed lines, ty is top + 186, and actionY - 35 is top + panelH - 66,
            // so the message line fits only when the panel reaches its full 252 height.
            if (s.message() != null && !s.message().isEmpty() && ty <= actionY() - 35)
                g.m_280056_(f_96547_, cut(s.message(), 25), tx, ty, 0xFFFFD58A, false);
        }
        String notice = MailboxClientState.notice();
        if (notice != null && !notice.isEmpty())
            g.m_280137_(f_96547_, cut(notice, 48), x + 192, y + height - 44, 0xFF8FE3A0);
        // Calling super last draws the buttons on top of the panel fills.
        super.m_88315_(g, mx, my, pt);
    }
    /**
     * Unknown statuses are shown as sent by the server.
     */
    private static String status(String s) { return switch (s) { case "PENDING" -> "미수령"; case "CLAIMED" -> "수령완료"; case "READ" -> "읽음"; default -> s; }; }
}
