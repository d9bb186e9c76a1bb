// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource, written from this project's calls; not the real class.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

// type is the damage type id, e.g. "minecraft:cactus".
public class DamageSource {
    private final String type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(String type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public String type() {
        return type;
    }

    public Entity m_7639_() {
        return causingEntity;
    }

    public Entity m_7640_() {
        return directEntity;
    }

    @Override
    public String toString() {
        return "DamageSource[" + type + "]";
    }
}
