// Stand-in for Minecraft's net.minecraft.server.Bootstrap, written from this project's calls; not the real class.
package net.minecraft.server;

/** Makes the vanilla holder classes register their entries once, before mods load. */
public final class Bootstrap {
    private static final String[] HOLDERS = {
        "net.minecraft.world.level.block.Blocks",
        "net.minecraft.world.item.Items",
        "net.minecraft.world.effect.MobEffects",
        "net.minecraft.world.item.enchantment.Enchantments",
        "net.minecraft.world.entity.ai.attributes.Attributes",
        "net.minecraft.world.entity.EntityType",
        "net.minecraft.sounds.SoundEvents",
    };
    private static boolean done;

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        for (String name : HOLDERS) {
            try {
                Class.forName(name, true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException absent) {
                // This holder has no stand-in: the project names none of its entries.
            }
        }
    }

    private Bootstrap() {}
}
