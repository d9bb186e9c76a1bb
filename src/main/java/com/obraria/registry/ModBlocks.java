/*
 * Declares the mod's blocks in one deferred register: a jammer and a charger with their own
 * classes, five trap blocks that differ only in their TrapBlock.Kind, a decoy chest trap, and five
 * supply crates that differ only in their SupplyCrateBlock.Tier. The trap and supply helpers hold
 * the shared property chain for their group, so each group is changed in one place. Every block is
 * built inside a supplier, so nothing here is constructed until the register fires.
 */
package com.obraria.registry;

import com.obraria.supply.SupplyCrateBlock;
import com.obraria.tracking.BatteryChargerBlock;
import com.obraria.tracking.SignalJammerBlock;
import com.obraria.trap.DecoyChestTrapBlock;
import com.obraria.trap.TrapBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "obraria");

    /**
     * The jammer and the charger use an identical property chain; only the block class differs.
     */
    public static final RegistryObject<Block> SIGNAL_JAMMER = BLOCKS.register("signal_jammer",
            () -> new SignalJammerBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60913_(5f, 8f).m_60918_(SoundType.f_56743_).m_60955_()));
    public static final RegistryObject<Block> BATTERY_CHARGER = BLOCKS.register("battery_charger",
            () -> new BatteryChargerBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60913_(5f, 8f).m_60918_(SoundType.f_56743_).m_60955_()));

    /**
     * Each trap() call registers one id and captures its Kind; all five share the properties
     * written in trap().
     */
    public static final RegistryObject<Block> ANKLE_TRAP = trap("ankle_trap", TrapBlock.Kind.ANKLE);
    public static final RegistryObject<Block> WIRE_ALARM = trap("wire_alarm", TrapBlock.Kind.ALARM);
    public static final RegistryObject<Block> SPIKE_TRAP = trap("spike_trap", TrapBlock.Kind.SPIKE);
    public static final RegistryObject<Block> SHOCK_TRAP = trap("shock_trap", TrapBlock.Kind.SHOCK);
    public static final RegistryObject<Block> SMOKE_TRAP = trap("smoke_trap", TrapBlock.Kind.SMOKE);
    /**
     * Unlike the other traps, this block gets its block entity type as a supplier. The method
     * reference keeps ModBlockEntities.DECOY_CHEST.get() from running while the block is built,
     * because Forge registers blocks before block entity types. It also uses MapColor.f_283825_
     * and SoundType.f_56736_ instead of the values the other blocks share.
     */
    public static final RegistryObject<Block> DECOY_CHEST_TRAP = BLOCKS.register("decoy_chest_trap",
            () -> new DecoyChestTrapBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60978_(2.5f).m_60918_(SoundType.f_56736_).m_60955_(),
                    ModBlockEntities.DECOY_CHEST::get));

    /**
     * Supply crates pass -1f and 3_600_000f to m_60913_ where the jammer and charger pass 5f and
     * 8f, and only these crates add m_222994_.
     */
    public static final RegistryObject<Block> SUPPLY_COMMON = supply("supply_common", SupplyCrateBlock.Tier.COMMON);
    public static final RegistryObject<Block> SUPPLY_ADVANCED = supply("supply_advanced", SupplyCrateBlock.Tier.ADVANCED);
    public static final RegistryObject<Block> SUPPLY_RARE = supply("supply_rare", SupplyCrateBlock.Tier.RARE);
    public static final RegistryObject<Block> SUPPLY_SPECIAL = supply("supply_special", SupplyCrateBlock.Tier.SPECIAL);
    public static final RegistryObject<Block> SUPPLY_WAR = supply("supply_war", SupplyCrateBlock.Tier.WAR);

    /**
     * The kind is captured by the lambda, so each registered supplier builds a TrapBlock of the
     * kind given for that id.
     */
    private static RegistryObject<Block> trap(String id, TrapBlock.Kind kind) {
        return BLOCKS.register(id, () -> new TrapBlock(kind, BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60978_(2.5f).m_60918_(SoundType.f_56743_).m_60955_()));
    }

    /**
     * As with trap(), the tier is captured per id, so each crate's supplier builds its own
     * SupplyCrateBlock for that tier.
     */
    private static RegistryObject<Block> supply(String id, SupplyCrateBlock.Tier tier) {
        return BLOCKS.register(id, () -> new SupplyCrateBlock(tier, BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60913_(-1f, 3_600_000f).m_60918_(SoundType.f_56743_).m_222994_().m_60955_()));
    }

    private ModBlocks() {}
}
