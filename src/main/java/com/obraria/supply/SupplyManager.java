/*
 * Runs timed supply drops and everything players do with them, using static maps that all methods
 * share. tick, called with the server, drives the schedule: it picks a point near the overworld
 * spawn position, broadcasts coarse hints as the drop nears, then beginDrop registers a
 * SupplyRecord and either spawns a falling SupplyDropEntity or calls completeLanding at once.
 * Players unlock crates through startOpen, and tick checks each pending Opening until it pays out
 * loot or is cancelled. The same maps feed the nearest-signal queries and syncSignals, which sends
 * each player a HUD packet with a direction sector and a position that grows more precise as the
 * crate ages. Fake signals and flares are timed entries that add particles and scanner results.
 */
package com.obraria.supply;

import com.obraria.config.LCConfig;
import com.obraria.network.LCNetwork;
import com.obraria.network.ModSoundDispatcher;
import com.obraria.network.ProgressPacket;
import com.obraria.network.SupplySignalPacket;
import com.obraria.region.BaseRegistry;
import com.obraria.region.RegionService;
import com.obraria.registry.ModBlocks;
import com.obraria.registry.ModItems;
import com.obraria.registry.ModSoundCue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Vector3f;

public final class SupplyManager {

    /**
     * Query results: distance is the straight-line distance in blocks from the player's block
     * position, and pos is the record's block.
     */
    public record SignalNear(double distance, BlockPos pos) {}
    public record FakeSignalNear(double distance, BlockPos pos, SupplyCrateBlock.Tier tier) {}
    public record FlareNear(double distance, BlockPos pos, int color) {}

    /**
     * Real crates keyed by key(dimension, pos), so a second drop at the same position replaces the
     * earlier record.
     */
    private static final Map<String, SupplyRecord> ACTIVE = new HashMap<>();
    /**
     * Holds at most one pending unlock per player UUID; startOpen clears an older one through
     * cancelOpen first, which also refunds its hacker.
     */
    private static final Map<UUID, Opening> OPENING = new HashMap<>();
    /**
     * Fake signals and flares are keyed by the placing player's UUID, so each player has at most
     * one of each; tick prunes expired entries, and a new placement may overwrite an expired one
     * before that.
     */
    private static final Map<UUID, FakeRecord> FAKE_SIGNALS = new HashMap<>();
    private static final Map<UUID, FlareRecord> FLARES = new HashMap<>();
    /**
     * UUIDs of spawned falling drop entities, kept so recallAll can find and discard them in any
     * level.
     */
    private static final Set<UUID> ACTIVE_DROP_ENTITIES = new HashSet<>();
    /**
     * Tick at which the next automatic drop falls; 0 means nothing is scheduled, and tick then
     * schedules one.
     */
    private static long nextDrop = 0;
    private static ScheduledDrop scheduledDrop = null;
    /**
     * Last minute mark announced by announceUpcomingDrop; MIN_VALUE means none since the last
     * reschedule.
     */
    private static int lastAnnouncedRemainingMinute = Integer.MIN_VALUE;

    /**
     * created is the tick beginDrop ran on and drives revealFor's staging; expires is created plus
     * the configured lifetime.
     */
    private record SupplyRecord(String dimension, BlockPos pos, SupplyCrateBlock.Tier tier,
                                long created, long expires) {}

    /**
     * playerStart and finish let tick cancel on movement and pay out once the level's tick reaches
     * finish; usedHacker decides whether a cancel refunds the hacker item.
     */
    private record Opening(BlockPos pos, Vec3 playerStart, long finish, SupplyCrateBlock.Tier tier,
                           boolean usedHacker) {}

    private record FakeRecord(String dimension, BlockPos pos, SupplyCrateBlock.Tier tier,
                              long created, long expires) {}

    private record FlareRecord(String dimension, BlockPos pos, int color, long expires) {}

    private record HudSignal(BlockPos pos, SupplyCrateBlock.Tier tier, long created) {}

    /**
     * x and z are chosen in advance so hints can be broadcast before beginDrop looks up the
     * surface height.
     */
    private record ScheduledDrop(int x, int z, SupplyCrateBlock.Tier tier) {}

    /**
     * Null ids are ignored by both register and unregister.
     */
    public static void registerDropEntity(UUID id) {
        if (id != null) ACTIVE_DROP_ENTITIES.add(id);
    }

    public static void unregisterDropEntity(UUID id) {
        if (id != null) ACTIVE_DROP_ENTITIES.remove(id);
    }

    public record RecallResult(int cratesRemoved, int dropsRemoved, int openingsCancelled) {}

    /**
     * Cancels every pending unlock, removes every real crate and tracked drop entity, then
     * restarts the drop timer from now. cancelled counts all pending openings, including those
     * whose player is offline, while crates and drops count only what was actually found.
     */
    public static RecallResult recallAll(MinecraftServer server) {
        int crates = 0;
        int drops = 0;
        int cancelled = OPENING.size();

        // Walks a copy because cancelOpen and remove both change the map being iterated.
        for (UUID id : new ArrayList<>(OPENING.keySet())) {
            ServerPlayer player = server.m_6846_().m_11259_(id);
            if (player != null) cancelOpen(player, "관리자에 의해 모든 보급품이 회수되었습니다.");
            else OPENING.remove(id);
        }

        for (SupplyRecord record : new ArrayList<>(ACTIVE.values())) {
            ServerLevel level = level(server, record.dimension());
            // Clears the block only while it is still a crate, so a position that was looted or
            // built over is left alone and not counted.
            if (level != null && level.m_8055_(record.pos()).m_60734_() instanceof SupplyCrateBlock) {
                level.m_7471_(record.pos(), false);
                crates++;
            }
        }
        ACTIVE.clear();

        for (UUID id : new ArrayList<>(ACTIVE_DROP_ENTITIES)) {
            // Each id is looked up level by level until found; only a SupplyDropEntity is
            // discarded and counted.
            for (ServerLevel level : server.m_129785_()) {
                Entity entity = level.m_8791_(id);
                if (entity instanceof SupplyDropEntity) {
                    entity.m_146870_();
                    drops++;
                    break;
                }
            }
        }
        ACTIVE_DROP_ENTITIES.clear();

        // Resetting clears the prepared drop; scheduleNextDrop then rolls a fresh position and
        // tier and starts a full interval from the current tick.
        nextDrop = 0;
        scheduledDrop = null;
        lastAnnouncedRemainingMinute = Integer.MIN_VALUE;
        ServerLevel overworld = server.m_129783_();
        scheduleNextDrop(overworld, overworld.m_46467_());

        // Every online player is resynced so HUD markers for removed crates disappear at once.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            syncSignals(player);
        }
        server.m_6846_().m_240416_(Component.m_237113_(
                "§7📦 관리자에 의해 월드의 활성 보급품이 모두 회수되었습니다. 다음 자동 보급 주기가 초기화되었습니다."), false);
        return new RecallResult(crates, drops, cancelled);
    }

    /**
     * Per-tick driver that schedules and announces drops, expires records, emits particles and
     * advances unlocks. Drop timing and expiry read the overworld tick counter, while unlock
     * timing reads each player's own level.
     */
    public static void tick(MinecraftServer server) {
        ServerLevel overworld = server.m_129783_();
        long now = overworld.m_46467_();
        // Covers the first call and any state where the schedule was cleared.
        if (nextDrop == 0 || scheduledDrop == null) scheduleNextDrop(overworld, now);
        announceUpcomingDrop(overworld, now);
        // Once the tick reaches nextDrop, the prepared drop falls and the next interval is counted
        // from this tick.
        if (now >= nextDrop) {
            ScheduledDrop drop = scheduledDrop;
            // Fallback when no drop was prepared; the scheduling above normally fills
            // scheduledDrop first.
            if (drop == null) drop = createScheduledDrop(overworld);
            // With announcements on, the exact coordinates are broadcast the moment the drop
            // begins.
            if (LCConfig.SUPPLY_PRE_DROP_ANNOUNCEMENTS.get()) {
                server.m_6846_().m_240416_(Component.m_237113_(
                        "§6📦 정확한 보급 낙하지점이 공개되었습니다: §fX " + drop.x() + ", Z " + drop.z()), false);
            }
            beginDrop(overworld, drop.x(), drop.z(), drop.tier(), true);
            scheduleNextDrop(overworld, now);
        }

        // An expired record is always dropped, but the block is cleared and a notice broadcast
        // only if a crate block is still at its position.
        ACTIVE.values().removeIf(record -> {
            if (record.expires() <= now) {
                ServerLevel level = level(server, record.dimension());
                boolean crateStillExists = level != null
                        && level.m_8055_(record.pos()).m_60734_() instanceof SupplyCrateBlock;
                if (crateStillExists) {
                    level.m_7471_(record.pos(), false);
                    server.m_6846_().m_240416_(Component.m_237113_(
                            "§7📦 " + koreanTier(record.tier()) + " 보급품이 시간이 지나 사라졌습니다."), false);
                }
                return true;
            }
            return false;
        });

        FAKE_SIGNALS.values().removeIf(record -> record.expires() <= now);
        FLARES.values().removeIf(record -> record.expires() <= now);
        // Particles are refreshed every 10 ticks, half a second at 20 ticks per second.
        if (now % 10 == 0) {
            tickFakeParticles(server);
            tickFlareParticles(server);
        }

        // An explicit iterator lets entries be removed while walking OPENING: cancelIterator
        // removes through it, whereas cancelOpen would change the map mid-iteration.
        for (var iterator = OPENING.entrySet().iterator(); iterator.hasNext(); ) {
            var entry = iterator.next();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            Opening opening = entry.getValue();
            // Entries for players who have left are dropped with no hacker refund.
            if (player == null) {
                iterator.remove();
                continue;
            }
            // Checks run in order (crate gone, moved, too far), and the first to fail cancels the
            // unlock and refunds any hacker.
            if (!(player.m_9236_().m_8055_(opening.pos()).m_60734_() instanceof SupplyCrateBlock)) {
                cancelIterator(iterator, player, opening, "보급상자가 사라져 해제가 취소되었습니다.");
                continue;
            }
            // Compared as a squared distance, 0.04 means that moving more than 0.2 blocks from
            // where the unlock started cancels it.
            if (player.m_20182_().m_82557_(opening.playerStart()) > 0.04) {
                cancelIterator(iterator, player, opening, "이동하여 보급 해제가 취소되었습니다.");
                continue;
            }
            // Squared distance to the crate's centre above 16 means more than 4 blocks away.
            if (player.m_20275_(opening.pos().m_123341_() + 0.5, opening.pos().m_123342_() + 0.5, opening.pos().m_123343_() + 0.5) > 16) {
                cancelIterator(iterator, player, opening, "보급상자에서 너무 멀어져 해제가 취소되었습니다.");
                continue;
            }
            // A tick cue plays whenever the ticks left are a positive multiple of 20, once per
            // whole second remaining.
            long left = opening.finish() - player.m_9236_().m_46467_();
            if (left > 0 && left % 20L == 0) {
                ModSoundDispatcher.player(player, ModSoundCue.SUPPLY_UNLOCK_TICK, opening.pos(), 0.30f, 1.0f);
            }
            // On completion the loot is given, the crate block cleared and the ACTIVE entry
            // removed under the same key beginDrop built, so signal queries stop reporting it.
            if (player.m_9236_().m_46467_() >= opening.finish()) {
                loot(player, opening.tier());
                ModSoundDispatcher.player(player, ModSoundCue.SUPPLY_UNLOCK_COMPLETE, opening.pos(), 0.85f, 1.0f);
                player.m_284548_().m_7471_(opening.pos(), false);
                ACTIVE.remove(key(player.m_9236_().m_46472_().m_135782_().toString(), opening.pos()));
                server.m_6846_().m_240416_(Component.m_237113_("§6📦 "
                        + player.m_7755_().getString() + " 님이 보급품을 확보했습니다."), false);
                stopProgress(player);
                iterator.remove();
            }
        }
    }

    /**
     * Decoys mimic real crates with dust in the tier's colour plus a second particle type; levels
     * that cannot be resolved and positions failing m_46805_ are skipped.
     */
    private static void tickFakeParticles(MinecraftServer server) {
        for (FakeRecord record : FAKE_SIGNALS.values()) {
            ServerLevel level = level(server, record.dimension());
            if (level == null || !level.m_46805_(record.pos())) continue;
            Vector3f color = tierColor(record.tier());
            level.m_8767_(new DustParticleOptions(color, 1.6f),
                    record.pos().m_123341_() + 0.5, record.pos().m_123342_() + 1.1, record.pos().m_123343_() + 0.5,
                    8, 0.22, 1.4, 0.22, 0.015);
            level.m_8767_(ParticleTypes.f_123762_,
                    record.pos().m_123341_() + 0.5, record.pos().m_123342_() + 1.0, record.pos().m_123343_() + 0.5,
                    2, 0.12, 0.25, 0.12, 0.01);
        }
    }

    /**
     * Flares use larger, denser dust in one of five colours, centred 2 blocks above the position.
     */
    private static void tickFlareParticles(MinecraftServer server) {
        for (FlareRecord record : FLARES.values()) {
            ServerLevel level = level(server, record.dimension());
            if (level == null || !level.m_46805_(record.pos())) continue;
            Vector3f color = flareColor(record.color());
            level.m_8767_(new DustParticleOptions(color, 2.0f),
                    record.pos().m_123341_() + 0.5, record.pos().m_123342_() + 2.0, record.pos().m_123343_() + 0.5,
                    14, 0.35, 1.6, 0.35, 0.02);
            level.m_8767_(ParticleTypes.f_123778_,
                    record.pos().m_123341_() + 0.5, record.pos().m_123342_() + 1.0, record.pos().m_123343_() + 0.5,
                    3, 0.2, 0.35, 0.2, 0.025);
        }
    }

    /**
     * Turns a stored dimension string back into a ServerLevel; an unparsable id or a dimension the
     * server lacks gives null, and every caller checks for it.
     */
    private static ServerLevel level(MinecraftServer server, String dimension) {
        ResourceLocation id = ResourceLocation.m_135820_(dimension);
        if (id == null) return null;
        return server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
    }

    /**
     * Tier carries its own r, g and b floats, used directly as the dust colour.
     */
    private static Vector3f tierColor(SupplyCrateBlock.Tier tier) {
        return new Vector3f(tier.r, tier.g, tier.b);
    }

    /**
     * floorMod keeps any int within the five cases: -1 maps to 4, the default colour.
     */
    private static Vector3f flareColor(int color) {
        return switch (Math.floorMod(color, 5)) {
            case 0 -> new Vector3f(1.0f, 0.08f, 0.06f);
            case 1 -> new Vector3f(1.0f, 0.75f, 0.05f);
            case 2 -> new Vector3f(0.12f, 1.0f, 0.18f);
            case 3 -> new Vector3f(0.12f, 0.45f, 1.0f);
            default -> new Vector3f(0.75f, 0.16f, 1.0f);
        };
    }

    /**
     * Rolls the next drop and sets its time; an interval of 60 minutes gives now + 60 * 60 * 20 =
     * now + 72000 ticks. Resetting the announced minute lets the new countdown announce again.
     */
    private static void scheduleNextDrop(ServerLevel level, long now) {
        scheduledDrop = createScheduledDrop(level);
        nextDrop = now + LCConfig.SUPPLY_INTERVAL_MINUTES.get() * 60L * 20L;
        lastAnnouncedRemainingMinute = Integer.MIN_VALUE;
    }

    /**
     * Offsets are uniform in [-range, range] inclusive on each axis: a configured range of 2000
     * gives ±1000, and 0 or 1 still gives ±1. The tier is rolled here, not when the drop falls.
     */
    private static ScheduledDrop createScheduledDrop(ServerLevel level) {
        Random random = new Random();
        int range = Math.max(1, LCConfig.SUPPLY_RANGE.get() / 2);
        BlockPos spawn = level.m_220360_();
        int x = spawn.m_123341_() + random.nextInt(-range, range + 1);
        int z = spawn.m_123343_() + random.nextInt(-range, range + 1);
        return new ScheduledDrop(x, z, roll(random));
    }

    // Hints at the upcoming drop point 50 and 30 minutes ahead, each time on a finer grid.
    private static void announceUpcomingDrop(ServerLevel level, long now) {
        // Nothing is announced when the option is off, no drop is prepared or the drop time has
        // passed.
        if (!LCConfig.SUPPLY_PRE_DROP_ANNOUNCEMENTS.get() || scheduledDrop == null) return;
        long ticksUntilDrop = nextDrop - now;
        if (ticksUntilDrop <= 0) return;
        // At 1200 ticks per minute, the checks below pass only on the exact tick where 50 or 30
        // whole minutes remain, so an interval shorter than 30 minutes never gets a hint.
        int minutesUntilDrop = (int) (ticksUntilDrop / 1200L);
        if (minutesUntilDrop != 50 && minutesUntilDrop != 30) return;
        if (ticksUntilDrop % 1200L != 0L || minutesUntilDrop == lastAnnouncedRemainingMinute) return;

        // Recording the minute stops a repeated call on the same tick from broadcasting twice.
        lastAnnouncedRemainingMinute = minutesUntilDrop;
        String message;
        if (minutesUntilDrop == 50) {
            int radius = 500;
            // Rounding to twice the radius keeps the true point within the stated radius: x = 1234
            // on a 1000 grid is shown as 1000, 234 away.
            int blockX = roundToGrid(scheduledDrop.x(), radius * 2);
            int blockZ = roundToGrid(scheduledDrop.z(), radius * 2);
            message = "§6📦 보급 낙하지점의 대략적인 위치가 포착되었습니다: §fX " + blockX
                    + ", Z " + blockZ + " §7(약 ±" + radius + "블록)";
        } else {
            int radius = 125;
            // Finer hint: x = 1234 on a 250 grid is shown as 1250.
            int blockX = roundToGrid(scheduledDrop.x(), radius * 2);
            int blockZ = roundToGrid(scheduledDrop.z(), radius * 2);
            message = "§6📦 보급 낙하지점의 범위가 좁혀졌습니다: §fX " + blockX
                    + ", Z " + blockZ + " §7(약 ±" + radius + "블록)";
        }
        level.m_7654_().m_6846_().m_240416_(Component.m_237113_(message), false);
    }

    /**
     * Rounds to the nearest multiple, with halves going up: 500 on a 1000 grid gives 1000, but
     * -500 gives 0.
     */
    private static int roundToGrid(int value, int gridSize) {
        return (int) Math.round(value / (double) gridSize) * gridSize;
    }

    /**
     * Manual drop at near's column; a null tier is rolled with the usual odds. The y of near is
     * ignored because beginDrop finds the surface height itself, and the drop is always announced.
     */
    public static BlockPos forceDrop(ServerLevel level, BlockPos near, SupplyCrateBlock.Tier tier) {
        SupplyCrateBlock.Tier actual = tier == null ? roll(new Random()) : tier;
        return beginDrop(level, near.m_123341_(), near.m_123343_(), actual, true);
    }

    /**
     * Places the crate at the MOTION_BLOCKING_NO_LEAVES heightmap height and registers it in
     * ACTIVE before it lands, so signals and expiry count from this tick. announce controls only
     * the chat message; the alert cue plays for every drop, 20 blocks above the surface, slightly
     * louder for WAR.
     */
    private static BlockPos beginDrop(ServerLevel level, int x, int z, SupplyCrateBlock.Tier tier, boolean announce) {
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos pos = new BlockPos(x, y, z);
        long now = level.m_46467_();
        ACTIVE.put(key(level.m_46472_().m_135782_().toString(), pos),
                new SupplyRecord(level.m_46472_().m_135782_().toString(), pos, tier, now,
                        now + LCConfig.SUPPLY_LIFETIME_MINUTES.get() * 60L * 20L));
        if (announce) {
            level.m_7654_().m_6846_().m_240416_(Component.m_237113_(
                    "§6📦 " + koreanTier(tier) + " 보급품이 낙하 중입니다."), false);
        }
        ModSoundCue alertCue = switch (tier) {
            case COMMON -> ModSoundCue.SUPPLY_ALERT_COMMON;
            case ADVANCED -> ModSoundCue.SUPPLY_ALERT_ADVANCED;
            case RARE -> ModSoundCue.SUPPLY_ALERT_RARE;
            case SPECIAL -> ModSoundCue.SUPPLY_ALERT_SPECIAL;
            case WAR -> ModSoundCue.SUPPLY_ALERT_WAR;
        };
        ModSoundDispatcher.all(level.m_7654_(), alertCue,
                x + 0.5, pos.m_123342_() + 20.0, z + 0.5, tier == SupplyCrateBlock.Tier.WAR ? 1.15f : 0.95f, 1.0f);

        // The falling animation is only spawned when someone is close enough to see it.
        boolean visible = level.m_6907_().stream().anyMatch(player -> {
            double dx = player.m_20185_() - (x + 0.5);
            double dz = player.m_20189_() - (z + 0.5);
            // Measures horizontal distance only, so a player far above or below the column still
            // counts.
            double radius = LCConfig.SUPPLY_ANIMATION_RADIUS.get();
            return dx * dx + dz * dz <= radius * radius;
        });
        // With a viewer nearby, a SupplyDropEntity is spawned and tracked for recall; otherwise
        // the crate lands at once.
        if (visible) {
            SupplyDropEntity drop = new SupplyDropEntity(level, pos, tier);
            registerDropEntity(drop.m_20148_());
            level.m_7967_(drop);
        } else {
            completeLanding(level, pos, tier);
        }
        return pos;
    }

    /**
     * Sets the tier's crate block unless some crate is already at pos, then plays landing
     * particles, a sound audible within 128 blocks and a server-wide message. beginDrop calls it
     * directly when nobody is near enough to watch.
     */
    public static void completeLanding(ServerLevel level, BlockPos pos, SupplyCrateBlock.Tier tier) {
        var block = blockFor(tier);
        if (!(level.m_8055_(pos).m_60734_() instanceof SupplyCrateBlock)) {
            level.m_46597_(pos, block.m_49966_());
        }
        level.m_8767_(ParticleTypes.f_123759_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.4, pos.m_123343_() + 0.5,
                12, 0.45, 0.15, 0.45, 0.025);
        ModSoundDispatcher.near(level, ModSoundCue.SUPPLY_CRATE_LAND,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 128.0, 1.0f, 1.0f);
        level.m_7654_().m_6846_().m_240416_(Component.m_237113_("§6📦 "
                + koreanTier(tier) + " 보급품이 착륙했습니다."), false);
    }

    private static Block blockFor(SupplyCrateBlock.Tier tier) {
        return switch (tier) {
            case COMMON -> ModBlocks.SUPPLY_COMMON.get();
            case ADVANCED -> ModBlocks.SUPPLY_ADVANCED.get();
            case RARE -> ModBlocks.SUPPLY_RARE.get();
            case SPECIAL -> ModBlocks.SUPPLY_SPECIAL.get();
            case WAR -> ModBlocks.SUPPLY_WAR.get();
        };
    }

    /**
     * Chat label with colour codes; every entry leaves the text in §6, the colour of the
     * surrounding message.
     */
    private static String koreanTier(SupplyCrateBlock.Tier tier) {
        return switch (tier) {
            case COMMON -> "§a일반§6";
            case ADVANCED -> "§9고급§6";
            case RARE -> "§5희귀§6";
            case SPECIAL -> "§6특급";
            case WAR -> "§c전쟁§6";
        };
    }

    /**
     * Odds out of 100: 0–44 COMMON (45%), 45–72 ADVANCED (28%), 73–88 RARE (16%), 89–96 SPECIAL
     * (8%), 97–99 WAR (3%).
     */
    private static SupplyCrateBlock.Tier roll(Random random) {
        int number = random.nextInt(100);
        if (number < 45) return SupplyCrateBlock.Tier.COMMON;
        if (number < 73) return SupplyCrateBlock.Tier.ADVANCED;
        if (number < 89) return SupplyCrateBlock.Tier.RARE;
        if (number < 97) return SupplyCrateBlock.Tier.SPECIAL;
        return SupplyCrateBlock.Tier.WAR;
    }

    /**
     * Starts a timed unlock, first silently cancelling the player's earlier one. Holding
     * SUPPLY_HACKER in the m_21205_ stack cuts the time by 20%, rounded up: 30 s becomes 24, and 7
     * s becomes ceil(5.6) = 6. One hacker is consumed unless the f_35937_ flag is set, the same
     * flag that skips refunds.
     */
    public static void startOpen(ServerPlayer player, BlockPos pos, SupplyCrateBlock.Tier tier) {
        cancelOpen(player, "");
        int seconds = tier.openSec;
        boolean usedHacker = player.m_21205_().m_150930_(ModItems.SUPPLY_HACKER.get());
        if (usedHacker) {
            seconds = (int) Math.ceil(seconds * 0.80);
            if (!player.m_150110_().f_35937_) {
                player.m_21205_().m_41774_(1);
            }
        }
        // finish is fixed in ticks at start, and the client progress bar gets the same length,
        // seconds * 20.
        OPENING.put(player.m_20148_(), new Opening(pos, player.m_20182_(),
                player.m_9236_().m_46467_() + seconds * 20L, tier, usedHacker));
        LCNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new ProgressPacket(true, koreanPlainTier(tier) + " 보급 해제 중"
                        + (usedHacker ? " [해킹 -20%]" : ""), seconds * 20));
        ModSoundDispatcher.player(player, ModSoundCue.SUPPLY_UNLOCK_START, pos, 0.75f, 1.0f);
        player.m_5661_(Component.m_237113_(
                "§e보급품 해제를 시작했습니다. 움직이거나 피격되면 취소됩니다."), true);
    }

    /**
     * Does nothing when no unlock is pending; a null or blank reason cancels without a message,
     * which startOpen relies on.
     */
    public static void cancelOpen(ServerPlayer player, String reason) {
        Opening opening = OPENING.remove(player.m_20148_());
        if (opening != null) {
            refundHacker(player, opening);
            stopProgress(player);
            if (reason != null && !reason.isBlank()) {
                player.m_5661_(Component.m_237113_("§c" + reason), true);
            }
        }
    }

    /**
     * Same cancel steps as cancelOpen, but removes the entry through the caller's iterator so tick
     * can keep walking OPENING.
     */
    private static void cancelIterator(Iterator<Map.Entry<UUID, Opening>> iterator,
                                       ServerPlayer player, Opening opening, String reason) {
        refundHacker(player, opening);
        stopProgress(player);
        if (reason != null && !reason.isBlank()) {
            player.m_5661_(Component.m_237113_("§c" + reason), true);
        }
        iterator.remove();
    }

    /**
     * Returns one hacker only when startOpen actually consumed one (usedHacker set, f_35937_ not
     * set); if the inventory will not take it, it goes through m_36176_.
     */
    private static void refundHacker(ServerPlayer player, Opening opening) {
        if (!opening.usedHacker() || player.m_150110_().f_35937_) return;
        ItemStack refund = new ItemStack(ModItems.SUPPLY_HACKER.get());
        if (!player.m_150109_().m_36054_(refund)) player.m_36176_(refund, false);
        player.m_5661_(Component.m_237113_("§d보급 해킹 장치가 반환되었습니다."), true);
    }

    /**
     * A ProgressPacket with the active flag false hides the client progress bar.
     */
    private static void stopProgress(ServerPlayer player) {
        LCNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new ProgressPacket(false, "", 1));
    }

    /**
     * Colour-free tier name for the progress bar and the decoy placement message.
     */
    private static String koreanPlainTier(SupplyCrateBlock.Tier tier) {
        return switch (tier) {
            case COMMON -> "일반";
            case ADVANCED -> "고급";
            case RARE -> "희귀";
            case SPECIAL -> "특급";
            case WAR -> "전쟁";
        };
    }

    /**
     * Amounts scale with mult = ordinal + 1. For ordinal 2 (mult 3), the first stack is 3 +
     * nextInt(5) = 3–7, the second 16 + 24 = 40, the third max(1, 1) = 1, plus a fourth of 1 +
     * nextInt(3) = 1–3. Ordinal 3 and up adds a 35% roll, and WAR a further 15% one.
     */
    private static void loot(ServerPlayer player, SupplyCrateBlock.Tier tier) {
        Random random = new Random();
        List<ItemStack> items = new ArrayList<>();
        int mult = tier.ordinal() + 1;
        items.add(new ItemStack(Items.f_42415_, Math.max(1, mult + random.nextInt(mult + 2))));
        items.add(new ItemStack(Items.f_42416_, 16 + mult * 8));
        items.add(new ItemStack(Items.f_42436_, Math.max(1, mult / 2)));
        if (tier.ordinal() >= 2) items.add(new ItemStack(Items.f_42792_, 1 + random.nextInt(mult)));
        if (tier.ordinal() >= 3 && random.nextDouble() < 0.35) items.add(new ItemStack(Items.f_42747_));
        if (tier == SupplyCrateBlock.Tier.WAR && random.nextDouble() < 0.15) items.add(new ItemStack(Items.f_42741_));
        // The list is shuffled and its first one or two entries taken, so WAR never gets the same
        // special item twice.
        if (tier == SupplyCrateBlock.Tier.SPECIAL || tier == SupplyCrateBlock.Tier.WAR) {
            List<Item> special = new ArrayList<>(List.of(ModItems.BOUNTY_DETECTOR.get(), ModItems.TRACKING_DETECTOR.get(),
                    ModItems.SIGNAL_SCANNER.get(), ModItems.FAKE_SUPPLY_SIGNAL.get(),
                    ModItems.PORTABLE_FLARE.get(), ModItems.MEDKIT.get(), ModItems.ADRENALINE.get(),
                    ModItems.BALLISTIC_PLATE.get(), ModItems.SUPPLY_HACKER.get()));
            Collections.shuffle(special, random);
            int amount = tier == SupplyCrateBlock.Tier.WAR ? 2 : 1;
            for (int i = 0; i < amount; i++) items.add(new ItemStack(special.get(i)));
        }
        // Any stack the inventory will not accept goes through m_36176_ instead.
        for (ItemStack item : items) {
            if (!player.m_150109_().m_36054_(item)) player.m_36176_(item, false);
        }
    }

    /**
     * Closest real crate in the player's dimension within range, inclusive, by straight-line
     * distance from the player's block; ties keep the first found, and null means none.
     */
    public static SignalNear nearestSignal(ServerPlayer player, double range) {
        SignalNear best = null;
        String dimension = player.m_9236_().m_46472_().m_135782_().toString();
        for (SupplyRecord record : ACTIVE.values()) {
            if (!record.dimension().equals(dimension)) continue;
            double distance = Math.sqrt(record.pos().m_123331_(player.m_20183_()));
            if (distance <= range && (best == null || distance < best.distance())) {
                best = new SignalNear(distance, record.pos());
            }
        }
        return best;
    }

    /**
     * Same search over fake signals, also returning the decoy's tier.
     */
    public static FakeSignalNear nearestFakeSignal(ServerPlayer player, double range) {
        FakeSignalNear best = null;
        String dimension = player.m_9236_().m_46472_().m_135782_().toString();
        for (FakeRecord record : FAKE_SIGNALS.values()) {
            if (!record.dimension().equals(dimension)) continue;
            double distance = Math.sqrt(record.pos().m_123331_(player.m_20183_()));
            if (distance <= range && (best == null || distance < best.distance())) {
                best = new FakeSignalNear(distance, record.pos(), record.tier());
            }
        }
        return best;
    }

    /**
     * Same search over flares, returning the stored colour index from 0 to 4.
     */
    public static FlareNear nearestFlare(ServerPlayer player, double range) {
        FlareNear best = null;
        String dimension = player.m_9236_().m_46472_().m_135782_().toString();
        for (FlareRecord record : FLARES.values()) {
            if (!record.dimension().equals(dimension)) continue;
            double distance = Math.sqrt(record.pos().m_123331_(player.m_20183_()));
            if (distance <= range && (best == null || distance < best.distance())) {
                best = new FlareNear(distance, record.pos(), record.color());
            }
        }
        return best;
    }

    /**
     * Picks the closest real or fake signal in the player's dimension by horizontal distance; a
     * decoy replaces a real crate only when strictly closer. With none, an inactive packet of
     * zeros clears the HUD.
     */
    public static void syncSignals(ServerPlayer player) {
        String dimension = player.m_9236_().m_46472_().m_135782_().toString();
        HudSignal best = null;
        double bestSq = Double.MAX_VALUE;
        for (SupplyRecord record : ACTIVE.values()) {
            if (!record.dimension().equals(dimension)) continue;
            double sq = horizontalDistanceSq(player, record.pos());
            if (sq < bestSq) {
                bestSq = sq;
                best = new HudSignal(record.pos(), record.tier(), record.created());
            }
        }
        for (FakeRecord record : FAKE_SIGNALS.values()) {
            if (!record.dimension().equals(dimension)) continue;
            double sq = horizontalDistanceSq(player, record.pos());
            if (sq < bestSq) {
                bestSq = sq;
                best = new HudSignal(record.pos(), record.tier(), record.created());
            }
        }
        if (best == null) {
            LCNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SupplySignalPacket(false, 0, 0, 0, 0, 0, 0));
            return;
        }
        double dx = best.pos().m_123341_() + 0.5 - player.m_20185_();
        double dz = best.pos().m_123343_() + 0.5 - player.m_20189_();
        // For dx = 10 and dz = 0, targetYaw is atan2(-10, 0) = -90 degrees; a player whose yaw is
        // -90 gets diff 0, which is sector 0.
        double targetYaw = Math.toDegrees(Math.atan2(-dx, dz));
        float diff = Mth.m_14177_((float) targetYaw - player.m_146908_());
        // Clamped at 0, so a created tick later than the player's level time still gives stage 0.
        long elapsed = Math.max(0, player.m_9236_().m_46467_() - best.created());
        Reveal reveal = revealFor(best.pos(), elapsed);
        LCNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SupplySignalPacket(true, best.tier().ordinal(), directionBucket(diff),
                        reveal.stage(), reveal.x(), reveal.z(), reveal.minutesUntilExact()));
    }

    /**
     * Stage 0 carries no position; minutesUntilExact counts down to stage 6.
     */
    private record Reveal(int stage, int x, int z, int minutesUntilExact) {}

    // Every five minutes the revealed position snaps to a finer grid, exact after thirty minutes.
    private static Reveal revealFor(BlockPos exact, long elapsedTicks) {
        long fiveMinutes = 5L * 60L * 20L;
        int stage = (int) Math.min(6, elapsedTicks / fiveMinutes);
        // Example: elapsed 13000 ticks gives stage 13000 / 6000 = 2, grid 500, and ceil((36000 -
        // 13000) / 1200) = ceil(19.17) = 20 minutes until exact; x = 1234 is shown as round(2.468)
        // * 500 = 1000.
        int untilMinutes = (int) Math.max(0, Math.ceil((6 * fiveMinutes - elapsedTicks) / 1200.0));
        // During the first five minutes only the countdown is sent.
        if (stage <= 0) return new Reveal(0, 0, 0, untilMinutes);
        int grid = switch (stage) {
            case 1 -> 1000;
            case 2 -> 500;
            case 3 -> 250;
            case 4 -> 100;
            case 5 -> 50;
            default -> 1;
        };
        // Grid 1 occurs only at stage 6, and the coordinates are then sent unrounded.
        int x = grid == 1 ? exact.m_123341_() : (int) Math.round(exact.m_123341_() / (double) grid) * grid;
        int z = grid == 1 ? exact.m_123343_() : (int) Math.round(exact.m_123343_() / (double) grid) * grid;
        return new Reveal(stage, x, z, untilMinutes);
    }

    /**
     * Measures from the block's centre and ignores height.
     */
    private static double horizontalDistanceSq(ServerPlayer player, BlockPos pos) {
        double dx = pos.m_123341_() + 0.5 - player.m_20185_();
        double dz = pos.m_123343_() + 0.5 - player.m_20189_();
        return dx * dx + dz * dz;
    }

    // Maps the relative yaw to one of eight 45-degree sectors, 0 being straight ahead.
    private static int directionBucket(float diff) {
        if (diff >= -22.5f && diff < 22.5f) return 0;
        if (diff >= 22.5f && diff < 67.5f) return 1;
        if (diff >= 67.5f && diff < 112.5f) return 2;
        if (diff >= 112.5f && diff < 157.5f) return 3;
        // Sector 4 wraps across ±180, so only its test joins two ranges with or: diff 170 and -170
        // both give 4, diff 30 gives 1, and -30 falls through to 7.
        if (diff >= 157.5f || diff < -157.5f) return 4;
        if (diff >= -157.5f && diff < -112.5f) return 5;
        if (diff >= -112.5f && diff < -67.5f) return 6;
        return 7;
    }

    /**
     * Places a decoy at the player's block for 15 minutes (18000 ticks). It is refused in the
     * spawn safe zone, where BaseRegistry.foreignAt finds a result, or while the player's previous
     * decoy is unexpired; an expired one is overwritten. Returns whether it was placed.
     */
    public static boolean placeFakeSignal(ServerPlayer player, SupplyCrateBlock.Tier tier) {
        if (RegionService.isSpawnPos(player.m_284548_(), player.m_20183_())) {
            player.m_5661_(Component.m_237113_("§c스폰 안전구역에서는 가짜 보급 신호기를 사용할 수 없습니다."), true);
            return false;
        }
        if (BaseRegistry.foreignAt(player, player.m_20183_(), LCConfig.BASE_ZONE_SIZE.get()) != null) {
            player.m_5661_(Component.m_237113_("§c상대 거점에는 가짜 보급 신호기를 설치할 수 없습니다."), true);
            return false;
        }
        FakeRecord old = FAKE_SIGNALS.get(player.m_20148_());
        if (old != null && old.expires() > player.m_9236_().m_46467_()) {
            player.m_5661_(Component.m_237113_("§c이미 활성화한 가짜 보급 신호가 있습니다."), true);
            return false;
        }
        BlockPos pos = player.m_20183_();
        long now = player.m_9236_().m_46467_();
        FAKE_SIGNALS.put(player.m_20148_(), new FakeRecord(player.m_9236_().m_46472_().m_135782_().toString(),
                pos, tier, now, now + 15L * 60L * 20L));
        player.m_213846_(Component.m_237113_("§d가짜 " + koreanPlainTier(tier)
                + " 보급 신호기를 설치했습니다. 15분 동안 유지됩니다."));
        return true;
    }

    /**
     * Same one-active-per-player rule as decoys, with a 5-minute (6000-tick) lifetime and no zone
     * checks; the colour is stored after floorMod, as 0–4.
     */
    public static boolean fireFlare(ServerPlayer player, int color) {
        FlareRecord old = FLARES.get(player.m_20148_());
        if (old != null && old.expires() > player.m_9236_().m_46467_()) {
            player.m_5661_(Component.m_237113_("§c이미 활성화한 신호탄이 있습니다."), true);
            return false;
        }
        BlockPos pos = player.m_20183_();
        FLARES.put(player.m_20148_(), new FlareRecord(player.m_9236_().m_46472_().m_135782_().toString(),
                pos, Math.floorMod(color, 5), player.m_9236_().m_46467_() + 5L * 60L * 20L));
        player.m_213846_(Component.m_237113_("§e휴대용 신호탄을 발사했습니다. 5분 동안 연기가 표시됩니다."));
        return true;
    }

    /**
     * Builds the ACTIVE key from the dimension id plus m_121878_ of the position; beginDrop and
     * the looting branch of tick must both build it this way so the removal finds the record.
     */
    private static String key(String dimension, BlockPos pos) {
        return dimension + ":" + pos.m_121878_();
    }

    private SupplyManager() {}
}
