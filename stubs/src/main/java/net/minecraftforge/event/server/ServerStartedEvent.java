// Stand-in for Forge's net.minecraftforge.event.server.ServerStartedEvent, written from this project's calls; not the real class.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

/** The server is up: levels loaded, commands registered. */
public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent(MinecraftServer server) {
        super(server);
    }
}
