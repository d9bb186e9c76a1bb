// Stand-in for Minecraft's net.minecraft.world.level.LevelReader, written from this project's calls; not the real class.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends CollisionGetter {
    int m_6924_(Heightmap.Types type, int x, int z);

    // The stand-in keeps every chunk loaded.
    @Deprecated
    default boolean m_46805_(BlockPos pos) {
        return true;
    }
}
