/*
 * Lets the player type a free-text report and send it to the server as a TerminalActionPacket
 * prefixed with "report:", then returns to the screen it was opened from. Every exit path
 * (sending, cancelling or m_7379_) goes through closeToParent with the stored parent.
 */
package com.obraria.client;

import com.obraria.network.LCNetwork;
import com.obraria.network.TerminalActionPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ReportScreen extends Screen {
    private final Screen parent;
    private EditBox input;

    public ReportScreen(Screen parent) {
        super(Component.m_237113_("버그/문제 신고"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        int centerX = f_96543_ / 2;
        int centerY = f_96544_ / 2;
        input = new EditBox(f_96547_, centerX - 150, centerY - 35, 300, 20, Component.m_237113_("신고 내용"));
        input.m_94199_(240);
        m_142416_(input);
        // The send and cancel buttons are each 100 wide with a 10-unit gap between them, centred
        // under the text box.
        m_142416_(Button.m_253074_(Component.m_237113_("신고 보내기"), b -> submit())
                .m_252987_(centerX - 105, centerY + 5, 100, 20)
                .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("취소"), b -> closeToParent())
                .m_252987_(centerX + 5, centerY + 5, 100, 20)
                .m_253136_());
    }

    private void submit() {
        String text = input == null ? "" : input.m_94155_().trim();
        // Blank or whitespace-only input sends nothing and leaves the screen open.
        if (text.isEmpty()) return;
        LCNetwork.CHANNEL.sendToServer(new TerminalActionPacket("report:" + text));
        closeToParent();
    }

    private void closeToParent() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public void m_7379_() {
        closeToParent();
    }
}
