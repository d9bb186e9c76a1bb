package com.dranovo.network;

import com.dranovo.market.MarketService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: one user-market request.
 * "sync" / "list:slot:count:price" / "buy:id:count" / "cancel:id" / "price:id:price" / "shopbuy:ns@path:count".
 */
public record MarketActionPacket(String action) {
    public static void encode(MarketActionPacket packet, FriendlyByteBuf buffer) {
        // A null action is sent as an empty string, which MarketService answers as unknown.
        buffer.m_130070_(packet.action == null ? "" : packet.action);
    }

    public static MarketActionPacket decode(FriendlyByteBuf buffer) {
        return new MarketActionPacket(buffer.m_130136_(256));
    }

    public static void handle(MarketActionPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Only a player can trade, so a packet with no sender is dropped.
            if (player == null) return;
            MarketService.handle(player, packet.action());
        });
        context.setPacketHandled(true);
    }
}
