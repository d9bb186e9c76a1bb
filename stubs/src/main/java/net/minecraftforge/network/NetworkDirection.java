// Stand-in for Forge's net.minecraftforge.network.NetworkDirection, written from this project's calls; not the real class.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}
