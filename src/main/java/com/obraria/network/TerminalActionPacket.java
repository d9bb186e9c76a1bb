/*
 * Carries one terminal action string to the server. There the handler passes it to the mailbox
 * service, then to the team service, and finally parses buy and sell trades for ShopService. The
 * string is colon separated, e.g. "buy:minecraft:stone:16".
 */
package com.obraria.network;

import com.obraria.patch.MailboxService;
import com.obraria.shop.ShopService;
import com.obraria.team.TeamService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: one terminal button press.
 * "buy:namespace:item:quantity" / "sell:namespace:item:quantity".
 */
public record TerminalActionPacket(String action) {

    public static void encode(TerminalActionPacket message, FriendlyByteBuf buf) {
        buf.m_130070_(message.action);
    }

    public static TerminalActionPacket decode(FriendlyByteBuf buf) {
        return new TerminalActionPacket(buf.m_130136_(256));
    }

    public static void handle(TerminalActionPacket message, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // All routing runs inside the queued task, which may run after the packet is already
        // marked handled.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            MailboxService.handleTerminal(player, message.action);
            if (player == null) return;
            // When the team service returns true, it has taken the action and the shop parsing
            // below is skipped.
            if (TeamService.handleTerminalAction(player, message.action)) return;

            // "buy:minecraft:stone:16" splits into four parts: parts 1 and 2 rejoin as item id
            // "minecraft:stone", and part 3 is the quantity. Parts past index 3 are ignored. Any
            // other verb, or fewer than four parts, does nothing.
            String[] parts = message.action.split(":");
            if (parts.length >= 4 && (parts[0].equals("buy") || parts[0].equals("sell"))) {
                String itemId = parts[1] + ":" + parts[2];
                int quantity;
                try {
                    // A non-numeric quantity shows the player a message and ends handling with no
                    // trade.
                    quantity = Integer.parseInt(parts[3]);
                } catch (NumberFormatException ex) {
                    player.m_5661_(
                            Component.m_237113_("§c잘못된 거래 수량입니다."), true);
                    return;
                }
                if (parts[0].equals("buy")) {
                    ShopService.buy(player, itemId, quantity);
                } else {
                    ShopService.sell(player, itemId, quantity);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
