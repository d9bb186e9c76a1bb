// Stand-in for Minecraft's net.minecraft.world.entity.Mob, written from this project's calls; not the real class.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

// The vanilla monsters the project spawns (zombie, skeleton, spider, husk, stray): living bodies
// with health, effects and attributes, and no AI.
public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
