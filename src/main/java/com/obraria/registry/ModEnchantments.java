/*
 * Registers two enchantments by constructor reference, so each is created only when the register
 * fires and is read through get() afterwards, as the creative tab's book entries do.
 */
package com.obraria.registry;

import com.obraria.enchant.HotTrapEnchantment;
import com.obraria.enchant.SturdyBedEnchantment;

import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEnchantments {
    public static final DeferredRegister<Enchantment> ENCHANTMENTS = DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "obraria");
    public static final RegistryObject<Enchantment> HOT_TRAP =
            ENCHANTMENTS.register("hot_trap", HotTrapEnchantment::new);
    public static final RegistryObject<Enchantment> STURDY_BED =
            ENCHANTMENTS.register("sturdy_bed", SturdyBedEnchantment::new);

    private ModEnchantments() {}
}
