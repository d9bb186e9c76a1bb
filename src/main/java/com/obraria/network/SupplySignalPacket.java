/*
 * Carries the supply signal state from server to client: tier, direction, reveal stage, shown X/Z
 * and minutes until exact. It then queues the record for ClientSupplySignals, which runs only on
 * the client dist. encode and decode move the seven fields in the same order.
 */
package com.obraria.network;

import com.obraria.client.ClientSupplySignals;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: update or clear the current supply signal display. */
public record SupplySignalPacket(boolean active, int tier, int direction, int revealStage,
                                 int shownX, int shownZ, int minutesUntilExact) {
    public static void encode(SupplySignalPacket message, FriendlyByteBuf out) {
        out.writeBoolean(message.active);
        // tier, direction and revealStage each travel as one byte, and decode reads them with the
        // signed readByte. Only values in -128..127 arrive unchanged; for example, 200 comes back
        // as -56.
        out.writeByte(message.tier);
        out.writeByte(message.direction);
        out.writeByte(message.revealStage);
        // Shown coordinates are full 32-bit ints, unlike the byte-sized fields above.
        out.writeInt(message.shownX);
        out.writeInt(message.shownZ);
        out.m_130130_(message.minutesUntilExact);
    }

    public static SupplySignalPacket decode(FriendlyByteBuf in) {
        return new SupplySignalPacket(in.readBoolean(), in.readByte(), in.readByte(),
                in.readByte(), in.readInt(), in.readInt(), in.m_130242_());
    }

    public static void handle(SupplySignalPacket message, Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier is only called on the client dist, so ClientSupplySignals code runs
        // nowhere else.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> ClientSupplySignals.accept(message)));
        ctx.get().setPacketHandled(true);
    }
}
