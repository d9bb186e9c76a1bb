/*
 * Stores an integer level per bed in saved data, keyed by dimension and block position, and saves
 * it as a "beds" list of key/level pairs. A bed's level is recorded under both of its halves, so
 * level answers the same from either block. setBed and clearBed find the partner half through
 * otherHalf.
 */
package com.obraria.base;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.saveddata.SavedData;

public final class BedHardeningData extends SavedData {
    private static final String ID = "obraria_bed_hardening";
    private final Map<String, Integer> levels = new HashMap<>();

    public static BedHardeningData get(MinecraftServer server) {
        // Passes load and the no-arg constructor as the two factories, and ID as the storage name,
        // to m_164861_.
        return server.m_129783_().m_8895_().m_164861_(BedHardeningData::load, BedHardeningData::new, ID);
    }

    public static BedHardeningData load(CompoundTag tag) {
        BedHardeningData data = new BedHardeningData();
        ListTag list = tag.m_128437_("beds", 10);
        for (Tag raw : list) {
            CompoundTag entry = (CompoundTag) raw;
            // If the list repeats a key, the last level read wins, since put overwrites.
            data.levels.put(entry.m_128461_("key"), entry.m_128451_("level"));
        }
        return data;
    }

    @Override public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<String, Integer> entry : levels.entrySet()) {
            CompoundTag item = new CompoundTag();
            item.m_128359_("key", entry.getKey());
            item.m_128405_("level", entry.getValue());
            list.add(item);
        }
        tag.m_128365_("beds", list);
        return tag;
    }

    /**
     * A position with no entry reads as 0, so 0 means no level is stored there.
     */
    public int level(ServerLevel level, BlockPos pos) { return levels.getOrDefault(key(level.m_46472_(), pos), 0); }

    public void setBed(ServerLevel level, BlockPos anyHalf, BlockState state, int enchantLevel) {
        // Non-bed states and levels of 0 or below leave the data unchanged, so setBed never stores
        // a level under 1.
        if (!(state.m_60734_() instanceof BedBlock) || enchantLevel <= 0) return;
        BlockPos other = otherHalf(anyHalf, state);
        levels.put(key(level.m_46472_(), anyHalf), enchantLevel);
        levels.put(key(level.m_46472_(), other), enchantLevel);
        m_77762_();
    }

    public void clearBed(ServerLevel level, BlockPos anyHalf, BlockState state) {
        // When the state is no longer a bed, the partner cannot be found and only anyHalf is
        // removed. m_77762_ runs even if nothing was stored.
        BlockPos other = state.m_60734_() instanceof BedBlock ? otherHalf(anyHalf, state) : null;
        levels.remove(key(level.m_46472_(), anyHalf));
        if (other != null) levels.remove(key(level.m_46472_(), other));
        m_77762_();
    }

    public static BlockPos otherHalf(BlockPos pos, BlockState state) {
        if (!(state.m_60734_() instanceof BedBlock)) return pos;
        BedPart part = state.m_61143_(BedBlock.f_49440_);
        // A FOOT half offsets pos by its f_54117_ value, and any other part by that value's
        // m_122424_, so each half reaches the other.
        return part == BedPart.FOOT ? pos.m_121945_(state.m_61143_(BedBlock.f_54117_)) : pos.m_121945_(state.m_61143_(BedBlock.f_54117_).m_122424_());
    }

    private static String key(ResourceKey<Level> dimension, BlockPos pos) {
        // Joins the dimension's m_135782_ text and pos.m_121878_() with "|", so one position in
        // two dimensions yields two keys.
        return dimension.m_135782_() + "|" + pos.m_121878_();
    }
}
