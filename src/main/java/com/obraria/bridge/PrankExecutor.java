/*
 * Applies one of a fixed set of timed prank effects to a server player, or spawns monsters around
 * them, then sends title and subtitle packets naming what happened. apply normalizes the requested
 * name, resolves "random" to one of four canonical names, performs the effect, shows the UI and
 * returns the canonical name. An unknown or null name throws IllegalArgumentException before any
 * effect or packet is sent.
 */
package com.obraria.bridge;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Applies a named prank effect to the target player and shows it on screen.
 */
public final class PrankExecutor {
    /**
     * spawnSafeMonsters picks from these five entity types uniformly at random, one pick per
     * spawn.
     */
    private static final EntityType<?>[] SAFE_MONSTERS = {
            EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20479_, EntityType.f_20458_, EntityType.f_20481_
    };

    public static String apply(ServerPlayer player, String effect) {
        // Null and whitespace-only input become the empty string, which reaches the default case
        // and throws.
        String selected = effect == null ? "" : effect.trim();
        if ("random".equals(selected)) {
            String[] choices = {"slowness", "darkness", "glowing", "monsters"};
            // Each of the four canonical names has a 1-in-4 chance; the aliases are never chosen
            // here.
            selected = choices[ThreadLocalRandom.current().nextInt(choices.length)];
        }
        switch (selected) {
            // Aliases are rewritten to the canonical name, so the UI label switch and the caller
            // only ever see one spelling.
            case "slowness", "slow" -> {
                selected = "slowness";
                // Duration is 100 ticks, five seconds at 20 ticks per second, with amplifier 1;
                // the darkness and glowing cases use the constructor without an amplifier.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1));
            }
            case "darkness" -> player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100));
            case "glowing", "glow" -> {
                selected = "glowing";
                player.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 100));
            }
            case "monsters" -> spawnSafeMonsters(player);
            // Because this throws, showPrankUi only receives the four canonical names; its default
            // branch just echoes the name as a fallback.
            default -> throw new IllegalArgumentException("Unsupported prank effect: " + selected);
        }
        showPrankUi(player, selected);
        return selected;
    }

    private static void showPrankUi(ServerPlayer player, String selected) {
        String label = switch (selected) {
            case "slowness" -> "둔화";
            case "darkness" -> "암흑";
            case "glowing" -> "발광";
            case "monsters" -> "몬스터 소환";
            default -> selected;
        };

        // The title and subtitle packets go only to the targeted player's connection.
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§5§l장난 도착!")));
        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_("§f적용된 장난: §d" + label)));
    }

    private static void spawnSafeMonsters(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // Three spawn attempts are made, but a type whose creation returns null is skipped, so
        // fewer than three entities may appear.
        for (int i = 0; i < 3; i++) {
            EntityType<?> type = SAFE_MONSTERS[random.nextInt(SAFE_MONSTERS.length)];
            Entity entity = type.m_20615_(level);
            if (entity == null) {
                continue;
            }
            // The angle is uniform over a full turn and the radius lies in [2, 4), so spawns land
            // on a ring around the player; for example, angle 0 and radius 3 put the entity 3
            // blocks along the first horizontal axis.
            double angle = random.nextDouble(0, Math.PI * 2);
            double radius = random.nextDouble(2, 4);
            double x = player.m_20185_() + Math.cos(angle) * radius;
            double z = player.m_20189_() + Math.sin(angle) * radius;
            entity.m_7678_(x, player.m_20186_(), z, random.nextFloat() * 360, 0);
            // Blocked spot: fall back to the player's own position.
            if (!level.m_45786_(entity)) {
                entity.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), random.nextFloat() * 360, 0);
            }
            // The entity is added even when the fallback spot is also blocked; no second check
            // runs.
            level.m_7967_(entity);
        }
    }

    private PrankExecutor() {}
}
