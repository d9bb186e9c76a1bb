// Stand-in for Minecraft's net.minecraft.world.entity.Entity, written from this project's calls; not the real class.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    public boolean f_19794_;
    public int f_19797_;
    protected final SynchedEntityData f_19804_;

    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private boolean removed;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private CompoundTag persistentData;
    protected final RandomSource random = RandomSource.m_216327_();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.bb = makeBoundingBox();
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    // No spawn packets travel in the one-JVM stand-in; kept for the project's override.
    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }

    public Level m_9236_() {
        return level;
    }

    // Moves the entity into another level (teleport between dimensions).
    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    public DamageSources damageSources() {
        return level.m_269111_();
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public RandomSource m_217043_() {
        return random;
    }

    public Component m_7755_() {
        return Component.m_237115_(type.getDescriptionId());
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- position, rotation, motion ----

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public int m_146903_() {
        return (int) Math.floor(x);
    }

    public int m_146904_() {
        return (int) Math.floor(y);
    }

    public int m_146907_() {
        return (int) Math.floor(z);
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    // Unit vector the entity faces: yaw 0 looks toward +z, yaw 90 toward -x, pitch 90 straight down.
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    // Sets the position without the block hooks (spawning, loading).
    public void setPosRaw(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = makeBoundingBox();
    }

    // Sets the position, then lets the blocks at and under the entity react (stepOn, entityInside).
    public void m_6034_(double x, double y, double z) {
        setPosRaw(x, y, z);
        if (!f_19794_) checkBlockHooks();
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        m_6034_(x, y, z);
    }

    /**
     * No collision here: Minecraft's move clips the step against blocks and entities, while this
     * stub adds the delta outright.
     */
    public void m_6478_(MoverType type, Vec3 delta) {
        m_6034_(x + delta.f_82479_, y + delta.y, z + delta.f_82481_);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double dx, double dy, double dz) {
        this.deltaMovement = new Vec3(dx, dy, dz);
    }

    public float m_20270_(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public double m_20275_(double ox, double oy, double oz) {
        double dx = x - ox;
        double dy = y - oy;
        double dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    public AABB m_20191_() {
        return bb;
    }

    protected AABB makeBoundingBox() {
        double halfWidth = type.getWidth() / 2.0;
        return new AABB(x - halfWidth, y, z - halfWidth, x + halfWidth, y + type.getHeight(), z + halfWidth);
    }

    // stepOn for the block just under the feet, entityInside for every block the box overlaps.
    protected void checkBlockHooks() {
        if (level == null || level.f_46443_ || removed) return;
        BlockPos under = BlockPos.m_274561_(x, y - 0.2, z);
        BlockState below = level.m_8055_(under);
        if (!below.m_60795_()) below.m_60734_().m_141947_(level, under, below, this);
        AABB box = bb;
        double e = 1.0E-7;
        int x0 = (int) Math.floor(box.minX + e), x1 = (int) Math.floor(box.maxX - e);
        int y0 = (int) Math.floor(box.minY + e), y1 = (int) Math.floor(box.maxY - e);
        int z0 = (int) Math.floor(box.minZ + e), z1 = (int) Math.floor(box.maxZ - e);
        for (int bx = x0; bx <= x1; bx++) {
            for (int by = y0; by <= y1; by++) {
                for (int bz = z0; bz <= z1; bz++) {
                    if (removed) return;
                    BlockPos pos = new BlockPos(bx, by, bz);
                    BlockState state = level.m_8055_(pos);
                    if (!state.m_60795_()) state.m_60734_().m_7892_(state, level, pos, this);
                }
            }
        }
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    // ---- life ----

    public void m_8119_() {
        baseTick();
    }

    protected void baseTick() {
        f_19797_++;
        // This stub only burns down fire ticks; Minecraft's baseTick also puts fire out in water,
        // spares fire-immune entities and does much more.
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0) m_6469_(damageSources().onFire(), 1.0F);
            remainingFireTicks--;
        }
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public void m_20254_(int seconds) {
        // Minecraft shortens this time for living entities by their Fire Protection enchantment;
        // this stub does not.
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) remainingFireTicks = ticks;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_213877_() {
        return removed;
    }

    public void m_146870_() {
        // This stub only sets the flag; Minecraft's discard removes the entity with a removal
        // reason and tells the level's entity callbacks.
        removed = true;
    }

    public boolean m_6087_() {
        return false;
    }

    // ---- commands and messages ----

    protected int getPermissionLevel() {
        return 0;
    }

    public boolean m_20310_(int level) {
        return getPermissionLevel() >= level;
    }

    public void m_213846_(Component message) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + m_7755_().getString() + " @ " + x + ", " + y + ", " + z + "]";
    }
}
