/*
 * Tracks one bed base per player in a static in-memory map keyed by owner UUID. update reconciles
 * an entry with the player's respawn position and the block there, and own and isOwnBaseAt call it
 * first so a newly placed or lost bed is reflected. foreignAt and nearestForeign skip the caller's
 * own base and teammates' bases, and findBed lets destroyBedBase remove a base when either bed
 * half is hit.
 */
package com.obraria.region;

import com.obraria.base.BedHardeningData;
import com.obraria.team.TeamService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class BaseRegistry {
    public record Base(UUID owner, ResourceKey<Level> dim, BlockPos pos) {}
    private static final Map<UUID, Base> BASES = new HashMap<>();

    public static void update(ServerPlayer p) {
        BlockPos b = p.m_8961_();
        // No respawn position means no base, so the entry is dropped without any message.
        if (b == null) {
            BASES.remove(p.m_20148_());
            return;
        }
        ServerLevel level = p.f_8924_.m_129880_(p.m_8963_());
        // A missing level or a non-bed block at the stored position means the bed is gone. The
        // entry and respawn point are cleared, and the title goes out only if a base had been
        // tracked, so it appears once.
        if (level == null || !(level.m_8055_(b).m_60734_() instanceof BedBlock)) {
            Base removed = BASES.remove(p.m_20148_());
            p.m_9158_(p.m_8963_(), null, 0.0f, false, false);
            if (removed != null) {
                p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§c거점이 파괴되었습니다")));
                p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_("§7침대 거점 효과가 사라졌습니다.")));
            }
            return;
        }
        BASES.put(p.m_20148_(), new Base(p.m_20148_(), p.m_8963_(), b));
    }

    public static Base get(UUID owner) { return BASES.get(owner); }

    public static Base own(ServerPlayer p) {
        update(p);
        return BASES.get(p.m_20148_());
    }

    public static boolean isOwnBaseAt(ServerPlayer p, BlockPos pos, int size) {
        Base b = own(p);
        return b != null && contains(b, p.m_9236_().m_46472_(), pos, size);
    }

    public static Base foreignAt(ServerPlayer p, int size) {
        return foreignAt(p, p.m_20183_(), size);
    }

    /**
     * Returns the first match in HashMap iteration order, so when zones overlap, which base wins
     * is unspecified.
     */
    public static Base foreignAt(ServerPlayer p, BlockPos pos, int size) {
        for (Base b : BASES.values()) {
            if (b.owner().equals(p.m_20148_())) continue;
            if (TeamService.sameTeam(p.f_8924_, p.m_20148_(), b.owner())) continue;
            if (contains(b, p.m_9236_().m_46472_(), pos, size)) return b;
        }
        return null;
    }

    /**
     * Square check on X and Z only, ignoring height, with strict inequality. Size 64 gives half
     * 32, so offsets -31 to 31 are inside and 32 is not; an odd size 65 also gives half 32.
     */
    public static boolean contains(Base b, ResourceKey<Level> dim, BlockPos pos, int size) {
        if (b == null || !b.dim().equals(dim)) return false;
        int half = size / 2;
        return Math.abs(pos.m_123341_() - b.pos().m_123341_()) < half && Math.abs(pos.m_123343_() - b.pos().m_123343_()) < half;
    }

    public static Base nearestForeign(ServerPlayer p, double range) {
        Base best = null;
        // Distances stay squared and are compared with range squared. Because the test is <=, a
        // later base at equal distance replaces an earlier one.
        double bestDist = range * range;
        for (Base b : BASES.values()) {
            if (b.owner().equals(p.m_20148_())) continue;
            if (!b.dim().equals(p.m_9236_().m_46472_())) continue;
            if (TeamService.sameTeam(p.f_8924_, p.m_20148_(), b.owner())) continue;
            // Measured in X and Z to the centre of the bed block.
            double dx = p.m_20185_() - (b.pos().m_123341_() + 0.5), dz = p.m_20189_() - (b.pos().m_123343_() + 0.5);
            double distance = dx * dx + dz * dz;
            if (distance <= bestDist) {
                bestDist = distance;
                best = b;
            }
        }
        return best;
    }

    public static Base findBed(ServerLevel level, BlockPos pos) {
        for (Base b : BASES.values()) {
            // Matches the stored position directly, or the other bed half computed from the live
            // block state while the block is still a bed.
            if (!b.dim().equals(level.m_46472_())) continue;
            if (b.pos().equals(pos)) return b;
            BlockState state = level.m_8055_(b.pos());
            if (state.m_60734_() instanceof BedBlock) {
                BlockPos other = BedHardeningData.otherHalf(b.pos(), state);
                if (other.equals(pos)) return b;
            }
        }
        return null;
    }

    public static void destroyBedBase(ServerLevel level, BlockPos pos, @Nullable ServerPlayer breaker) {
        Base b = findBed(level, pos);
        if (b == null) return;
        // The entry is removed before anyone is notified, and the owner's respawn point is cleared
        // only if they are online.
        BASES.remove(b.owner());
        ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(b.owner());
        if (owner != null) {
            owner.m_9158_(b.dim(), null, 0.0f, false, false);
            owner.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§c거점이 파괴되었습니다")));
            owner.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_("§7침대 거점 효과가 사라졌습니다.")));
        }
        // A breaker who is not the owner gets a different subtitle; an owner breaking their own
        // bed gets only the owner message.
        if (breaker != null && !breaker.m_20148_().equals(b.owner())) {
            breaker.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§c거점이 파괴되었습니다")));
            breaker.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_("§7침대 거점이 제거되었습니다.")));
        }
    }

    public static synchronized void clearAll() { BASES.clear(); }

    private BaseRegistry() {}
}
