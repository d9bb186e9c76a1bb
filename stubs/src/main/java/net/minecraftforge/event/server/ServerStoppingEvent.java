// Stand-in for Forge's net.minecraftforge.event.server.ServerStoppingEvent, written from this project's calls; not the real class.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

/** The server begins to stop, before players leave and the world is saved. */
public class ServerStoppingEvent extends ServerLifecycleEvent {
    public ServerStoppingEvent(MinecraftServer server) {
        super(server);
    }
}
