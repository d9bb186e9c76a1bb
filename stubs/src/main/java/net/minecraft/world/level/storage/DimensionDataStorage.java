// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage, written from this project's calls; not the real class.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

// Saved data kept by id and stored as <folder>/<id>.dat (gzipped NBT, the data under "data").
public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String id) {
        SavedData known = cache.get(id);
        if (known != null) return (T) known;
        T data;
        Path file = folder.resolve(id + ".dat");
        if (Files.exists(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                data = load.apply(NbtIo.readCompressed(in).m_128469_("data"));
            } catch (IOException e) {
                // An unreadable file throws here; Minecraft logs the error and falls back to
                // create instead.
                throw new UncheckedIOException("Could not read saved data " + file, e);
            }
        } else {
            data = create.get();
        }
        cache.put(id, data);
        return data;
    }

    public void save() {
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            SavedData data = entry.getValue();
            if (!data.isDirty()) continue;
            CompoundTag root = new CompoundTag();
            // Only the data goes under the root; Minecraft also writes a DataVersion.
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            try {
                Files.createDirectories(folder);
                try (OutputStream out = Files.newOutputStream(folder.resolve(entry.getKey() + ".dat"))) {
                    NbtIo.writeCompressed(root, out);
                }
            } catch (IOException e) {
                // A failed write throws and ends the loop; Minecraft logs it and goes on.
                throw new UncheckedIOException("Could not write saved data " + entry.getKey(), e);
            }
            data.setDirty(false);
        }
    }
}
