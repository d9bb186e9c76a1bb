// Stand-in for Minecraft's net.minecraft.world.Clearable, written from this project's calls; not the real class.
package net.minecraft.world;

public interface Clearable {
    void m_6211_();
}
