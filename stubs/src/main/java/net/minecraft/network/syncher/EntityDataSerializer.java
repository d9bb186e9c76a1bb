// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializer, written from this project's calls; not the real class.
package net.minecraft.network.syncher;

// Names the value type of a synced entry; nothing crosses a wire in the stand-in.
public interface EntityDataSerializer<T> {
}
