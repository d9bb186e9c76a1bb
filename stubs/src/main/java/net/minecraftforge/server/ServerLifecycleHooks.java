// Stand-in for Forge's net.minecraftforge.server.ServerLifecycleHooks, written from this project's calls; not the real class.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    /** The running server, or null when none runs. */
    public static MinecraftServer getCurrentServer() {
        return MinecraftServer.getCurrent();
    }
}
