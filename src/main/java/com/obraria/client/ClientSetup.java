/*
 * During client setup on the mod event bus, registers a screen factory for each of three menu
 * types, a renderer for the supply drop entity and a chest renderer for the decoy chest block
 * entity.
 */
package com.obraria.client;

import com.obraria.registry.ModBlockEntities;
import com.obraria.registry.ModEntities;
import com.obraria.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.ChestRenderer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "obraria", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {
    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // Registrations run inside enqueueWork, so they happen on the main thread after the setup
        // event instead of on a parallel loading thread.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(ModMenus.TERMINAL.get(),
                    (menu, inventory, title) -> new TerminalScreen(menu, inventory, title));
            MenuScreens.m_96206_(ModMenus.PROFESSION.get(),
                    (menu, inventory, title) -> new ProfessionScreen(menu, inventory, title));
            MenuScreens.m_96206_(ModMenus.BATTERY_CHARGER.get(),
                    (menu, inventory, title) -> new BatteryChargerScreen(menu, inventory, title));
            EntityRenderers.m_174036_(ModEntities.SUPPLY_DROP.get(), SupplyDropRenderer::new);
            // The decoy chest is drawn by the standard chest renderer, so it looks like an
            // ordinary chest.
            BlockEntityRenderers.m_173590_(ModBlockEntities.DECOY_CHEST.get(), ChestRenderer::new);
        });
    }

    private ClientSetup() {}
}
