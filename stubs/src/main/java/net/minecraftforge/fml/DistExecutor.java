// Stand-in for Forge's net.minecraftforge.fml.DistExecutor, written from this project's calls; not the real class.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class DistExecutor {
    /** Runs the task only when this JVM is the given dist (the stand-in is CLIENT). */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (FMLEnvironment.dist == dist) toRun.get().run();
    }

    private DistExecutor() {}
}
