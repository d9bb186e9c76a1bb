package com.obraria.tracking;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * 활성 상태(배터리 충전됨 + 소유자 지정됨)인 신호 교란기 전체를 차원·위치 키로 추적하는 정적 레지스트리.
 * 교란기가 비활성화되거나 제거되면 명시적으로 해제해야 한다.
 *
 * "가장 가까운 교란기 거리"를 묻기 위해 단순 존재 여부가 아닌 위치까지 저장한다.
 */
public final class JammerRegistry {

    /**
     * One active jammer. devicePos and baseCenter are stored as immutable copies.
     */
    public record Node(ResourceKey<Level> dim, BlockPos devicePos, UUID owner, BlockPos baseCenter, int baseSize) {}

    /**
     * Keyed by dimension id plus packed position. An entry stays until update or remove drops it.
     */
    private static final Map<String, Node> NODES = new HashMap<>();

    private JammerRegistry() {}

    public static void update(ResourceKey<Level> dim, BlockPos devicePos, boolean active, UUID owner, BlockPos baseCenter, int baseSize) {
        String key = key(dim, devicePos);
        // An inactive update, or one missing an owner or base center, deletes the entry instead of
        // storing it.
        if (!active || owner == null || baseCenter == null) NODES.remove(key);
        else NODES.put(key, new Node(dim, devicePos.m_7949_(), owner, baseCenter.m_7949_(), baseSize));
    }

    public static void remove(ResourceKey<Level> dim, BlockPos devicePos) {
        NODES.remove(key(dim, devicePos));
    }

    /** 플레이어가 어떤 활성 교란기의 소유 거점 영역 안에 있는지 검사. */
    public static boolean isJammed(ServerPlayer player) {
        for (Node n : NODES.values()) {
            if (!n.dim().equals(player.m_9236_().m_46472_())) continue;
            if (insideBase(n, player.m_20183_())) return true;
        }
        return false;
    }

    /** 플레이어로부터 [range] 거리 안의 가장 가까운 활성 교란기를 반환. 없으면 null. */
    public record Near(double distance, BlockPos pos) {}

    public static Near nearest(ServerPlayer player, double range) {
        Near best = null;
        for (Node n : NODES.values()) {
            if (!n.dim().equals(player.m_9236_().m_46472_())) continue;
            // Distance is measured from the jammer block, not the base, and it spans all three
            // axes.
            double d = Math.sqrt(n.devicePos().m_123331_(player.m_20183_()));
            if (d <= range && (best == null || d < best.distance())) best = new Near(d, n.devicePos());
        }
        return best;
    }

    private static boolean insideBase(Node n, BlockPos pos) {
        // Only X and Z are checked, with a strict <. A baseSize of 16 gives half 8, which covers
        // offsets −7..7 on each axis.
        int half = n.baseSize() / 2;
        return Math.abs(pos.m_123341_() - n.baseCenter().m_123341_()) < half && Math.abs(pos.m_123343_() - n.baseCenter().m_123343_()) < half;
    }

    private static String key(ResourceKey<Level> dim, BlockPos p) {
        return dim.m_135782_() + ":" + p.m_121878_();
    }
}
