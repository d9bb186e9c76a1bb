// Stand-in for Minecraft's net.minecraft.world.item.Items, written from this project's calls; not the real class.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

// The vanilla items the project names, under their vanilla ids: as constants, and as the plain
// ids in ShopCatalog, BridgeClient and SupplyManager.
public final class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item STONE = register("stone", new BlockItem(Blocks.STONE, new Item.Properties()));
    public static final Item TNT = register("tnt", new BlockItem(Blocks.f_50077_, new Item.Properties()));
    public static final Item f_42792_ = register("ancient_debris", new BlockItem(Blocks.f_50722_, new Item.Properties().m_41486_()));
    /**
     * Swords, pickaxes and chestplates are plain items with no durability, damage, mining speed or
     * armour, unlike Minecraft's tool and armour items.
     */
    public static final Item f_42383_ = register("iron_sword", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42385_ = register("iron_pickaxe", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42469_ = register("iron_chestplate", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42415_ = plain("diamond");
    public static final Item f_42416_ = plain("iron_ingot");
    /**
     * Foods such as golden_apple, golden_carrot, bread and carrot get no food properties, so they
     * cannot be eaten here, unlike in Minecraft.
     */
    public static final Item f_42436_ = plain("golden_apple");
    public static final Item f_42677_ = plain("golden_carrot");
    public static final Item f_42517_ = plain("book");
    public static final Item f_42690_ = register("enchanted_book", new EnchantedBookItem(new Item.Properties().m_41487_(1)));
    public static final Item f_42741_ = register("elytra", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42747_ = register("totem_of_undying", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42446_ = register("bucket", new BucketItem(null, new Item.Properties().m_41487_(16)));
    public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(Blocks.WATER, new Item.Properties().m_41487_(1)));

    static {
        for (DyeColor color : DyeColor.values()) {
            Block bed = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft", color.getName() + "_bed"));
            register(color.getName() + "_bed", new BedItem(bed, new Item.Properties().m_41487_(1)));
            plain(color.getName() + "_dye");
        }
        // Ender pearls and eggs are plain items, so using one throws nothing, unlike Minecraft's
        // throwable pearl and egg.
        for (String id : new String[] {"ender_pearl", "egg"}) register(id, new Item(new Item.Properties().m_41487_(16)));
        for (String id : new String[] {
                "acacia_sapling", "amethyst_shard", "arrow", "bamboo", "beetroot_seeds", "birch_log", "birch_sapling",
                "blaze_rod", "bone", "bread", "brown_mushroom", "cactus", "carrot", "cherry_sapling", "coal", "cobblestone",
                "cocoa_beans", "cooked_beef", "copper_ingot", "dark_oak_sapling", "emerald", "experience_bottle", "feather",
                "ghast_tear", "glass", "glow_berries", "gold_ingot", "gunpowder", "ink_sac", "jungle_sapling", "kelp",
                "lapis_lazuli", "leather", "magma_cream", "mangrove_propagule", "melon_seeds", "nether_wart",
                "netherite_scrap", "oak_log", "oak_sapling", "phantom_membrane", "potato", "prismarine_shard",
                "pumpkin_seeds", "quartz", "rabbit_foot", "red_mushroom", "redstone", "rotten_flesh", "shulker_shell",
                "slime_ball", "spider_eye", "sponge", "spruce_log", "spruce_sapling", "string", "sugar_cane",
                "sweet_berries", "torch", "wheat", "wheat_seeds"}) {
            plain(id);
        }
    }

    private static Item plain(String id) {
        return register(id, new Item(new Item.Properties()));
    }

    private static Item register(String id, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", id), item);
        return item;
    }

    private Items() {}
}
