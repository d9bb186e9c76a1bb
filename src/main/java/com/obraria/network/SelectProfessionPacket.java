/*
 * Sends a profession id from the client. On the server, the id is applied to the sending player
 * only when it resolves to a Profession.
 */
package com.obraria.network;

import com.obraria.profession.Profession;
import com.obraria.profession.ProfessionService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: the player chose a profession. */
public record SelectProfessionPacket(String profession) {

    public static void encode(SelectProfessionPacket message, FriendlyByteBuf buf) {
        buf.m_130070_(message.profession);
    }

    public static SelectProfessionPacket decode(FriendlyByteBuf buf) {
        return new SelectProfessionPacket(buf.m_130136_(32));
    }

    public static void handle(SelectProfessionPacket message, Supplier<NetworkEvent.Context> ctx) {
        // getSender is null when no server player sent the packet, and then nothing is applied.
        ServerPlayer player = ctx.get().getSender();
        if (player != null) {
            Profession profession = Profession.byId(message.profession);
            // When byId yields null the request is dropped without any reply, so an unknown id
            // changes nothing.
            if (profession != null) {
                ProfessionService.select(player, profession);
            }
        }
        ctx.get().setPacketHandled(true);
    }
}
