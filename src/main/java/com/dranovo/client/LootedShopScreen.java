/*
 * A buy-only shop screen: it lists a fixed table of eight items, six per page, lets the player
 * pick one and type a count, and sends the purchase to the server as a text packet. Every click
 * rebuilds all widgets from page, selected and countText. The back button returns to whichever
 * screen opened this one.
 */
package com.dranovo.client;

import com.dranovo.network.MarketActionPacket;
import com.dranovo.network.MarketNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class LootedShopScreen extends Screen {
    private final Screen parent;
    private int page = 0;
    private int selected = -1;
    private EditBox countBox;
    private String countText = "1";

    /**
     * Each row is display name, item id and price text. The price is only shown in the label; the
     * packet carries just the id and the count.
     */
    private static final String[][] ITEMS = {
            {"거점 귀환권", "obraria:base_return_ticket", "9000"},
            {"폐회로 기판", "obraria:scrap_circuit", "2200"},
            {"강화 합금판", "obraria:reinforced_alloy_plate", "4200"},
            {"고전압 코일", "obraria:high_voltage_coil", "4800"},
            {"압력 센서 모듈", "obraria:pressure_sensor_module", "3800"},
            {"신호 증폭기", "obraria:signal_amplifier", "5200"},
            {"정밀 센서", "obraria:precision_sensor", "6500"},
            {"암호화 모듈", "obraria:encryption_module", "7800"}
    };

    public LootedShopScreen(Screen parent) {
        super(Component.m_237113_("약탈 상점"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        rebuild();
    }

    private void rebuild() {
        // The typed count is copied out of the old box before the widgets are rebuilt and written
        // into the new box further down, so it survives rebuilds.
        if (countBox != null) countText = countBox.m_94155_();
        this.m_169413_();
        countBox = null;
        int cx = this.f_96543_ / 2;
        int y = Math.max(18, this.f_96544_ / 2 - 120);

        add("← 단말기", cx - 190, y, 70, 20, b -> Minecraft.m_91087_().m_91152_(parent));

        // With eight items, page 0 shows indices 0 to 5 and page 1 shows 6 and 7, then stops at
        // the length check. pages is fixed at 2, which matches ceil(8 / 6).
        int perPage = 6;
        int pages = 2;
        for (int i = 0; i < perPage; i++) {
            int idx = page * perPage + i;
            if (idx >= ITEMS.length) break;
            String[] item = ITEMS[idx];
            String label = (selected == idx ? "▶ " : "") + item[0] + " / " + item[2] + " Coin";
            // idx is the absolute index into ITEMS, not the row on the page. Clicking stores it
            // and rebuilds so the "▶ " marker moves to that row.
            add(label, cx - 170, y + 38 + i * 25, 340, 21, b -> {
                selected = idx;
                rebuild();
            });
        }

        countBox = new EditBox(this.f_96547_, cx + 45, y + 193, 45, 20, Component.m_237113_("수량"));
        countBox.m_94199_(2);
        countBox.m_94144_(countText);
        this.m_142416_(countBox);

        add("구매", cx + 98, y + 193, 72, 20, b -> {
            // Nothing is sent until an item has been picked. The count is sent as the text typed
            // in the box.
            if (selected >= 0) {
                String c = countBox == null ? "1" : countBox.m_94155_();
                // Colons in the id become '@' so ':' only separates fields. Example:
                // "shopbuy:obraria@scrap_circuit:3". A blank count sends 1.
                MarketNetwork.CHANNEL.sendToServer(new MarketActionPacket("shopbuy:" + ITEMS[selected][1].replace(":", "@") + ":" + (c == null || c.isBlank() ? "1" : c)));
            }
        });

        // Page changes clear the selection, so a purchase needs a fresh pick from the rows that
        // are visible.
        add("<", cx - 170, y + 220, 40, 18, b -> {
            page = Math.max(0, page - 1);
            selected = -1;
            rebuild();
        });
        // Page indicator only; its press action does nothing.
        add((page + 1) + " / " + pages, cx - 55, y + 220, 110, 18, b -> {
        });
        add(">", cx + 130, y + 220, 40, 18, b -> {
            page = Math.min(pages - 1, page + 1);
            selected = -1;
            rebuild();
        });
    }

    private Button add(String label, int x, int y, int w, int h, Button.OnPress press) {
        return this.m_142416_(Button.m_253074_(Component.m_237113_(label), press).m_252987_(x, y, w, h).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        int cx = this.f_96543_ / 2;
        int top = Math.max(18, this.f_96544_ / 2 - 120);
        // Panel bounds are cx ± 196 horizontally and top - 6 to top + 246 vertically. top uses the
        // same formula as in rebuild, e.g. height 480 gives top 120, while a small height stays at
        // 18.
        g.m_280509_(cx - 196, top - 6, cx + 196, top + 246, 0xDD10151D);
        g.m_280137_(this.f_96547_, "약탈 전용 상점", cx, top + 25, 0xFFFFD36A);
        g.m_280056_(this.f_96547_, "구매 전용 · 상인 직업 할인 적용", cx - 170, top + 177, 0xFFD6DCE5, false);
        // Called last so whatever the superclass draws, including the buttons, appears above the
        // panel and text.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
