package com.obraria.registry;

import com.obraria.supply.SupplyDropEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "obraria");

    /**
     * Hitbox is 1.2 wide by 4.2 tall, with a tracking range of 12 chunks and an update interval of
     * 1 tick. The build name is the full id "obraria:supply_drop", matching the register id.
     */
    public static final RegistryObject<EntityType<SupplyDropEntity>> SUPPLY_DROP =
            ENTITY_TYPES.register("supply_drop", () -> EntityType.Builder.m_20704_(SupplyDropEntity::new, MobCategory.MISC)
                    .m_20699_(1.2f, 4.2f)
                    .m_20702_(12)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("obraria", "supply_drop").toString()));

    private ModEntities() {}
}
