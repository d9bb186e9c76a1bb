/*
 * Carries a single string from server to client and passes it to MailboxClientState on the
 * client's main thread.
 */
package com.dranovo.network;

import com.obraria.client.MailboxClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record MarketStatePacket(String payload) {
    public static void encode(MarketStatePacket packet, FriendlyByteBuf buffer) {
        // A null payload is sent as "", so the receiving side never sees null.
        buffer.m_130070_(packet.payload == null ? "" : packet.payload);
    }

    public static MarketStatePacket decode(FriendlyByteBuf buffer) {
        return new MarketStatePacket(buffer.m_130136_(32767));
    }

    public static void handle(MarketStatePacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The payload is handed over later on the main thread, while the packet is marked handled
        // at once.
        context.enqueueWork(() -> MailboxClientState.acceptPayload(packet.payload()));
        context.setPacketHandled(true);
    }
}
