/*
 * Client-only listener on the game event bus whose single handler runs as the local player logs
 * out, resetting MachineSounds before any later world is joined.
 */
package com.example.tensuramagiculeengineering.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

@EventBusSubscriber(modid = "tensura_magicule_engineering", value = Dist.CLIENT)
public final class ClientGameEvents {

    private ClientGameEvents() {
    }

    @SubscribeEvent
    public static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Forget every machine sound still tracked from the level being left.
        MachineSounds.clear();
    }
}
