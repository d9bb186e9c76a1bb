// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel, written from this project's calls; not the real class.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    /**
     * Fixed here; Minecraft takes the spawn from the level's saved data.
     */
    private BlockPos spawnPos = new BlockPos(0, GROUND_Y, 0);
    // Particle requests sent by the level: kind and count only, the newest 1000.
    public final List<SentParticles> particles = new ArrayList<>();

    private record ScheduledTick(BlockPos pos, Block block, long dueTick) {}

    public record SentParticles(ParticleOptions particle, ServerPlayer viewer, double x, double y, double z, int count) {}

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    // Host: the clock read back from level.dat when the server starts.
    public void setTime(long gameTime, long dayTime) {
        this.gameTime = gameTime;
        this.dayTime = dayTime;
    }

    public BlockPos m_220360_() {
        return spawnPos;
    }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof ServerPlayer p) players.add(p);
        return players;
    }

    public Entity m_8791_(UUID id) {
        for (Entity entity : entities) if (entity.m_20148_().equals(id)) return entity;
        return null;
    }

    /**
     * Minecraft drops a repeat request for a position and block already waiting; this stub keeps
     * each one.
     */
    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.m_7949_(), block, gameTime + delay));
    }

    /**
     * Sends nothing and counts every player in the level; Minecraft counts only those near enough
     * to be sent the packet.
     */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        record(new SentParticles(particle, null, x, y, z, count));
        return m_6907_().size();
    }

    /**
     * Always true here; Minecraft returns false for a viewer in another level or out of range.
     */
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer viewer, T particle, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        record(new SentParticles(particle, viewer, x, y, z, count));
        return true;
    }

    private void record(SentParticles sent) {
        particles.add(sent);
        if (particles.size() > 1000) particles.subList(0, particles.size() - 1000).clear();
    }

    // One game tick: time, due block ticks, block entity tickers, then entities (players too).
    public void tick() {
        gameTime++;
        dayTime++;
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext(); ) {
            ScheduledTick t = it.next();
            if (t.dueTick() <= gameTime) {
                due.add(t);
                it.remove();
            }
        }
        for (ScheduledTick t : due) {
            BlockState state = m_8055_(t.pos());
            if (state.m_60734_() == t.block()) state.m_60734_().m_213897_(state, this, t.pos(), random);
        }
        // Here block entities tick before entities; Minecraft ticks entities first.
        for (BlockEntity be : blockEntities()) {
            if (be.m_58901_()) continue;
            BlockPos pos = be.m_58899_();
            BlockState state = m_8055_(pos);
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                tickBlockEntity(entityBlock, state, be);
            }
        }
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.m_213877_()) entity.m_8119_();
        }
        entities.removeIf(Entity::m_213877_);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, BlockState state, T be) {
        BlockEntityTicker<T> ticker = block.m_142354_(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.m_58903_());
        if (ticker != null) ticker.m_155252_(this, be.m_58899_(), state, be);
    }
}
