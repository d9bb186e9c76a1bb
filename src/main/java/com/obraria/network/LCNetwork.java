/*
 * Creates the mod's single Forge network channel and binds each packet record to a numeric id, a
 * direction and its encode, decode and handle methods. init must run before anything sends through
 * CHANNEL, because the field stays null until then. Client and server build the same table, so ids
 * and directions must match on both sides. Ids 0 and 1 carry client-to-server requests, and ids 2
 * to 7 carry server-to-client updates.
 */
package com.obraria.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Central packet wiring. Every packet is registered here with an explicit id
 * and its direction.
 */
public final class LCNetwork {
    /**
     * Both sides accept only an exactly equal string, so changing this value makes builds with
     * different values refuse each other's connection.
     */
    private static final String PROTOCOL_VERSION = "13-clean-r1-20260820";

    /**
     * Assigned once by init and then read by every sender, such as ModSoundDispatcher; it is null
     * before init runs.
     */
    public static SimpleChannel CHANNEL;

    public static void init() {
        CHANNEL = NetworkRegistry.ChannelBuilder.named(
                        new ResourceLocation("obraria", "main"))
                .networkProtocolVersion(() -> PROTOCOL_VERSION)
                .clientAcceptedVersions(PROTOCOL_VERSION::equals)
                .serverAcceptedVersions(PROTOCOL_VERSION::equals)
                .simpleChannel();

        // The id is what the receiver uses to pick a decoder. Reusing or reordering an id would
        // make the other side decode the bytes as the wrong record.
        CHANNEL.messageBuilder(SelectProfessionPacket.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SelectProfessionPacket::encode).decoder(SelectProfessionPacket::decode)
                .consumerMainThread(SelectProfessionPacket::handle).add();
        CHANNEL.messageBuilder(TerminalActionPacket.class, 1, NetworkDirection.PLAY_TO_SERVER)
                .encoder(TerminalActionPacket::encode).decoder(TerminalActionPacket::decode)
                .consumerMainThread(TerminalActionPacket::handle).add();
        CHANNEL.messageBuilder(ProgressPacket.class, 2, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ProgressPacket::encode).decoder(ProgressPacket::decode)
                .consumerMainThread(ProgressPacket::handle).add();
        CHANNEL.messageBuilder(SupplySignalPacket.class, 3, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SupplySignalPacket::encode).decoder(SupplySignalPacket::decode)
                .consumerMainThread(SupplySignalPacket::handle).add();
        CHANNEL.messageBuilder(ModSoundPacket.class, 4, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ModSoundPacket::encode).decoder(ModSoundPacket::decode)
                .consumerMainThread(ModSoundPacket::handle).add();
        CHANNEL.messageBuilder(XrayOverviewPacket.class, 5, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(XrayOverviewPacket::encode).decoder(XrayOverviewPacket::decode)
                .consumerMainThread(XrayOverviewPacket::handle).add();
        CHANNEL.messageBuilder(PlayerHudPacket.class, 6, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PlayerHudPacket::encode).decoder(PlayerHudPacket::decode)
                .consumerMainThread(PlayerHudPacket::handle).add();
        CHANNEL.messageBuilder(TeamStatePacket.class, 7, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TeamStatePacket::encode).decoder(TeamStatePacket::decode)
                .consumerMainThread(TeamStatePacket::handle).add();
    }

    private LCNetwork() {}
}
