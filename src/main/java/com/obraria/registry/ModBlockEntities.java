/*
 * Declares four block entity types, each pairing a block entity constructor with the blocks from
 * ModBlocks that it serves. Each entry is a deferred supplier, so the fields hold RegistryObject
 * handles whose get() only yields a value after registration has run.
 */
package com.obraria.registry;

import com.obraria.tracking.BatteryChargerBlockEntity;
import com.obraria.tracking.SignalJammerBlockEntity;
import com.obraria.trap.DecoyChestBlockEntity;
import com.obraria.trap.OwnedTrapBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Block entity types registered under the "obraria" namespace. Each supplier runs only when
 * the deferred register fires, so the ModBlocks entries it reads must be registered by then.
 */
public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "obraria");

    public static final RegistryObject<BlockEntityType<BatteryChargerBlockEntity>> BATTERY_CHARGER = BLOCK_ENTITIES.register("battery_charger",
            () -> BlockEntityType.Builder.m_155273_(BatteryChargerBlockEntity::new, ModBlocks.BATTERY_CHARGER.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<SignalJammerBlockEntity>> SIGNAL_JAMMER = BLOCK_ENTITIES.register("signal_jammer",
            () -> BlockEntityType.Builder.m_155273_(SignalJammerBlockEntity::new, ModBlocks.SIGNAL_JAMMER.get()).m_58966_(null));
    /**
     * One type backs all five trap blocks made by ModBlocks.trap, so a trap kind added there also
     * needs its block appended to this list; the decoy chest block is kept out and gets
     * DECOY_CHEST instead.
     */
    public static final RegistryObject<BlockEntityType<OwnedTrapBlockEntity>> OWNED_TRAP = BLOCK_ENTITIES.register("owned_trap",
            () -> BlockEntityType.Builder.m_155273_(OwnedTrapBlockEntity::new,
                    ModBlocks.ANKLE_TRAP.get(), ModBlocks.WIRE_ALARM.get(), ModBlocks.SPIKE_TRAP.get(),
                    ModBlocks.SHOCK_TRAP.get(), ModBlocks.SMOKE_TRAP.get()).m_58966_(null));
    /**
     * The decoy block takes ModBlockEntities.DECOY_CHEST::get as a supplier, so the block and this
     * type refer to each other without either get() running while the other is built.
     */
    public static final RegistryObject<BlockEntityType<DecoyChestBlockEntity>> DECOY_CHEST = BLOCK_ENTITIES.register("decoy_chest",
            () -> BlockEntityType.Builder.m_155273_(DecoyChestBlockEntity::new, ModBlocks.DECOY_CHEST_TRAP.get()).m_58966_(null));

    private ModBlockEntities() {}
}
