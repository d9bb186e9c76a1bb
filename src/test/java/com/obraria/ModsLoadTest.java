/*
 * Starts the game once and checks that both mods were loaded and wired in. Each checked registry
 * must hold the expected number of obraria entries, and both network channels must have their
 * message types. The event handler and subscribers must be in place, the config file must be
 * written, and client setup must have bound screens and renderers. The second test edits the
 * written TOML and reloads the mods. A changed value must take effect, and an out-of-range one
 * must leave the value it had before.
 */
package com.obraria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dranovo.LootedMarketPatch;
import com.dranovo.network.MarketNetwork;
import com.obraria.config.LCConfig;
import com.obraria.event.LCEvents;
import com.obraria.network.LCNetwork;
import com.obraria.registry.ModBlockEntities;
import com.obraria.registry.ModEntities;
import com.obraria.registry.ModMenus;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistry;

import org.junit.jupiter.api.Test;

/** S1: both mods load through the stand-in loader and fill what the host reads. */
class ModsLoadTest {
    /**
     * Counts the registry's values whose key's m_135827_ equals the namespace; the cast lets
     * getKey take a value of the wildcard-typed registry.
     */
    private static long count(ForgeRegistry<?> registry, String namespace) {
        return registry.getValues().stream().filter(v -> namespace.equals(((ForgeRegistry<Object>) registry).getKey(v).m_135827_())).count();
    }

    @Test
    void bothModsLoadAndRegisterEverything() throws Exception {
        TestGame.start();
        assertInstanceOf(ObraRia.class, ModLoader.mods().get("obraria"));
        assertInstanceOf(LootedMarketPatch.class, ModLoader.mods().get("lootedmarketpatch"));
        for (ForgeRegistry<?> registry : ForgeRegistry.all()) {
            String name = registry.getRegistryKey().m_135782_().m_135815_();
            // Only the listed registries are checked; any other maps to -1 and is skipped, and
            // only obraria's entries are counted, not lootedmarketpatch's.
            long expected = switch (name) {
                case "block" -> 13; case "item" -> 36; case "entity_type" -> 1; case "block_entity_type" -> 4;
                case "menu" -> 3; case "sound_event" -> 57; case "enchantment" -> 2; case "creative_mode_tab" -> 1;
                default -> -1;
            };
            if (expected >= 0) assertEquals(expected, count(registry, "obraria"), name);
        }
        assertEquals(8, LCNetwork.CHANNEL.messageTypes().size());
        assertEquals(2, MarketNetwork.CHANNEL.messageTypes().size());
        assertTrue(((EventBus) MinecraftForge.EVENT_BUS).targets().stream().anyMatch(t -> t instanceof LCEvents));
        assertEquals(7, ModLoader.subscribers().size());
        assertTrue(Files.readString(TestGame.dir.resolve("config/obraria/common.toml")).contains("["));
        for (var menu : List.of(ModMenus.TERMINAL, ModMenus.PROFESSION, ModMenus.BATTERY_CHARGER)) {
            // A null constructor means client setup bound no screen for that menu type.
            assertNotNull(MenuScreens.getConstructor(menu.get()), "FMLClientSetupEvent bound no screen for " + menu.getId());
        }
        assertNotNull(EntityRenderers.getProvider(ModEntities.SUPPLY_DROP.get()), "no supply drop renderer");
        assertNotNull(BlockEntityRenderers.getProvider(ModBlockEntities.DECOY_CHEST.get()), "no decoy chest renderer");
    }

    @Test
    void anEditedConfigValueTakesEffectAndAnOutOfRangeOneFallsBack() throws Exception {
        TestGame.start();
        Path file = TestGame.dir.resolve("config/obraria/common.toml");
        int seconds = LCConfig.COMBAT_TAG_SECONDS.get();
        String toml = Files.readString(file);
        // The replace only matches the exact text "combatTagSeconds = <current>"; if it doesn't
        // match, the file is unchanged and the next assertion fails.
        Files.writeString(file, toml.replace("combatTagSeconds = " + seconds, "combatTagSeconds = " + (seconds + 1)));
        ModLoader.load(TestGame.dir);
        assertEquals(seconds + 1, LCConfig.COMBAT_TAG_SECONDS.get());
        // Starts from the original text again, so -5 replaces the original value and the reload
        // must give back seconds, not seconds + 1.
        Files.writeString(file, toml.replace("combatTagSeconds = " + seconds, "combatTagSeconds = -5"));
        ModLoader.load(TestGame.dir);
        assertEquals(seconds, LCConfig.COMBAT_TAG_SECONDS.get());
    }
}
