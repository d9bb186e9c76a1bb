/*
 * Carries one player's HUD values from server to client: identity, profession, a combat flag, and
 * an optional base location given as dimension plus block coordinates. encode and decode move the
 * fields in the same order, with the same number on each string call, so adding a field means
 * changing both at once. On receipt the handler queues delivery, and then hands the record to the
 * client HUD class by reflection.
 */
package com.obraria.network;

import com.obraria.ObraRia;

import java.lang.reflect.Method;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkEvent;

/**
 * Compact HUD snapshot for the receiving player.
 */
public record PlayerHudPacket(String userId, String profession, boolean inCombat,
                              boolean hasBase, String dimension, int baseX, int baseY, int baseZ) {

    public static void encode(PlayerHudPacket packet, FriendlyByteBuf out) {
        // Each string write here has a matching read in decode with the same number (64, 32, 96).
        out.m_130072_(packet.userId, 64);
        out.m_130072_(packet.profession, 32);
        out.writeBoolean(packet.inCombat);
        out.writeBoolean(packet.hasBase);
        out.m_130072_(packet.dimension, 96);
        out.writeInt(packet.baseX);
        out.writeInt(packet.baseY);
        out.writeInt(packet.baseZ);
    }

    /**
     * Java evaluates constructor arguments left to right, so the reads happen in exactly the order
     * encode wrote them.
     */
    public static PlayerHudPacket decode(FriendlyByteBuf in) {
        return new PlayerHudPacket(in.m_130136_(64), in.m_130136_(32), in.readBoolean(),
                in.readBoolean(), in.m_130136_(96), in.readInt(), in.readInt(), in.readInt());
    }

    public static void handle(PlayerHudPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> deliverClientOnly(packet));
        // The packet is marked handled at once, and the queued delivery runs later on the work
        // queue.
        context.setPacketHandled(true);
    }

    /** Reflective hand-off so the client HUD class is never loaded on a dedicated server. */
    private static void deliverClientOnly(PlayerHudPacket packet) {
        // On a non-client dist the method returns before the client class name is ever resolved.
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        try {
            Class<?> handler = Class.forName("com.obraria.client.PlayerStatusHud");
            // getMethod finds only public methods, and invoke gets a null receiver, so the target
            // must be a public static accept(PlayerHudPacket).
            Method method = handler.getMethod("accept", PlayerHudPacket.class);
            method.invoke(null, packet);
        } catch (ReflectiveOperationException failure) {
            ObraRia.LOGGER.error("Failed to update Looted Content player HUD", failure);
        }
    }
}
