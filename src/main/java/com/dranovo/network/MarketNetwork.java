/*
 * Sets up the mod's one network channel and registers two message types on it: id 0 carries
 * MarketActionPacket from client to server, and id 1 carries MarketStatePacket from server to
 * client, each handled on the main thread.
 */
package com.dranovo.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class MarketNetwork {
    private static final String VERSION = "1-clean-r1-20260820";
    /**
     * Both sides accept only an exact match of VERSION, so a client and server with different
     * strings refuse the channel.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("lootedmarketpatch", "main"))
            .networkProtocolVersion(() -> VERSION)
            .clientAcceptedVersions(VERSION::equals)
            .serverAcceptedVersions(VERSION::equals)
            .simpleChannel();
    private static boolean initialized;

    public static void init() {
        // Makes init idempotent, so a repeated call does not register message ids 0 and 1 a second
        // time.
        if (initialized) return;
        initialized = true;
        CHANNEL.messageBuilder(MarketActionPacket.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder(MarketActionPacket::encode)
                .decoder(MarketActionPacket::decode)
                .consumerMainThread(MarketActionPacket::handle)
                .add();
        CHANNEL.messageBuilder(MarketStatePacket.class, 1, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(MarketStatePacket::encode)
                .decoder(MarketStatePacket::decode)
                .consumerMainThread(MarketStatePacket::handle)
                .add();
    }

    private MarketNetwork() {}
}
