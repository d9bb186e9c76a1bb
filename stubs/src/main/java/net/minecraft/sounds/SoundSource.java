// Stand-in for Minecraft's net.minecraft.sounds.SoundSource, written from this project's calls; not the real class.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    BLOCKS,
    PLAYERS
}
