// Stand-in for Minecraft's net.minecraft.world.entity.player.Abilities, written from this project's calls; not the real class.
package net.minecraft.world.entity.player;

// instabuild: creative building (items are not used up, blocks break without drops).
public class Abilities {
    public boolean f_35937_;
}
