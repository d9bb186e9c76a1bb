// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor, written from this project's calls; not the real class.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Block;

public interface LevelAccessor extends EntityGetter, LevelReader, LevelWriter {
    void m_186460_(BlockPos pos, Block block, int delay);

    MinecraftServer m_7654_();
}
