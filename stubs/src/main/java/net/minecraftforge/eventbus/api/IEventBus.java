// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus, written from this project's calls; not the real class.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** An object registers its instance @SubscribeEvent methods, a Class its static ones. */
    void register(Object target);

    /** Calls every handler whose parameter type the event is an instance of; true when cancelled. */
    boolean post(Event event);
}
