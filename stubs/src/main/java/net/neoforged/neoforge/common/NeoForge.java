// Stand-in for NeoForge's net.neoforged.neoforge.common.NeoForge (see README: stubs/).
package net.neoforged.neoforge.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    private static IEventBus current = newBus();

    /** The game bus. It forwards to the bus of the running game, so each start begins with no listeners. */
    public static final IEventBus EVENT_BUS = (IEventBus) Proxy.newProxyInstance(IEventBus.class.getClassLoader(),
            new Class<?>[]{IEventBus.class}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) return method.invoke(current, args);
                try {
                    return method.invoke(current, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            });

    private NeoForge() {
    }

    private static IEventBus newBus() {
        return BusBuilder.builder().classChecker(type -> {
            if (IModBusEvent.class.isAssignableFrom(type))
                throw new IllegalArgumentException(type + " is a mod bus event and cannot go on the game bus");
        }).build();
    }

    /** Plumbing (the loader, at each start): a fresh game bus. */
    public static void resetEventBus() {
        current = newBus();
    }
}
