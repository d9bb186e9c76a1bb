// Stand-in for Forge's net.minecraftforge.common.MinecraftForge, written from this project's calls; not the real class.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game ("FORGE") bus: gameplay, server and client events. */
    public static final IEventBus EVENT_BUS = new EventBus("forge", null);
}
