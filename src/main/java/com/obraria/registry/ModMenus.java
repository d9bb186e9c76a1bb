/*
 * Registers three menu types through IForgeMenuType.create, whose factory also receives a network
 * buffer when a menu opens on the client. Each factory here ignores that buffer and builds its
 * menu from just the window id and the player inventory, so opening these menus needs no extra
 * data written.
 */
package com.obraria.registry;

import com.obraria.profession.ProfessionMenu;
import com.obraria.terminal.TerminalMenu;
import com.obraria.tracking.menu.BatteryChargerMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "obraria");
    public static final RegistryObject<MenuType<TerminalMenu>> TERMINAL = MENUS.register("terminal",
            () -> IForgeMenuType.create((id, inv, data) -> new TerminalMenu(id, inv)));
    public static final RegistryObject<MenuType<ProfessionMenu>> PROFESSION = MENUS.register("profession",
            () -> IForgeMenuType.create((id, inv, data) -> new ProfessionMenu(id, inv)));
    /**
     * The charger menu is built from only the id and the inventory, with no block entity or
     * position passed in.
     */
    public static final RegistryObject<MenuType<BatteryChargerMenu>> BATTERY_CHARGER = MENUS.register("battery_charger",
            () -> IForgeMenuType.create((id, inv, data) -> new BatteryChargerMenu(id, inv)));

    private ModMenus() {}
}
