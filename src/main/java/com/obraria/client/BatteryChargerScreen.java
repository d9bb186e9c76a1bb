/*
 * Draws the battery charger's container screen from plain filled rectangles instead of a texture.
 * The layout is a dark panel, a lighter header band, a row of five framed slot boxes and a
 * centered title line.
 */
package com.obraria.client;

import com.obraria.tracking.menu.BatteryChargerMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class BatteryChargerScreen extends AbstractContainerScreen<BatteryChargerMenu> {
    public BatteryChargerScreen(BatteryChargerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // f_97726_ and f_97727_ serve as the panel's width and height in the background drawing
        // below, giving a 176 by 152 panel.
        f_97726_ = 176;
        f_97727_ = 152;
        f_97731_ = 58;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        graphics.m_280509_(x, y, x + f_97726_, y + f_97727_, 0xFF1E2228);
        graphics.m_280509_(x + 4, y + 4, x + f_97726_ - 4, y + 55, 0xFF2A3038);
        // Boxes are 18 px apart and 18 px wide, so the row runs from x+43 to x+133 and is centered
        // in the 176 px panel (43 + 90 + 43). The three nested fills give each box a dark outer
        // edge, a lighter 1 px ring and a dark inner square.
        for (int i = 0; i < 5; i++) {
            int sx = x + 43 + i * 18;
            int sy = y + 23;
            graphics.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF0F1115);
            graphics.m_280509_(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF464D58);
            graphics.m_280509_(sx + 2, sy + 2, sx + 16, sy + 16, 0xFF161A1F);
        }
        graphics.m_280137_(f_96547_, "⚡ 5구 배터리 충전장치", x + f_97726_ / 2, y + 8, 0xFFE7C24A);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: the call before super paints beneath the container contents, and the call
        // after super paints above them.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }
}
