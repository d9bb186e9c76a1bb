// Stand-in for Forge's net.minecraftforge.event.server.ServerAboutToStartEvent, written from this project's calls; not the real class.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Before the levels load. */
public class ServerAboutToStartEvent extends ServerLifecycleEvent {
    public ServerAboutToStartEvent(MinecraftServer server) {
        super(server);
    }
}
