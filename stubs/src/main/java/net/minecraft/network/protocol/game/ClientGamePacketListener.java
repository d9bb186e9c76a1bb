// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener, written from this project's calls; not the real class.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
