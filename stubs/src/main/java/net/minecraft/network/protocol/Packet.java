// Stand-in for Minecraft's net.minecraft.network.protocol.Packet, written from this project's calls; not the real class.
package net.minecraft.network.protocol;

// A packet for listeners of type T; the stand-in hands packets over as objects.
public interface Packet<T> {
}
