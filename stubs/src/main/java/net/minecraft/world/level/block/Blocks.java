// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks, written from this project's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.ForgeRegistries;

// The vanilla blocks the project and the stand-in world name, under their vanilla ids.
public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.m_284310_().replaceable().m_222994_()));
    public static final Block STONE = register("stone", new Block(Properties.m_284310_().m_284180_(MapColor.STONE).m_60913_(1.5F, 6.0F)));
    /**
     * A plain block here, unlike Minecraft's liquid block, so it never flows.
     */
    public static final Block WATER = register("water", new Block(Properties.m_284310_().liquid().m_60978_(100.0F).m_222994_()));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60978_(2.5F).m_60918_(SoundType.f_56736_), () -> BlockEntityType.CHEST));
    /**
     * TNT and the respawn anchor are plain blocks here: TNT never ignites and the anchor holds no
     * charges, unlike Minecraft.
     */
    public static final Block f_50077_ = register("tnt", new Block(Properties.m_284310_()));
    public static final Block f_50724_ = register("respawn_anchor", new Block(Properties.m_284310_().m_60913_(50.0F, 1200.0F)));
    public static final Block f_49995_ = ore("gold_ore");
    public static final Block f_49998_ = ore("nether_gold_ore");
    public static final Block f_50059_ = ore("lapis_ore");
    public static final Block f_50089_ = ore("diamond_ore");
    public static final Block f_50173_ = ore("redstone_ore");
    public static final Block f_50264_ = ore("emerald_ore");
    public static final Block f_152467_ = ore("deepslate_gold_ore");
    public static final Block f_152472_ = ore("deepslate_lapis_ore");
    public static final Block f_152473_ = ore("deepslate_redstone_ore");
    public static final Block f_152474_ = ore("deepslate_diamond_ore");
    public static final Block f_152479_ = ore("deepslate_emerald_ore");
    public static final Block f_50722_ = register("ancient_debris", new Block(Properties.m_284310_().m_60913_(30.0F, 1200.0F)));
    public static final Block f_50494_ = register("yellow_concrete", new Block(Properties.m_284310_().m_60978_(1.8F)));
    public static final Block f_50503_ = register("green_concrete", new Block(Properties.m_284310_().m_60978_(1.8F)));
    public static final Block f_152544_ = register("moss_block", new Block(Properties.m_284310_().m_60978_(0.1F)));

    static {
        for (DyeColor color : DyeColor.values()) {
            register(color.getName() + "_bed", new BedBlock(Properties.m_284310_().m_60978_(0.2F).m_60918_(SoundType.f_56736_)));
        }
    }

    /**
     * Every ore gets strength 3 and resistance 3 and drops no experience; in Minecraft the
     * deepslate ores have strength 4.5, and ores drop experience.
     */
    private static Block ore(String id) {
        return register(id, new Block(Properties.m_284310_().m_284180_(MapColor.STONE).m_60913_(3.0F, 3.0F)));
    }

    private static Block register(String id, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", id), block);
        return block;
    }

    private Blocks() {}
}
