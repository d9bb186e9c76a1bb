// Stand-in for Minecraft's net.minecraft.world.level.material.MapColor, written from this project's calls; not the real class.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor f_283906_ = new MapColor(6, 0xA7A7A7);
    public static final MapColor f_283825_ = new MapColor(13, 0x8F7748);
    public static final MapColor STONE = new MapColor(11, 0x707070);

    public final int id;
    public final int col;

    public MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
