// Stand-in for Minecraft's net.minecraft.world.level.LevelHeightAccessor, written from this project's calls; not the real class.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int m_141937_();

    int m_151558_();
}
