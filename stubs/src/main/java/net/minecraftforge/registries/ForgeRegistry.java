// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry, written from this project's calls; not the real class.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** One registry: ids and values mapped both ways, in registration order. */
public class ForgeRegistry<T> implements Registry<T> {
    private static final Map<ResourceLocation, ForgeRegistry<?>> ALL = new LinkedHashMap<>();

    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    private ForgeRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    /** The registry for a registry key, made (empty) the first time it is asked for. */
    @SuppressWarnings("unchecked")
    static synchronized <T> ForgeRegistry<T> of(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey) {
        return (ForgeRegistry<T>) ALL.computeIfAbsent(key.m_135782_(), k -> new ForgeRegistry<>(key, defaultKey));
    }

    /** Every registry made so far, in creation order. */
    public static synchronized List<ForgeRegistry<?>> all() {
        return List.copyOf(ALL.values());
    }

    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return key;
    }

    /** Plain registration, as the vanilla holder classes and DeferredRegister do it. */
    public synchronized void register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration of " + id + " in " + key.m_135782_());
        if (byValue.containsKey(value)) throw new IllegalStateException("Value of " + id + " is already registered as " + byValue.get(value));
        byId.put(id, value);
        byValue.put(value, id);
    }

    /** The value for an id; an unknown id gives the default entry (minecraft:air) where there is one. */
    public synchronized T getValue(ResourceLocation id) {
        T value = byId.get(id);
        return value == null && defaultKey != null ? byId.get(defaultKey) : value;
    }

    @Override
    public T m_7745_(ResourceLocation id) {
        return getValue(id);
    }

    /** The id of a registered value, or null. */
    public synchronized ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    public synchronized Collection<T> getValues() {
        return Collections.unmodifiableCollection(new ArrayList<>(byId.values()));
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + key.m_135782_() + ", " + byId.size() + " entries]";
    }
}
