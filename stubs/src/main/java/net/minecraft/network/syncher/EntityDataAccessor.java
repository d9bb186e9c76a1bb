// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataAccessor, written from this project's calls; not the real class.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;
    private final EntityDataSerializer<T> serializer;

    EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    int id() {
        return id;
    }
}
