// Stand-in for NeoForge's net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent (see README: stubs/).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** Game bus: the client player is leaving the level. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
