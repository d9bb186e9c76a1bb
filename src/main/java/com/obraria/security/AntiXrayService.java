/*
 * Scores how suspicious each player's ore mining looks and alerts eligible players once the score
 * crosses a configured threshold. All state lives under the string keys below in the tag returned
 * by PlayerData.tag. onBreak weights the broken block, adds a score delta and records it in a
 * ten-slot ring buffer, then calls evaluate. tick lowers the score on a fixed interval, and
 * overview ranks players by the average of their buffered scores.
 */
package com.obraria.security;

import com.obraria.ObraRia;
import com.obraria.config.LCConfig;
import com.obraria.data.PlayerData;
import com.obraria.network.ModSoundDispatcher;
import com.obraria.registry.ModSoundCue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class AntiXrayService {
    /**
     * Tag keys for the running score, alert throttling, the last high-weight break position and
     * time, the counting window, decay timing and the ring buffer. Renaming any of them loses the
     * values already stored under the old name.
     */
    private static final String SCORE = "xrayScore";
    private static final String LAST_ALERT = "xrayLastAlert";
    private static final String LAST_HIGH = "xrayLastHighTick";
    private static final String LAST_X = "xrayLastHighX";
    private static final String LAST_Y = "xrayLastHighY";
    private static final String LAST_Z = "xrayLastHighZ";
    private static final String WINDOW_START = "xrayWindowStart";
    private static final String WINDOW_HIGH = "xrayWindowHigh";
    private static final String WINDOW_HIDDEN = "xrayWindowHidden";
    private static final String LAST_DECAY = "xrayLastDecay";
    private static final String RECENT_COUNT = "xrayRecentCount";
    private static final String RECENT_INDEX = "xrayRecentIndex";
    private static final String RECENT_PREFIX = "xrayRecentScore";
    /**
     * Ring buffer capacity; slots are stored as RECENT_PREFIX followed by an index from 0 to 9.
     */
    private static final int RECENT_SIZE = 10;

    /**
     * One row of the ranking, holding the player's name and the mean of their buffered scores.
     */
    public record OverviewEntry(String nickname, double recentAverage) { }

    private AntiXrayService() {}

    /**
     * The score only grows here; tick is the only place it shrinks. Blocks with weight 0 leave
     * every key untouched.
     */
    public static void onBreak(ServerPlayer player, BlockPos pos, BlockState state) {
        // Returns before any tag is read when the feature is off or the player's abilities flag is
        // set.
        if (!LCConfig.ANTI_XRAY_ENABLED.get() || player.m_150110_().f_35937_) return;
        int oreWeight = oreWeight(state);
        if (oreWeight <= 0) return;

        long now = player.m_9236_().m_46467_();
        CompoundTag data = PlayerData.tag(player);
        long windowStart = data.m_128454_(WINDOW_START);
        // Start a fresh counting window if none exists or the current one has expired
        if (windowStart == 0L || now - windowStart > 12_000L) {
            data.m_128356_(WINDOW_START, now);
            data.m_128405_(WINDOW_HIGH, 0);
            data.m_128405_(WINDOW_HIDDEN, 0);
        }

        boolean hidden = isFullyHidden(player, pos);
        if (oreWeight >= 3) data.m_128405_(WINDOW_HIGH, data.m_128451_(WINDOW_HIGH) + 1);
        if (hidden && oreWeight >= 3) data.m_128405_(WINDOW_HIDDEN, data.m_128451_(WINDOW_HIDDEN) + 1);

        // Hidden blocks add their full weight, while exposed ones add 12% of it with a floor of
        // 0.15. Weight 4 hidden adds 4.0 and exposed adds 0.48, and weight 1 exposed gives 0.12,
        // which is raised to 0.15.
        double delta = hidden ? oreWeight : Math.max(0.15D, oreWeight * 0.12D);

        // Quickly jumping between separate hidden high-value ores adds extra suspicion
        long lastHighTick = data.m_128454_(LAST_HIGH);
        if (oreWeight >= 3 && lastHighTick > 0 && now - lastHighTick <= 120L) {
            BlockPos last = new BlockPos(data.m_128451_(LAST_X), data.m_128451_(LAST_Y), data.m_128451_(LAST_Z));
            double dx = last.m_123341_() - pos.m_123341_();
            double dy = last.m_123342_() - pos.m_123342_();
            double dz = last.m_123343_() - pos.m_123343_();
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // The bonus requires the current block to be hidden and 5 to 32 blocks away. A
            // neighbouring ore at distance 1 gets nothing extra.
            if (hidden && distance >= 5D && distance <= 32D) delta += 2.5D;
        }
        if (oreWeight >= 3) {
            data.m_128356_(LAST_HIGH, now);
            data.m_128405_(LAST_X, pos.m_123341_());
            data.m_128405_(LAST_Y, pos.m_123342_());
            data.m_128405_(LAST_Z, pos.m_123343_());
        }

        int highCount = data.m_128451_(WINDOW_HIGH);
        int hiddenCount = data.m_128451_(WINDOW_HIDDEN);
        // Once a window holds at least 8 high-weight breaks with 7 hidden, every later qualifying
        // break in that window adds 2.0 more, not just the first one.
        if (highCount >= 8 && hiddenCount >= 7) delta += 2.0D;

        double score = data.m_128459_(SCORE) + delta;
        data.m_128347_(SCORE, score);
        // The buffer stores the running total after this break, not the delta, so recentAverage
        // averages cumulative scores.
        rememberRecent(data, score);
        evaluate(player, score, now, state, pos);
    }

    /**
     * Decay is applied on the first call at least 6,000 ticks after the last decay, so a late call
     * still removes only one decay amount.
     */
    public static void tick(ServerPlayer player) {
        if (!LCConfig.ANTI_XRAY_ENABLED.get()) return;
        long now = player.m_9236_().m_46467_();
        CompoundTag data = PlayerData.tag(player);
        long last = data.m_128454_(LAST_DECAY);
        // The first call only sets the reference point, so a new player's score cannot decay until
        // 6,000 ticks later.
        if (last == 0L) { data.m_128356_(LAST_DECAY, now); return; }
        if (now - last >= 6_000L) {
            data.m_128356_(LAST_DECAY, now);
            double decay = LCConfig.ANTI_XRAY_DECAY.get();
            // The score is clamped at zero, so a decay larger than the score leaves 0, never a
            // negative value.
            data.m_128347_(SCORE, Math.max(0D, data.m_128459_(SCORE) - decay));
        }
    }

    /**
     * Builds one row per player in the server list, sorted by descending average with ties broken
     * by case-insensitive name.
     */
    public static List<OverviewEntry> overview(MinecraftServer server) {
        List<OverviewEntry> rows = new ArrayList<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            rows.add(new OverviewEntry(player.m_36316_().getName(), recentAverage(player)));
        }
        rows.sort(Comparator.comparingDouble(OverviewEntry::recentAverage).reversed()
                .thenComparing(OverviewEntry::nickname, String.CASE_INSENSITIVE_ORDER));
        return rows;
    }

    public static double recentAverage(ServerPlayer player) {
        CompoundTag data = PlayerData.tag(player);
        // The stored count is clamped to 0..10, so a corrupted count cannot read beyond the buffer
        // slots.
        int count = Math.max(0, Math.min(RECENT_SIZE, data.m_128451_(RECENT_COUNT)));
        if (count == 0) return 0D;
        double total = 0D;
        // Slots are summed without regard to write order. Once the buffer is full, all ten slots
        // hold values and order does not affect the mean.
        for (int i = 0; i < count; i++) total += data.m_128459_(RECENT_PREFIX + i);
        return total / count;
    }

    // Stores the score in a fixed-size ring buffer kept in the player's tag
    private static void rememberRecent(CompoundTag data, double score) {
        int count = Math.max(0, Math.min(RECENT_SIZE, data.m_128451_(RECENT_COUNT)));
        // floorMod keeps a negative stored index inside 0..9. After 12 calls the index is 2 and
        // slots 0 and 1 hold the two newest scores.
        int index = Math.floorMod(data.m_128451_(RECENT_INDEX), RECENT_SIZE);
        data.m_128347_(RECENT_PREFIX + index, score);
        data.m_128405_(RECENT_INDEX, (index + 1) % RECENT_SIZE);
        // The count stops at 10, while the index keeps wrapping and overwriting the oldest slot.
        if (count < RECENT_SIZE) data.m_128405_(RECENT_COUNT, count + 1);
    }

    private static void evaluate(ServerPlayer player, double score, long now, BlockState state, BlockPos pos) {
        int alert = LCConfig.ANTI_XRAY_ALERT_SCORE.get();
        CompoundTag data = PlayerData.tag(player);
        // Alerts are throttled to one per player every 200 ticks. Scores stay above the threshold
        // until decay pulls them down, so without the throttle every qualifying break would alert
        // again.
        if (score >= alert && now - data.m_128454_(LAST_ALERT) > 200L) {
            data.m_128356_(LAST_ALERT, now);
            String msg = String.format("[Anti-Xray] %s 의심도 %.1f (%s @ %d,%d,%d)",
                    player.m_36316_().getName(), score, state.m_60734_().m_7705_(), pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            ObraRia.LOGGER.warn(msg);
            // The warning is logged once, then sent in gold with a sound cue to each listed player
            // for whom the level-2 check passes.
            for (ServerPlayer op : player.f_8924_.m_6846_().m_11314_()) {
                if (op.m_20310_(2)) {
                    op.m_213846_(Component.m_237113_(msg).m_130940_(ChatFormatting.GOLD));
                    ModSoundDispatcher.player(op, ModSoundCue.ANTIXRAY_ALERT, op.m_20183_(), 0.65F, 1.0F);
                }
            }
        }
    }

    // True when no neighbouring block is air or contains fluid
    private static boolean isFullyHidden(ServerPlayer player, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            BlockState neighbor = player.m_9236_().m_8055_(pos.m_121945_(direction));
            // A neighbour that is air or holds any fluid exposes the block, so the loop stops at
            // the first such side.
            if (neighbor.m_60795_() || !neighbor.m_60819_().m_76178_()) return false;
        }
        return true;
    }

    /**
     * Maps block types to suspicion weights of 5, 4, 3 or 1. Anything unlisted returns 0, which
     * makes onBreak ignore the block.
     */
    private static int oreWeight(BlockState state) {
        if (state.m_60713_(Blocks.f_50722_)) return 5;
        if (state.m_60713_(Blocks.f_50089_) || state.m_60713_(Blocks.f_152474_)) return 4;
        if (state.m_60713_(Blocks.f_50264_) || state.m_60713_(Blocks.f_152479_)) return 3;
        if (state.m_60713_(Blocks.f_49995_) || state.m_60713_(Blocks.f_152467_) || state.m_60713_(Blocks.f_49998_)) return 1;
        if (state.m_60713_(Blocks.f_50173_) || state.m_60713_(Blocks.f_152473_)) return 1;
        if (state.m_60713_(Blocks.f_50059_) || state.m_60713_(Blocks.f_152472_)) return 1;
        return 0;
    }
}
