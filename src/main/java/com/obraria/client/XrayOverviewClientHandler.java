/*
 * Opens an XrayOverviewScreen over the given entries by passing it to m_91152_.
 */
package com.obraria.client;

import com.obraria.network.XrayOverviewPacket;

import java.util.List;

import net.minecraft.client.Minecraft;

public final class XrayOverviewClientHandler {
    public static void open(List<XrayOverviewPacket.Entry> entries) { Minecraft.m_91087_().m_91152_(new XrayOverviewScreen(entries)); }
    private XrayOverviewClientHandler() {}
}
