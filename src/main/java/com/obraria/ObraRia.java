/*
 * Serves as the mod's entry point: when the loader constructs it, it attaches each deferred
 * registry to the mod event bus, registers the common config, sets up networking and subscribes a
 * game-event handler on the global Forge bus.
 */
package com.obraria;

import com.obraria.config.LCConfig;
import com.obraria.event.LCEvents;
import com.obraria.network.LCNetwork;
import com.obraria.registry.ModBlockEntities;
import com.obraria.registry.ModBlocks;
import com.obraria.registry.ModCreativeTabs;
import com.obraria.registry.ModEnchantments;
import com.obraria.registry.ModEntities;
import com.obraria.registry.ModItems;
import com.obraria.registry.ModMenus;
import com.obraria.registry.ModSounds;
import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(ObraRia.MODID)
public final class ObraRia {
    public static final String MODID = "obraria";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ObraRia() {
        // The mod bus carries registration events, so every deferred register has to be attached
        // here, during construction, before registration runs.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.BLOCKS.register(modBus);
        ModEntities.ENTITY_TYPES.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModSounds.SOUND_EVENTS.register(modBus);
        ModEnchantments.ENCHANTMENTS.register(modBus);
        // The common config lives in a obraria subfolder as common.toml, not under the
        // default file name.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, LCConfig.SPEC, "obraria/common.toml");

        LCNetwork.init();
        MinecraftForge.EVENT_BUS.register(new LCEvents());
    }
}
