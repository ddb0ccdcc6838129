// Stand-in for NeoForge's net.neoforged.fml.event.IModBusEvent (see README: stubs/).
package net.neoforged.fml.event;

/** Marks events posted on a mod's own bus rather than the game bus. */
public interface IModBusEvent {
}
