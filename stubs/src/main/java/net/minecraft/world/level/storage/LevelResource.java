// Stand-in for Minecraft's net.minecraft.world.level.storage.LevelResource, written from this project's calls; not the real class.
package net.minecraft.world.level.storage;

public final class LevelResource {
    public static final LevelResource f_78182_ = new LevelResource(".");

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
