// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries, written from this project's calls; not the real class.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Only these nine registries exist in this stub, far fewer than in Forge's class, and they are
 * typed as the stub ForgeRegistry rather than Forge's IForgeRegistry interface.
 */
public final class ForgeRegistries {
    private static final ResourceLocation AIR = new ResourceLocation("minecraft", "air");

    public static final ForgeRegistry<Block> BLOCKS = ForgeRegistry.of(ResourceKey.createRegistryKey(vanilla("block")), AIR);
    public static final ForgeRegistry<Item> ITEMS = ForgeRegistry.of(ResourceKey.createRegistryKey(vanilla("item")), AIR);
    public static final ForgeRegistry<MobEffect> MOB_EFFECTS = ForgeRegistry.of(ResourceKey.createRegistryKey(vanilla("mob_effect")), null);
    public static final ForgeRegistry<SoundEvent> SOUND_EVENTS = ForgeRegistry.of(ResourceKey.createRegistryKey(vanilla("sound_event")), null);
    public static final ForgeRegistry<Enchantment> ENCHANTMENTS = ForgeRegistry.of(ResourceKey.createRegistryKey(vanilla("enchantment")), null);
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = ForgeRegistry.of(ResourceKey.createRegistryKey(vanilla("entity_type")), null);
    public static final ForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = ForgeRegistry.of(ResourceKey.createRegistryKey(vanilla("block_entity_type")), null);
    public static final ForgeRegistry<MenuType<?>> MENU_TYPES = ForgeRegistry.of(ResourceKey.createRegistryKey(vanilla("menu")), null);
    public static final ForgeRegistry<Attribute> ATTRIBUTES = ForgeRegistry.of(ResourceKey.createRegistryKey(vanilla("attribute")), null);

    private static ResourceLocation vanilla(String path) {
        return new ResourceLocation("minecraft", path);
    }

    private ForgeRegistries() {}
}
