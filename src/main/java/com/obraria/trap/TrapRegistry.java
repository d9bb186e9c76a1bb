/*
 * Keeps an in-memory, per-owner set of trap locations so placement can count how many traps a
 * player owns. Every method synchronizes on the class, and clearAll empties everything.
 */
package com.obraria.trap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class TrapRegistry {
    /**
     * Maps each owner UUID to location keys. An owner whose set becomes empty is removed entirely.
     */
    private static final Map<UUID, Set<String>> BY_OWNER = new HashMap<>();
    private TrapRegistry() {}

    private static String key(ResourceKey<Level> dimension, BlockPos pos) {
        // Combines the dimension's m_135782_() value and the position's m_121878_() value with a
        // colon, so equal positions in different dimensions stay distinct.
        return dimension.m_135782_() + ":" + pos.m_121878_();
    }

    public static synchronized void register(UUID owner, ResourceKey<Level> dimension, BlockPos pos) {
        if (owner == null) return;
        // Being a set, registering the same location twice still counts once.
        BY_OWNER.computeIfAbsent(owner, ignored -> new HashSet<>()).add(key(dimension, pos));
    }

    public static synchronized void unregister(UUID owner, ResourceKey<Level> dimension, BlockPos pos) {
        if (owner == null) return;
        Set<String> set = BY_OWNER.get(owner);
        if (set == null) return;
        set.remove(key(dimension, pos));
        // Dropping empty sets keeps the map from holding owners with no traps. Count gives 0 for
        // them either way.
        if (set.isEmpty()) BY_OWNER.remove(owner);
    }

    public static synchronized int count(UUID owner) {
        Set<String> set = BY_OWNER.get(owner);
        // Unknown owners, including null, yield 0.
        return set == null ? 0 : set.size();
    }

    public static synchronized void clearAll() { BY_OWNER.clear(); }
}
