// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources, written from this project's calls; not the real class.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

// Handed out by Level.damageSources(); playerAttack and onFire serve the stand-in's own attack
// action and fire ticks.
public class DamageSources {
    private final DamageSource cactus = new DamageSource("minecraft:cactus", null, null);
    private final DamageSource lightningBolt = new DamageSource("minecraft:lightning_bolt", null, null);
    private final DamageSource onFire = new DamageSource("minecraft:on_fire", null, null);

    public DamageSource m_269325_() {
        return cactus;
    }

    public DamageSource m_269548_() {
        return lightningBolt;
    }

    public DamageSource onFire() {
        return onFire;
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource("minecraft:player_attack", player, player);
    }
}
