// Stand-in for Minecraft's net.minecraft.core.Registry (see README: stubs/).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** A registry: names to entries in registration order; a defaulted one answers unknown names with its default. */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    @Nullable
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private int builtIn = -1;

    public Registry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    public static <V, T extends V> T register(Registry<V> registry, String name, T value) {
        return register(registry, ResourceLocation.parse(name), value);
    }

    @SuppressWarnings("unchecked")
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation name, T value) {
        // This stub has no frozen check and takes registrations at any time, while the real
        // MappedRegistry throws once it is frozen after bootstrap.
        if (registry.byLocation.containsKey(name)) throw new IllegalStateException(name + " is already registered");
        if (registry.byValue.containsKey(value)) throw new IllegalStateException(value + " is already registered under another name");
        Holder.Reference<V> holder = new Holder.Reference<>(ResourceKey.create((ResourceKey<Registry<V>>) registry.key, name), value);
        registry.byLocation.put(name, holder);
        registry.byValue.put(value, holder);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    @Nullable
    public T get(@Nullable ResourceLocation name) {
        Holder.Reference<T> holder = name == null ? null : byLocation.get(name);
        if (holder == null && defaultKey != null) holder = byLocation.get(defaultKey);
        return holder == null ? null : holder.value();
    }

    public Optional<T> getOptional(@Nullable ResourceLocation name) {
        return Optional.ofNullable(name == null ? null : byLocation.get(name)).map(Holder.Reference::value);
    }

    @Nullable
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder.key().location() : defaultKey;
    }

    public boolean containsKey(ResourceLocation name) { return byLocation.containsKey(name); }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation name) {
        return Optional.ofNullable(byLocation.get(name));
    }

    public Set<ResourceLocation> keySet() { return byLocation.keySet(); }

    @Override public Iterator<T> iterator() {
        return byLocation.values().stream().map(Holder.Reference::value).iterator();
    }

    /** Plumbing (the host's bootstrap): the first call marks what the game itself registered; every call drops the rest. */
    public void resetToBuiltIn() {
        if (builtIn < 0) builtIn = byLocation.size();
        List<ResourceLocation> names = new ArrayList<>(byLocation.keySet());
        for (ResourceLocation name : names.subList(builtIn, names.size())) byValue.remove(byLocation.remove(name).value());
    }
}
