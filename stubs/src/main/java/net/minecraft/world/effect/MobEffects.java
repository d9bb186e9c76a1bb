// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects, written from this project's calls; not the real class.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffects {
    public static final MobEffect f_19597_ = register("slowness");
    public static final MobEffect f_19610_ = register("blindness");
    public static final MobEffect f_19613_ = register("weakness");
    public static final MobEffect f_19619_ = register("glowing");
    public static final MobEffect f_216964_ = register("darkness");

    /**
     * Effects built here hold only a name; Minecraft's also carry a category and a colour.
     */
    private static MobEffect register(String path) {
        MobEffect effect = new MobEffect("minecraft:" + path);
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("minecraft", path), effect);
        return effect;
    }
}
