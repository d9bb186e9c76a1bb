// Stand-in for Forge's net.minecraftforge.fml.loading.FMLPaths, written from this project's calls; not the real class.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    private Path path;

    public Path get() {
        if (path == null) throw new IllegalStateException("FMLPaths." + name() + " is not set: the loader has not run");
        return path;
    }

    /** Set by the loader: the game folder and its config/ folder (created). */
    public static void loadAbsolutePaths(Path gameDir) {
        Path root = gameDir.toAbsolutePath().normalize();
        try {
            Files.createDirectories(root.resolve("config"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        GAMEDIR.path = root;
        CONFIGDIR.path = root.resolve("config");
    }
}
