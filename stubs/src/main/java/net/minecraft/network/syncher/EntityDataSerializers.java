// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializers, written from this project's calls; not the real class.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {
    };

    private EntityDataSerializers() {
    }
}
