/*
 * Holds the fixed price list of the shop, filled once when the class loads and looked up by item
 * id string. Each offer carries its category, buy and sell prices, and flags for which directions
 * are allowed. Buying prices are adjusted per player by the profession multiplier, and item ids
 * are resolved through the Forge item registry.
 */
package com.obraria.shop;

import com.obraria.profession.ProfessionService;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public final class ShopCatalog {
    /**
     * Prices are in whole currency units. An offer that cannot go one way stores 0 for that price.
     */
    public record Offer(String id, String category, long buy, long sell, boolean canBuy, boolean canSell) { }

    /**
     * Insertion order is preserved, so all() lists offers in the order defaults() registers them.
     */
    private static final Map<String, Offer> OFFERS = new LinkedHashMap<>();

    static {
        // Runs once at class load, so get and all never see an empty catalog.
        defaults();
    }

    /**
     * Tradable both ways. A repeated id replaces the earlier offer but keeps its original position
     * in the iteration order.
     */
    private static void add(String id, String category, long buy, long sell) {
        OFFERS.put(id, new Offer(id, category, buy, sell, true, true));
    }

    /**
     * Sell price is 0 and canSell is false, so callers must check the flag before paying out.
     */
    private static void buyOnly(String id, String category, long buy) {
        OFFERS.put(id, new Offer(id, category, buy, 0L, true, false));
    }

    /**
     * Buy price is 0. buyPrice would still return 1 for such an offer, so canBuy must be checked
     * first.
     */
    private static void sellOnly(String id, String category, long sell) {
        OFFERS.put(id, new Offer(id, category, 0L, sell, false, true));
    }

    private static void defaults() {
        add("minecraft:stone", "mineral", 20, 10);
        add("minecraft:cobblestone", "mineral", 12, 6);
        add("minecraft:coal", "mineral", 80, 55);
        add("minecraft:copper_ingot", "mineral", 100, 70);
        add("minecraft:iron_ingot", "mineral", 220, 170);
        add("minecraft:gold_ingot", "mineral", 320, 240);
        add("minecraft:redstone", "mineral", 60, 35);
        add("minecraft:lapis_lazuli", "mineral", 70, 40);
        add("minecraft:amethyst_shard", "mineral", 120, 80);
        add("minecraft:diamond", "mineral", 1500, 1200);
        add("minecraft:emerald", "mineral", 1100, 850);
        add("minecraft:quartz", "mineral", 100, 65);
        add("minecraft:ancient_debris", "mineral", 4500, 3500);
        add("minecraft:netherite_scrap", "mineral", 5000, 3900);

        add("minecraft:bread", "food", 90, 55);
        add("minecraft:cooked_beef", "food", 130, 80);
        add("minecraft:golden_carrot", "food", 300, 200);
        add("minecraft:golden_apple", "food", 2500, 1900);

        add("minecraft:wheat_seeds", "cultivation", 15, 8);
        add("minecraft:wheat", "cultivation", 35, 20);
        add("minecraft:carrot", "cultivation", 35, 20);
        add("minecraft:potato", "cultivation", 35, 20);
        add("minecraft:beetroot_seeds", "cultivation", 15, 8);
        add("minecraft:pumpkin_seeds", "cultivation", 20, 10);
        add("minecraft:melon_seeds", "cultivation", 20, 10);
        add("minecraft:sugar_cane", "cultivation", 30, 15);
        add("minecraft:bamboo", "cultivation", 20, 10);
        add("minecraft:cactus", "cultivation", 25, 12);
        add("minecraft:cocoa_beans", "cultivation", 35, 20);
        add("minecraft:nether_wart", "cultivation", 90, 55);
        add("minecraft:kelp", "cultivation", 15, 6);
        add("minecraft:sweet_berries", "cultivation", 25, 12);
        add("minecraft:glow_berries", "cultivation", 50, 25);
        add("minecraft:red_mushroom", "cultivation", 45, 25);
        add("minecraft:brown_mushroom", "cultivation", 45, 25);
        add("minecraft:oak_sapling", "cultivation", 80, 40);
        add("minecraft:spruce_sapling", "cultivation", 80, 40);
        add("minecraft:birch_sapling", "cultivation", 80, 40);
        add("minecraft:jungle_sapling", "cultivation", 120, 60);
        add("minecraft:acacia_sapling", "cultivation", 90, 45);
        add("minecraft:dark_oak_sapling", "cultivation", 100, 50);
        add("minecraft:cherry_sapling", "cultivation", 120, 60);
        add("minecraft:mangrove_propagule", "cultivation", 120, 60);

        add("minecraft:totem_of_undying", "premium", 12000, 9000);
        add("minecraft:elytra", "premium", 30000, 23000);
        add("minecraft:sponge", "premium", 4500, 3200);
        add("minecraft:shulker_shell", "premium", 3500, 2500);
        add("minecraft:ender_pearl", "premium", 350, 220);
        add("minecraft:experience_bottle", "premium", 180, 100);

        // These entries can only be bought from the shop, never sold to it.
        buyOnly("obraria:base_return_ticket", "looted", 9_000);
        buyOnly("obraria:scrap_circuit", "looted", 2_200);
        buyOnly("obraria:reinforced_alloy_plate", "looted", 4_200);
        buyOnly("obraria:high_voltage_coil", "looted", 4_800);
        buyOnly("obraria:pressure_sensor_module", "looted", 3_800);
        buyOnly("obraria:signal_amplifier", "looted", 5_200);
        buyOnly("obraria:precision_sensor", "looted", 6_500);
        buyOnly("obraria:encryption_module", "looted", 7_800);

        String[] dyes = {
                "white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
                "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"
        };
        // Adds sixteen entries named "minecraft:<colour>_dye", all at buy 100 and sell 50.
        for (String dye : dyes) add("minecraft:" + dye + "_dye", "building", 100, 50);
        add("minecraft:oak_log", "building", 60, 35);
        add("minecraft:spruce_log", "building", 60, 35);
        add("minecraft:birch_log", "building", 60, 35);
        add("minecraft:prismarine_shard", "building", 90, 55);
        add("minecraft:glass", "building", 45, 25);

        // Mob drops can only be sold to the shop, never bought.
        sellOnly("minecraft:rotten_flesh", "loot", 18);
        sellOnly("minecraft:bone", "loot", 24);
        sellOnly("minecraft:string", "loot", 28);
        sellOnly("minecraft:spider_eye", "loot", 30);
        sellOnly("minecraft:gunpowder", "loot", 55);
        sellOnly("minecraft:slime_ball", "loot", 70);
        sellOnly("minecraft:leather", "loot", 45);
        sellOnly("minecraft:feather", "loot", 16);
        sellOnly("minecraft:egg", "loot", 12);
        sellOnly("minecraft:ink_sac", "loot", 24);
        sellOnly("minecraft:blaze_rod", "loot", 180);
        sellOnly("minecraft:ghast_tear", "loot", 480);
        sellOnly("minecraft:magma_cream", "loot", 95);
        sellOnly("minecraft:phantom_membrane", "loot", 160);
        sellOnly("minecraft:rabbit_foot", "loot", 220);
    }

    /**
     * Returns null for an id that is not in the catalog.
     */
    public static Offer get(String id) { return OFFERS.get(id); }
    /**
     * Returns the map's live values view in registration order.
     */
    public static Collection<Offer> all() { return OFFERS.values(); }

    /**
     * Rounds the multiplied buy price to the nearest whole unit, with a minimum of 1. A buy price
     * of 220 with multiplier 0.9 gives 198. Sell prices are not adjusted here.
     */
    public static long buyPrice(ServerPlayer player, Offer offer) {
        double multiplier = ProfessionService.merchantMultiplier(player);
        return Math.max(1L, Math.round(offer.buy * multiplier));
    }

    /**
     * Resolves the id through the Forge item registry.
     */
    public static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }

    private ShopCatalog() {}
}
