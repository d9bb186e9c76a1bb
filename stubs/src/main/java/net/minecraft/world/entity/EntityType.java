// Stand-in for Minecraft's net.minecraft.world.entity.EntityType, written from this project's calls; not the real class.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<Mob> f_20501_ = vanilla("zombie", Builder.m_20704_(Mob::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<Mob> f_20524_ = vanilla("skeleton", Builder.m_20704_(Mob::new, MobCategory.MONSTER).m_20699_(0.6F, 1.99F));
    public static final EntityType<Mob> f_20479_ = vanilla("spider", Builder.m_20704_(Mob::new, MobCategory.MONSTER).m_20699_(1.4F, 0.9F));
    public static final EntityType<Mob> f_20458_ = vanilla("husk", Builder.m_20704_(Mob::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<Mob> f_20481_ = vanilla("stray", Builder.m_20704_(Mob::new, MobCategory.MONSTER).m_20699_(0.6F, 1.99F));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = vanilla("lightning_bolt", Builder.m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0.0F, 0.0F));
    public static final EntityType<ItemEntity> ITEM = vanilla("item", Builder.m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    // Players are made by the player list, not by create().
    public static final EntityType<Player> PLAYER = vanilla("player", Builder.<Player>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F));

    // The type is handed over raw so that Builder.of(SomeEntity::new, ...) infers T from the
    // constructor even when the entity class has other constructors.
    public interface EntityFactory<T extends Entity> {
        @SuppressWarnings("rawtypes")
        T create(EntityType type, Level level);
    }

    private final EntityFactory<T> factory;
    public final MobCategory category;
    private final float width;
    private final float height;
    public final int clientTrackingRange;
    public final int updateInterval;
    private final String descriptionId;

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height,
                       int clientTrackingRange, int updateInterval, String id) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.descriptionId = "entity." + id.replace(':', '.');
    }

    private static <T extends Entity> EntityType<T> vanilla(String path, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_("minecraft:" + path);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", path), type);
        return type;
    }

    public T m_20615_(Level level) {
        // Minecraft's create returns null when the type's feature flags are not enabled in the
        // level; this stub always calls the factory.
        return factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    @Override
    public String toString() {
        return descriptionId;
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            // Minecraft's build uses the id only to look up a data-fixer type and takes the
            // description id from the registry key; this stub builds the description id from the
            // id alone, adding minecraft: when no namespace is given.
            String full = id.contains(":") ? id : "minecraft:" + id;
            return new EntityType<>(factory, category, width, height, clientTrackingRange, updateInterval, full);
        }
    }
}
