/*
 * Puts two buttons on the terminal home screen, placed against a 384×252 panel centred in it: one
 * opens a ReportScreen whose parent is the terminal, and the other sends a "mailbox" action packet
 * to the server.
 */
package com.obraria.client;

import com.obraria.network.LCNetwork;
import com.obraria.network.TerminalActionPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Adds the report and mailbox buttons to the terminal home screen. */
public final class ExtraClient {
    private ExtraClient() {}

    public static void addHomeButtons(TerminalScreen terminal) {
        // The origin centres the panel; for example, a width of 480 gives x = 48. Both buttons sit
        // 162 px below the panel top, are 108 px wide and have a 12 px gap between them.
        int x = (terminal.f_96543_ - 384) / 2;
        int y = (terminal.f_96544_ - 252) / 2;
        Button report = Button.m_253074_(Component.m_237113_("신고"), button ->
                Minecraft.m_91087_().m_91152_(new ReportScreen(terminal)))
                .m_252987_(x + 18, y + 162, 108, 30).m_253136_();
        Button mail = Button.m_253074_(Component.m_237113_("우편함"), button ->
                LCNetwork.CHANNEL.sendToServer(new TerminalActionPacket("mailbox")))
                .m_252987_(x + 138, y + 162, 108, 30).m_253136_();
        terminal.addButton(report);
        terminal.addButton(mail);
    }
}
