// Stand-in for NeoForge's net.neoforged.neoforge.registries.DeferredHolder (see README: stubs/).
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A named registry entry that exists once the registry has been filled; get() looks it up there. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation name) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, name));
    }

    /**
     * Looks the entry up on every call; NeoForge's holder binds to the entry once and then returns
     * what it stored.
     */
    @SuppressWarnings("unchecked")
    @Override public T get() {
        Registry<R> registry = (Registry<R>) BuiltInRegistries.ORDER.stream()
                .filter(r -> r.key().location().equals(key.registry())).findFirst().orElseThrow();
        return (T) registry.getOptional(key.location())
                .orElseThrow(() -> new NullPointerException(key + " is not registered"));
    }

    @Override public R value() { return get(); }

    public ResourceLocation getId() { return key.location(); }
}
