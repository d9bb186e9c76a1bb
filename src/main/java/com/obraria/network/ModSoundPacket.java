/*
 * Carries one sound cue, a position, a volume and a pitch from server to client. encode and decode
 * write and read the six fields in the same order, and handle queues playback on the client's main
 * thread.
 */
package com.obraria.network;

import com.obraria.client.ClientModSound;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: play one mod sound cue (ModSoundCue ordinal) at a position. */
public record ModSoundPacket(int soundId, double x, double y, double z, float volume, float pitch) {

    /**
     * The cue id is written as a variable-length int, matching the reader used first in decode.
     */
    public static void encode(ModSoundPacket message, FriendlyByteBuf buf) {
        // Field order must match decode.
        buf.m_130130_(message.soundId);
        buf.writeDouble(message.x);
        buf.writeDouble(message.y);
        buf.writeDouble(message.z);
        buf.writeFloat(message.volume);
        buf.writeFloat(message.pitch);
    }

    public static ModSoundPacket decode(FriendlyByteBuf buf) {
        return new ModSoundPacket(buf.m_130242_(), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.readFloat());
    }

    /**
     * The work is queued, and on a dedicated server DistExecutor skips the client-only supplier,
     * so nothing plays there.
     */
    public static void handle(ModSoundPacket message, Supplier<NetworkEvent.Context> ctx) {
        // ClientModSound is referenced only inside the client-only supplier.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> ClientModSound.play(message)));
        // The packet is marked handled at once, before the queued playback runs.
        ctx.get().setPacketHandled(true);
    }
}
