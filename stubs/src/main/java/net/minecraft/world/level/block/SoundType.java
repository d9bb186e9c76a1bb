// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType, written from this project's calls; not the real class.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56736_ = new SoundType("wood");
    public static final SoundType f_56743_ = new SoundType("metal");
    public static final SoundType STONE = new SoundType("stone");

    // The sound group name; block.<name>.place and friends in the vanilla sound list.
    public final String name;

    public SoundType(String name) {
        this.name = name;
    }
}
