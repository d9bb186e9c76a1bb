// Stand-in for Forge's net.minecraftforge.api.distmarker.Dist, written from this project's calls; not the real class.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
