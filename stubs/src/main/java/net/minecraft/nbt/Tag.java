// Stand-in for Minecraft's net.minecraft.nbt.Tag, written from this project's calls; not the real class.
package net.minecraft.nbt;

public interface Tag {
    // Type ids as the project passes them (10 = compound).
    byte getId();

    Tag m_6426_();
}
