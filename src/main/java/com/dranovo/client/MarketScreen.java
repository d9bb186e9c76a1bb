/*
 * Market screen with three tabs, for buying, for listing inventory slots, and for managing the
 * player's own listings, all drawn from MarketClientState snapshots. Opening the screen and the
 * refresh button send a "sync" action. MarketClientState.update calls refresh, which saves the
 * text box contents and rebuilds every widget. Tab, page and selection live in fields and survive
 * rebuilds, while the text boxes are recreated each time and refilled from countText and
 * priceText. Action buttons send colon-separated strings over MarketNetwork.CHANNEL: buy:id:count,
 * list:slot:count:price, price:id:price and cancel:id.
 */
package com.dranovo.client;

import com.dranovo.network.MarketActionPacket;
import com.dranovo.network.MarketNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** 거래소 UI. */
public final class MarketScreen extends Screen {
    /**
     * The back button returns to this screen.
     */
    private final Screen parent;
    private int tab = 0;
    private int page = 0;
    /**
     * -1 means nothing is selected; the buy, price and cancel buttons send only when this is above
     * zero.
     */
    private int selectedId = -1;
    private int selectedSlot = -1;
    private EditBox countBox, priceBox;
    /**
     * These hold the box text between rebuilds, because the boxes themselves are rebuilt.
     */
    private String countText = "1", priceText = "1000";

    public MarketScreen(Screen parent) {
        super(Component.m_237113_("사용자 시장"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The sync request goes out before the widgets are built, so the first layout uses
        // whatever state is already cached.
        MarketNetwork.CHANNEL.sendToServer(new MarketActionPacket("sync"));
        rebuild();
    }

    public void refresh() {
        // 사용자가 입력 중이던 값은 가능하면 보존한다.
        if (countBox != null) countText = countBox.m_94155_();
        if (priceBox != null) priceText = priceBox.m_94155_();
        rebuild();
    }

    private void rebuild() {
        m_169413_();
        // Cleared so refresh reads no stale box if this rebuild ends up creating none, as the buy
        // tab creates no price box.
        countBox = null;
        priceBox = null;

        int cx = this.f_96543_ / 2;
        // The panel sits 145 px above centre but never starts above y 18; a height of 240 gives
        // 120 - 145 = -25, clamped to 18.
        int top = Math.max(18, this.f_96544_ / 2 - 145);

        add("← 단말기", cx - 190, top, 70, 20,
            button -> Minecraft.m_91087_().m_91152_(this.parent));

        String[] names = {"구매", "등록", "내 상품"};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            // Switching tabs resets the page and both selections, so a selection from another tab
            // cannot be sent.
            add((tab == i ? "■ " : "") + names[i], cx - 105 + i * 72, top, 68, 20, button -> {
                this.tab = index;
                this.page = 0;
                this.selectedId = -1;
                this.selectedSlot = -1;
                rebuild();
            });
        }
        add("새로고침", cx + 115, top, 75, 20,
            button -> MarketNetwork.CHANNEL.sendToServer(new MarketActionPacket("sync")));

        if (this.tab == 0) buyUi(cx, top);
        else if (this.tab == 1) listUi(cx, top);
        else mineUi(cx, top);
    }

    private void buyUi(int cx, int top) {
        List<MarketClientState.Listing> listings = MarketClientState.listings();
        int perPage = 5;
        // This rounds up to whole pages of five with at least one page: 11 listings give (11 + 4)
        // / 5 = 3, and 0 listings give 1.
        int pages = Math.max(1, (listings.size() + perPage - 1) / perPage);
        // The page is pulled back when the list has shrunk since the last build.
        this.page = Math.min(this.page, pages - 1);

        for (int index = 0; index < perPage; index++) {
            // Page 2, row 3 maps to entry 2 * 5 + 3 = 13.
            int absolute = this.page * perPage + index;
            if (absolute >= listings.size()) break;
            MarketClientState.Listing listing = listings.get(absolute);
            String label = "#" + listing.id() + " " + cut(listing.item(), 18)
                + " x" + listing.count() + " / " + listing.price() + " C";
            add((this.selectedId == listing.id() ? "▶ " : "") + label,
                cx - 170, top + 50 + index * 30, 340, 21, button -> {
                this.selectedId = listing.id();
                // Picking a listing resets the count to 1.
                this.countText = "1";
                rebuild();
            });
        }

        this.countBox = num(cx + 50, top + 225, 45, 20, "수량", this.countText, 2);
        m_142416_(this.countBox);
        add("구매", cx + 100, top + 225, 70, 20, button -> {
            if (this.selectedId > 0) {
                // val strips colons, so the typed count cannot add fields to the action; it is not
                // checked to be numeric here.
                send("buy:" + this.selectedId + ":" + val(this.countBox, "1"));
            }
        });
        pager(cx, top, pages);
    }

    private void listUi(int cx, int top) {
        List<MarketClientState.Slot> slots = MarketClientState.slots();
        int perPage = 5;
        int pages = Math.max(1, (slots.size() + perPage - 1) / perPage);
        this.page = Math.min(this.page, pages - 1);

        for (int index = 0; index < perPage; index++) {
            int absolute = this.page * perPage + index;
            if (absolute >= slots.size()) break;
            MarketClientState.Slot slot = slots.get(absolute);
            String label = "칸 " + slot.slot() + "  " + cut(slot.item(), 21) + " x" + slot.count();
            add((this.selectedSlot == slot.slot() ? "▶ " : "") + label,
                cx - 170, top + 50 + index * 30, 340, 21, button -> {
                this.selectedSlot = slot.slot();
                // Prefills the count with the slot's stack size, capped at 64, which fits the
                // 2-character count box.
                this.countText = String.valueOf(Math.min(64, slot.count()));
                rebuild();
            });
        }

        // The price box takes up to 10 characters and the count box up to 2.
        this.priceBox = num(cx - 35, top + 225, 85, 20, "개당 가격", this.priceText, 10);
        this.countBox = num(cx + 55, top + 225, 45, 20, "수량", this.countText, 2);
        m_142416_(this.priceBox);
        m_142416_(this.countBox);
        add("등록", cx + 105, top + 225, 65, 20, button -> {
            // Slot 0 is valid, so the test is >= 0, unlike the listing-id checks.
            if (this.selectedSlot >= 0) {
                send("list:" + this.selectedSlot + ":"
                    + val(this.countBox, "1") + ":" + val(this.priceBox, "1000"));
            }
        });
        pager(cx, top, pages);
    }

    private void mineUi(int cx, int top) {
        // Only listings whose seller UUID equals the cached self appear; with self unknown this
        // tab stays empty.
        List<MarketClientState.Listing> mine = new ArrayList<>();
        for (MarketClientState.Listing listing : MarketClientState.listings()) {
            if (isMine(listing)) mine.add(listing);
        }

        int perPage = 5;
        int pages = Math.max(1, (mine.size() + perPage - 1) / perPage);
        this.page = Math.min(this.page, pages - 1);

        for (int index = 0; index < perPage; index++) {
            int absolute = this.page * perPage + index;
            if (absolute >= mine.size()) break;
            MarketClientState.Listing listing = mine.get(absolute);
            String label = "#" + listing.id() + " " + cut(listing.item(), 18)
                + " x" + listing.count() + " / " + listing.price() + " C";
            add((this.selectedId == listing.id() ? "▶ " : "") + label,
                cx - 170, top + 50 + index * 30, 340, 21, button -> {
                this.selectedId = listing.id();
                // Selecting one of the player's listings prefills its current price for editing.
                this.priceText = String.valueOf(listing.price());
                rebuild();
            });
        }

        this.priceBox = num(cx - 20, top + 225, 90, 20, "새 가격", this.priceText, 10);
        m_142416_(this.priceBox);
        add("가격 변경", cx + 75, top + 225, 82, 20, button -> {
            if (this.selectedId > 0) {
                send("price:" + this.selectedId + ":" + val(this.priceBox, "1000"));
            }
        });
        add("회수", cx - 100, top + 225, 70, 20, button -> {
            if (this.selectedId > 0) {
                send("cancel:" + this.selectedId);
            }
        });
        pager(cx, top, pages);
    }

    private boolean isMine(MarketClientState.Listing listing) {
        UUID self = MarketClientState.self();
        // A null self marks nothing as the player's own.
        return self != null && self.equals(listing.sellerId());
    }

    private void pager(int cx, int top, int pages) {
        add("<", cx - 170, top + 260, 40, 18, button -> {
            this.page = Math.max(0, this.page - 1);
            rebuild();
        });
        // The page label is a button that does nothing when pressed.
        add((this.page + 1) + " / " + pages, cx - 55, top + 260, 110, 18,
            button -> {});
        add(">", cx + 130, top + 260, 40, 18, button -> {
            // pages is captured when the buttons are built, so the limit holds until the next
            // rebuild.
            this.page = Math.min(pages - 1, this.page + 1);
            rebuild();
        });
    }

    private void send(String action) {
        MarketNetwork.CHANNEL.sendToServer(new MarketActionPacket(action));
    }

    private Button add(String label, int x, int y, int width, int height,
                       Button.OnPress press) {
        return m_142416_(Button.m_253074_(Component.m_237113_(label), press)
            .m_252987_(x, y, width, height).m_253136_());
    }

    private EditBox num(int x, int y, int width, int height, String label,
                        String value, int maxLength) {
        EditBox box = new EditBox(this.f_96547_, x, y, width, height,
            Component.m_237113_(label));
        box.m_94199_(maxLength);
        box.m_94144_(value);
        return box;
    }

    /**
     * A missing or blank box yields the fallback; otherwise colons are removed, so "1:5" becomes
     * "15".
     */
    private static String val(EditBox box, String fallback) {
        String value = box == null ? fallback : box.m_94155_();
        if (value == null || value.isBlank()) return fallback;
        return value.replace(":", "");
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        m_280273_(graphics);
        int cx = this.f_96543_ / 2;
        int top = Math.max(18, this.f_96544_ / 2 - 145);
        // The dark panel is 392 px wide and runs from 6 px above top to top + 290, enclosing the
        // pager row at top + 260.
        graphics.m_280509_(cx - 196, top - 6, cx + 196, top + 290, 0xDD10151D);
        graphics.m_280137_(this.f_96547_, "사용자 시장", cx, top + 24, 0xFFFFD36A);
        graphics.m_280056_(this.f_96547_, "잔액: " + MarketClientState.balance()
            + " Coin", cx - 170, top + 207, 0xFFE5EAF0, false);
        // The pending line appears only while the amount is positive.
        if (MarketClientState.pending() > 0) {
            graphics.m_280056_(this.f_96547_,
                "미수령 판매대금: " + MarketClientState.pending(),
                cx - 170, top + 219, 0xFFFFC86A, false);
        }
        // The superclass draws the widgets after the panel and text, so buttons sit on top of
        // them.
        super.m_88315_(graphics, mouseX, mouseY, delta);
    }

    /**
     * Treats the text as a translation key, so a known key renders its localized name and an
     * unknown one renders the key itself. A name longer than max characters is cut and ends with
     * an ellipsis.
     */
    private static String cut(String value, int max) {
        String name = Component.m_237115_(value).getString();
        return name.length() <= max ? name : name.substring(0, max) + "…";
    }
}
