// Stand-in for Minecraft's net.minecraft.world.level.Level, written from this project's calls; not the real class.
package net.minecraft.world.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

// A flat world: stone below y 64, air above, unless a block was set.
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    public static final int GROUND_Y = 64;
    private static final int KEPT_RECORDS = 1000;

    public final boolean f_46443_;
    public final RandomSource random = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;
    private DamageSources damageSources;
    // What the level was asked to play, newest last (the oldest are dropped past 1000).
    public final Deque<PlayedSound> sounds = new ArrayDeque<>();

    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {}

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", path));
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /**
     * Always null, unlike Minecraft, where a server-side level returns its server.
     */
    @Override
    public MinecraftServer m_7654_() {
        return null;
    }

    public long m_46467_() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    /**
     * Fixed at -64 here and the top at 320 for every dimension; Minecraft takes both from the
     * dimension type, so there the Nether and the End differ.
     */
    @Override
    public int m_141937_() {
        return -64;
    }

    @Override
    public int m_151558_() {
        return 320;
    }

    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources();
        return damageSources;
    }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        int y = pos.m_123342_();
        return y >= m_141937_() && y < GROUND_Y ? Blocks.STONE.m_49966_() : Blocks.AIR.m_49966_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public List<BlockEntity> blockEntities() {
        return new ArrayList<>(blockEntities.values());
    }

    /**
     * Only flag 16 is read here, and it skips the neighbour shape pass. Minecraft also acts on
     * flag 1 (neighbour updates) and flag 2 (client sync), and calls the blocks' place and remove
     * hooks; none of that happens here.
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_()) return false;
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        blocks.put(pos, state);
        Block oldBlock = old.m_60734_();
        Block newBlock = state.m_60734_();
        BlockEntity be = blockEntities.get(pos);
        if (be != null && oldBlock != newBlock) {
            blockEntities.remove(pos);
            be.m_7651_();
            be = null;
        }
        if (newBlock instanceof EntityBlock entityBlock) {
            if (be == null) {
                be = entityBlock.m_142194_(pos, state);
                if (be != null) {
                    be.setLevel(this);
                    blockEntities.put(pos, be);
                    be.onLoad();
                }
            } else {
                be.setBlockState(state);
            }
        }
        if ((flags & 16) == 0) updateNeighbourShapes(pos, state);
        return true;
    }

    /**
     * Changes made in this pass carry flag 16, so they never pass updates on further; Minecraft
     * instead counts down a recursion limit.
     */
    private void updateNeighbourShapes(BlockPos pos, BlockState state) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbourPos = pos.m_121945_(direction);
            BlockState neighbour = m_8055_(neighbourPos);
            if (neighbour.m_60795_()) continue;
            BlockState updated = neighbour.m_60734_().m_7417_(neighbour, direction.m_122424_(), state, this, neighbourPos, pos);
            if (updated != neighbour) m_7731_(neighbourPos, updated, 2 | 16);
        }
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /**
     * isMoving is ignored and the position always becomes air, unlike Minecraft, which leaves the
     * position's fluid behind.
     */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.AIR.m_49966_(), 3);
    }

    /**
     * The heightmap type is ignored and every non-air block counts, unlike Minecraft, where each
     * type has its own test.
     */
    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = m_151558_() - 1; y >= m_141937_(); y--) {
            if (!m_8055_(new BlockPos(x, y, z)).m_60795_()) return y + 1;
        }
        return m_141937_();
    }

    /**
     * Every non-air block counts as a full cube here, and other entities and the world border are
     * not checked, unlike Minecraft, which uses each block's collision shape.
     */
    @Override
    public boolean m_45786_(Entity entity) {
        AABB box = entity.m_20191_();
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!m_8055_(pos).m_60795_() && new AABB(pos).intersects(box)) return false;
                }
            }
        }
        return true;
    }

    // ---- entities ----

    @Override
    public boolean m_7967_(Entity entity) {
        // Always reports success, unlike Minecraft, which can refuse an entity.
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    // For moving an entity (a teleported player) out of this level.
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!type.isInstance(entity) || entity.m_213877_()) continue;
            T t = type.cast(entity);
            if (entity.m_20191_().intersects(box) && filter.test(t)) found.add(t);
        }
        return found;
    }

    // ---- sounds and particles ----

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        sounds.addLast(new PlayedSound(sound, source, x, y, z, volume, pitch));
        while (sounds.size() > KEPT_RECORDS) sounds.removeFirst();
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    // ---- explosions ----

    // Every non-air block within the radius is affected; ExplosionEvent.Detonate may drop some,
    // the rest are removed.
    public Explosion explode(double x, double y, double z, float radius) {
        // Blast resistance is ignored, nothing drops, no entity is hurt and no
        // ExplosionEvent.Start is posted, unlike Minecraft's explosions.
        Explosion explosion = new Explosion();
        int r = (int) Math.ceil(radius);
        BlockPos centre = BlockPos.m_274561_(x, y, z);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
                    BlockPos pos = new BlockPos(centre.m_123341_() + dx, centre.m_123342_() + dy, centre.m_123343_() + dz);
                    if (!m_8055_(pos).m_60795_()) explosion.getToBlow().add(pos);
                }
            }
        }
        if (!f_46443_) MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion));
        for (BlockPos pos : new ArrayList<>(explosion.getToBlow())) m_7471_(pos, false);
        return explosion;
    }
}
