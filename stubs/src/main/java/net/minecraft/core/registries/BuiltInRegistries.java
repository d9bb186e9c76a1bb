// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries, written from this project's calls; not the real class.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public final class BuiltInRegistries {
    /** The item registry (defaulted to minecraft:air), the same one as ForgeRegistries.ITEMS. */
    public static final Registry<Item> f_257033_ = ForgeRegistries.ITEMS;

    private BuiltInRegistries() {}
}
