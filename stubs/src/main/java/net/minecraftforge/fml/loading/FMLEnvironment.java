// Stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment, written from this project's calls; not the real class.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** One JVM holds the server and the client (a single-player world opened to LAN). */
    public static final Dist dist = Dist.CLIENT;
}
