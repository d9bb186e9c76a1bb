/*
 * Sorts a player's location into one of four region strings and reacts when it changes. tick
 * computes the region and stores it under the region key of the player's PlayerData tag. It shows
 * a title only on change and re-applies the home buff on every call. safe and isSpawnPos reuse the
 * spawn-zone square test.
 */
package com.obraria.region;

import com.obraria.config.LCConfig;
import com.obraria.data.PlayerData;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public final class RegionService {
    /**
     * Fixed ids let applyBaseBuff remove its own modifiers before adding them again.
     */
    private static final UUID BASE_DMG = UUID.fromString("5ee679a2-b2c8-40e5-923c-b26890f43f36");
    private static final UUID BASE_SPEED = UUID.fromString("cb057049-27b1-45bc-8b2d-75c7345af6b5");

    /**
     * Checks run in priority order: spawn, home, foreign_base, then wilderness. A home bed inside
     * the spawn square therefore still reports spawn.
     */
    public static String region(ServerPlayer p) {
        BlockPos spawn = p.f_8924_.m_129783_().m_220360_();
        int half = LCConfig.SPAWN_ZONE_SIZE.get() / 2;
        // Uses block coordinates with strict less-than, so a spawn size of 32 gives half 16 and x
        // offsets -15 to 15 are inside.
        if (p.m_9236_().m_46472_() == Level.f_46428_ && Math.abs(p.m_146903_() - spawn.m_123341_()) < half && Math.abs(p.m_146907_() - spawn.m_123343_()) < half) {
            return "spawn";
        }
        BlockPos home = p.m_8961_();
        if (home != null && p.m_8963_() == p.m_9236_().m_46472_()) {
            int h = LCConfig.BASE_ZONE_SIZE.get() / 2;
            if (Math.abs(p.m_146903_() - home.m_123341_()) < h && Math.abs(p.m_146907_() - home.m_123343_()) < h) return "home";
        }
        // Relies on BaseRegistry, which skips the player's own base and teammates' bases.
        if (BaseRegistry.foreignAt(p, LCConfig.BASE_ZONE_SIZE.get()) != null) {
            return "foreign_base";
        }
        return "wilderness";
    }

    public static void tick(ServerPlayer p) {
        String cur = region(p);
        String old = PlayerData.tag(p).m_128461_("region");
        // Comparing against the stored string keeps the title from repeating every tick.
        if (!cur.equals(old)) {
            PlayerData.tag(p).m_128359_("region", cur);
            String title = cur.equals("spawn") ? "§a스폰 안전구역" : cur.equals("home") ? "§b나의 거점" : cur.equals("foreign_base") ? "§6타인의 거점" : "§c무법 야생지대";
            String sub = cur.equals("spawn") ? "PvP와 약탈이 금지됩니다" : cur.equals("home") ? "거점 강화 효과 활성화" : cur.equals("foreign_base") ? "소유자 강화지역에 진입했습니다" : "약탈과 PvP가 허용됩니다";
            p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_(title)));
            p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_(sub)));
        }
        // Runs every tick whether or not the region changed, so the buff follows current config
        // values and is dropped as soon as the region is no longer home.
        applyBaseBuff(p, cur.equals("home"));
    }

    private static void applyBaseBuff(ServerPlayer p, boolean on) {
        AttributeInstance damage = p.m_21051_(Attributes.f_22281_);
        AttributeInstance speed = p.m_21051_(Attributes.f_22279_);
        // Removing before adding keeps exactly one copy of each buff. With BASE_DAMAGE 0.2 and
        // base damage 1, damage rises by 0.2.
        remove(damage, BASE_DMG);
        remove(speed, BASE_SPEED);
        if (on) {
            damage.m_22118_(new AttributeModifier(BASE_DMG, "Looted base damage", LCConfig.BASE_DAMAGE.get(), AttributeModifier.Operation.MULTIPLY_BASE));
            speed.m_22118_(new AttributeModifier(BASE_SPEED, "Looted base speed", LCConfig.BASE_SPEED.get(), AttributeModifier.Operation.MULTIPLY_BASE));
        }
    }

    private static void remove(AttributeInstance instance, UUID id) {
        // A missing attribute or a missing modifier is skipped.
        if (instance != null && instance.m_22111_(id) != null) instance.m_22120_(id);
    }

    public static boolean safe(ServerPlayer p) {
        return region(p).equals("spawn");
    }

    /**
     * Applies the same square test as region to any block position, without needing a player.
     */
    public static boolean isSpawnPos(ServerLevel level, BlockPos pos) {
        if (level.m_46472_() != Level.f_46428_) return false;
        BlockPos spawn = level.m_7654_().m_129783_().m_220360_();
        int half = LCConfig.SPAWN_ZONE_SIZE.get() / 2;
        return Math.abs(pos.m_123341_() - spawn.m_123341_()) < half && Math.abs(pos.m_123343_() - spawn.m_123343_()) < half;
    }

    private RegionService() {}
}
