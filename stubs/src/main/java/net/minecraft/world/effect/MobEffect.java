// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect, written from this project's calls; not the real class.
package net.minecraft.world.effect;

// An effect kind; its id lives in the MOB_EFFECTS registry. name is kept for printing.
public class MobEffect {
    private final String name;

    public MobEffect(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
