// Stand-in for Minecraft's net.minecraft.world.inventory.ContainerData, written from this project's calls; not the real class.
package net.minecraft.world.inventory;

public interface ContainerData {
    int m_6413_(int index);

    void m_8050_(int index, int value);

    int m_6499_();
}
