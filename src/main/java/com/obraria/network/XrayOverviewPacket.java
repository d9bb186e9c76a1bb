/*
 * Sends a list of player nicknames, each with a recent average value, from server to client. On
 * the client it opens the overview screen by reflection. At most 200 entries cross the wire, each
 * as a nickname followed by a double. decode rebuilds them in order as an unmodifiable list.
 */
package com.obraria.network;

import com.obraria.ObraRia;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: Anti-Xray suspicion overview, opened by reflection on the client only.
 */
public record XrayOverviewPacket(List<Entry> entries) {
    /**
     * One row of the overview: a nickname and its recent average.
     */
    public record Entry(String nickname, double recentAverage) {}

    public static void encode(XrayOverviewPacket packet, FriendlyByteBuf out) {
        // With 250 entries, only the first 200 are written and the count sent is 200.
        int count = Math.min(200, packet.entries.size());
        out.m_130130_(count);
        for (int i = 0; i < count; i++) {
            Entry entry = packet.entries.get(i);
            out.m_130072_(entry.nickname, 64);
            out.writeDouble(entry.recentAverage);
        }
    }

    public static XrayOverviewPacket decode(FriendlyByteBuf in) {
        // The count is clamped to 0..200, so a negative value yields an empty list.
        int count = Math.max(0, Math.min(200, in.m_130242_()));
        List<Entry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            entries.add(new Entry(in.m_130136_(64), in.readDouble()));
        }
        // The decoded list is unmodifiable.
        return new XrayOverviewPacket(List.copyOf(entries));
    }

    public static void handle(XrayOverviewPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> openOnClient(packet.entries()));
        context.setPacketHandled(true);
    }

    private static void openOnClient(List<Entry> entries) {
        // Stops on a non-client dist, so the client handler class is only looked up on the client.
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        try {
            Class<?> handler = Class.forName("com.obraria.client.XrayOverviewClientHandler");
            // Looks up a public static open(List) and passes the entries as its single argument.
            Method open = handler.getMethod("open", List.class);
            open.invoke(null, entries);
        } catch (ReflectiveOperationException failure) {
            ObraRia.LOGGER.error("Failed to open Anti-Xray suspicion UI on the client", failure);
        }
    }
}
