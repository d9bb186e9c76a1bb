// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl, written from this project's calls; not the real class.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

// A player's connection. Nothing goes over a wire: sent packets are kept, and the chat, action-bar
// and title text the player received is printed as "[name] text" and kept here (the connection
// moves to the new player object on respawn, so the record survives it).
public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    public ServerPlayer player;
    public final List<Packet<?>> sentPackets = new ArrayList<>();
    public final List<String> messages = new ArrayList<>();
    // The same chat and action-bar lines as components, so their click events can be followed.
    public final List<Component> components = new ArrayList<>();
    public final List<String> actionBar = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();
    private Component disconnectReason;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public void m_9829_(Packet<?> packet) {
        sentPackets.add(packet);
        if (packet instanceof ClientboundSetTitleTextPacket title) receivedTitle(title.getText());
        else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) receivedTitle(subtitle.getText());
    }

    private void receivedTitle(Component text) {
        String s = text.getString();
        titles.add(s);
        print(s);
    }

    // Chat (overlay false) or action-bar (overlay true) text sent to this player.
    public void receivedMessage(Component message, boolean overlay) {
        String s = message.getString();
        messages.add(s);
        components.add(message);
        if (overlay) actionBar.add(s);
        print(s);
    }

    private void print(String text) {
        System.out.println("[" + player.m_36316_().getName() + "] " + text);
    }

    // Kicks the player: the reason is kept and printed, and the player leaves the player list.
    public void m_9942_(Component reason) {
        if (disconnectReason != null) return;
        disconnectReason = reason;
        print("disconnected: " + reason.getString());
        server.m_6846_().remove(player);
    }

    public Component disconnectReason() {
        return disconnectReason;
    }

    public boolean isDisconnected() {
        return disconnectReason != null;
    }
}
