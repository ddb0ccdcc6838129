// Stand-in for NeoForge's net.neoforged.neoforge.event.server.ServerStoppedEvent (see README: stubs/).
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

/** Game bus: the server has stopped. */
public class ServerStoppedEvent extends Event {
}
