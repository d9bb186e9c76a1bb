/*
 * Sends sound cues from the server to chosen players as ModSoundPacket over LCNetwork.CHANNEL,
 * with one packet per player. The block-position, all-player and nearby overloads all funnel into
 * the first player method. That method encodes the cue by its enum ordinal, so the ModSoundCue
 * constants must be in the same order on server and client.
 */
package com.obraria.network;

import com.obraria.registry.ModSoundCue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/** Server-side helpers for sending custom sound cues to players. */
public final class ModSoundDispatcher {
    public static void player(ServerPlayer player, ModSoundCue cue, double x, double y, double z,
                              float volume, float pitch) {
        LCNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new ModSoundPacket(cue.ordinal(), x, y, z, volume, pitch));
    }

    /**
     * Centres the cue in the block: pos (10, 64, -3) becomes (10.5, 64.5, -2.5).
     */
    public static void player(ServerPlayer player, ModSoundCue cue, BlockPos pos,
                              float volume, float pitch) {
        player(player, cue, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D,
                volume, pitch);
    }

    /** Plays the cue for every online player at that player's own position. */
    public static void all(MinecraftServer server, ModSoundCue cue, double x, double y, double z,
                           float volume, float pitch) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            player(player, cue, player.m_20185_(), player.m_20186_(), player.m_20189_(), volume, pitch);
        }
    }

    /** Sends the cue only to players in the level within the given radius of the position. */
    public static void near(ServerLevel level, ModSoundCue cue, double x, double y, double z,
                            double radius, float volume, float pitch) {
        // Compares squared distances so no square root is needed. Radius 16 gives r2 256, and a
        // player 10 blocks off on x and 12 on z scores 100 + 144 = 244, so that player gets the
        // cue. The test is inclusive, so a player exactly at the radius is reached.
        double r2 = radius * radius;
        // Walks only the players that this level returns.
        for (ServerPlayer player : level.m_6907_()) {
            double dx = player.m_20185_() - x;
            double dy = player.m_20186_() - y;
            double dz = player.m_20189_() - z;
            if (dx * dx + dy * dy + dz * dz <= r2) {
                // Unlike all, the sound is placed at the given point rather than at the listener.
                player(player, cue, x, y, z, volume, pitch);
            }
        }
    }

    private ModSoundDispatcher() {}
}
