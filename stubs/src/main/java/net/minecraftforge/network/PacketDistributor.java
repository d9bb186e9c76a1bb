// Stand-in for Forge's net.minecraftforge.network.PacketDistributor, written from this project's calls; not the real class.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    private PacketDistributor() {}

    /** A target that resolves to the supplied player when the packet is sent. */
    public PacketTarget with(Supplier<ServerPlayer> player) {
        return new PacketTarget(player);
    }

    public static final class PacketTarget {
        private final Supplier<ServerPlayer> player;

        PacketTarget(Supplier<ServerPlayer> player) {
            this.player = player;
        }

        public ServerPlayer player() {
            return player.get();
        }
    }
}
