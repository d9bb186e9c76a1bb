/*
 * Shows a container screen with five buttons, one per profession; clicking one sends a
 * SelectProfessionPacket with that profession's id to the server and then calls m_7379_.
 */
package com.obraria.client;

import com.obraria.network.LCNetwork;
import com.obraria.network.SelectProfessionPacket;
import com.obraria.profession.ProfessionMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class ProfessionScreen extends AbstractContainerScreen<ProfessionMenu> {
    public ProfessionScreen(ProfessionMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // These 260 by 190 extents are what the background fill and the centred title below
        // measure from.
        f_97726_ = 260;
        f_97727_ = 190;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        String[] labels = {
                "생존자 — 황금당근30 / 이동 +10%",
                "무법자 — 철검 / 근접피해 +10%",
                "경비 — 철흉갑 / 사거리 +2",
                "상인 — 다이아3 / 상점 -5%",
                "방해자 — 철곡괭이 / 공격속도 +15%"
        };
        // Must stay in the same order as labels, since index i picks both the button text and the
        // id it sends.
        String[] ids = {"survivor", "outlaw", "guard", "merchant", "saboteur"};
        for (int i = 0; i < 5; i++) {
            // Copied into a per-iteration local so that each click lambda captures its own
            // button's index.
            int slot = i;
            // Buttons are 230 wide and 22 tall, stacked 27 apart starting 35 below the top, so
            // their tops fall at 35, 62, 89, 116 and 143 and the last ends at 165, inside the 190
            // height.
            m_142416_(Button.m_253074_(Component.m_237113_(labels[i]), b -> {
                LCNetwork.CHANNEL.sendToServer(new SelectProfessionPacket(ids[slot]));
                m_7379_();
            }).m_252987_(f_97735_ + 15, f_97736_ + 35 + i * 27, 230, 22).m_253136_());
        }
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xEE111111);
        graphics.m_280137_(f_96547_, "당신의 생존 방식을 선택하십시오", f_97735_ + f_97726_ / 2, f_97736_ + 12, 0xFFE0A840);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }
}
