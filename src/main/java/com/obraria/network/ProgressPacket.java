/*
 * Tells the client to show or hide a progress overlay with a label and a length in ticks. The
 * decoded record is passed to ClientProgressOverlay only when running on the client dist.
 */
package com.obraria.network;

import com.obraria.client.ClientProgressOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: show / hide the progress overlay. */
public record ProgressPacket(boolean active, String label, int durationTicks) {

    public static void encode(ProgressPacket message, FriendlyByteBuf buf) {
        buf.writeBoolean(message.active);
        buf.m_130072_(message.label, 128);
        // decode reads these three values back in this same order, so the two methods must change
        // together.
        buf.m_130130_(message.durationTicks);
    }

    public static ProgressPacket decode(FriendlyByteBuf buf) {
        return new ProgressPacket(buf.readBoolean(), buf.m_130136_(128), buf.m_130242_());
    }

    public static void handle(ProgressPacket message, Supplier<NetworkEvent.Context> ctx) {
        // The inner supplier is only called on the client dist, so the overlay code never runs
        // elsewhere.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> ClientProgressOverlay.accept(message)));
        ctx.get().setPacketHandled(true);
    }
}
