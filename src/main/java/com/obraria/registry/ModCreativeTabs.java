/*
 * Registers one creative tab. Its title comes from the translation key itemGroup.obraria, and a
 * portable terminal stack serves as its icon. Its display callback adds entries to the tab output
 * in a fixed order, and that order is the one players see: ModItems entries, then enchanted books,
 * then the supply crate items. Each entry reads a RegistryObject from ModItems or ModEnchantments,
 * and the icon is also given as a supplier, so nothing is resolved until the callback or the icon
 * supplier runs after those registers have fired.
 */
package com.obraria.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
    /**
     * Created from a vanilla Registries key, while the other registers in this package are created
     * from ForgeRegistries.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "obraria");

    public static final RegistryObject<CreativeModeTab> MAIN = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.obraria"))
                    .m_257737_(() -> ModItems.PORTABLE_TERMINAL.get().m_7968_())
                    .m_257501_((params, output) -> {
                        // Each line adds one item once; reordering these lines reorders the tab,
                        // and an item left out here does not appear in the tab.
                        output.m_246326_(ModItems.PORTABLE_TERMINAL.get());
                        output.m_246326_(ModItems.BASE_RETURN_TICKET.get());
                        output.m_246326_(ModItems.CRUDE_TRACKER.get());
                        output.m_246326_(ModItems.STANDARD_TRACKER.get());
                        output.m_246326_(ModItems.ADVANCED_TRACKER.get());
                        output.m_246326_(ModItems.PRECISION_TRACKER.get());
                        output.m_246326_(ModItems.BOUNTY_DETECTOR.get());
                        output.m_246326_(ModItems.TRACKING_DETECTOR.get());
                        output.m_246326_(ModItems.SIGNAL_SCANNER.get());
                        output.m_246326_(ModItems.JAMMER_BATTERY.get());
                        output.m_246326_(ModItems.FAKE_SUPPLY_SIGNAL.get());
                        output.m_246326_(ModItems.PORTABLE_FLARE.get());
                        output.m_246326_(ModItems.MEDKIT.get());
                        output.m_246326_(ModItems.ADRENALINE.get());
                        output.m_246326_(ModItems.BALLISTIC_PLATE.get());
                        output.m_246326_(ModItems.SUPPLY_HACKER.get());
                        output.m_246326_(ModItems.SCRAP_CIRCUIT.get());
                        output.m_246326_(ModItems.REINFORCED_ALLOY_PLATE.get());
                        output.m_246326_(ModItems.HIGH_VOLTAGE_COIL.get());
                        output.m_246326_(ModItems.PRESSURE_SENSOR_MODULE.get());
                        output.m_246326_(ModItems.SIGNAL_AMPLIFIER.get());
                        output.m_246326_(ModItems.PRECISION_SENSOR.get());
                        output.m_246326_(ModItems.ENCRYPTION_MODULE.get());
                        output.m_246326_(ModItems.SIGNAL_JAMMER.get());
                        output.m_246326_(ModItems.BATTERY_CHARGER.get());
                        output.m_246326_(ModItems.ANKLE_TRAP.get());
                        output.m_246326_(ModItems.WIRE_ALARM.get());
                        output.m_246326_(ModItems.SPIKE_TRAP.get());
                        output.m_246326_(ModItems.SHOCK_TRAP.get());
                        output.m_246326_(ModItems.SMOKE_TRAP.get());
                        output.m_246326_(ModItems.DECOY_CHEST_TRAP.get());
                        // Books are added as ready-made stacks through m_246342_ instead of items
                        // through m_246326_, and HOT_TRAP appears only at level 1.
                        output.m_246342_(EnchantedBookItem.m_41161_(new EnchantmentInstance(ModEnchantments.HOT_TRAP.get(), 1)));
                        // The loop runs for levels 1, 2, 3, 4 and 5 and adds five separate
                        // STURDY_BED books. The bound of 5 is written here and is not read from
                        // the enchantment.
                        for (int level = 1; level <= 5; level++) {
                            output.m_246342_(EnchantedBookItem.m_41161_(new EnchantmentInstance(ModEnchantments.STURDY_BED.get(), level)));
                        }
                        // The supply crates come last, after the books, in the same tier order as
                        // ModBlocks.
                        output.m_246326_(ModItems.SUPPLY_COMMON.get());
                        output.m_246326_(ModItems.SUPPLY_ADVANCED.get());
                        output.m_246326_(ModItems.SUPPLY_RARE.get());
                        output.m_246326_(ModItems.SUPPLY_SPECIAL.get());
                        output.m_246326_(ModItems.SUPPLY_WAR.get());
                    })
                    .m_257652_());

    private ModCreativeTabs() {}
}
