// Stand-in for NeoForge's net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent (see README: stubs/).
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod bus, after registration; work enqueued here runs on the main thread once every mod has had the event. */
public class FMLCommonSetupEvent extends Event implements IModBusEvent {
    private final java.util.List<Runnable> queue;

    public FMLCommonSetupEvent(java.util.List<Runnable> queue) {
        this.queue = queue;
    }

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        queue.add(() -> {
            try {
                work.run();
                done.complete(null);
            } catch (RuntimeException e) {
                done.completeExceptionally(e);
                throw e;
            }
        });
        return done;
    }
}
