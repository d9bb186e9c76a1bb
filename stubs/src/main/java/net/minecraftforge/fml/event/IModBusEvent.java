// Stand-in for Forge's net.minecraftforge.fml.event.IModBusEvent, written from this project's calls; not the real class.
package net.minecraftforge.fml.event;

/** Marks the events a mod event bus accepts (setup, registration). */
public interface IModBusEvent {
}
