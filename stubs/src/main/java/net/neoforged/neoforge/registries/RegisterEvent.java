// Stand-in for NeoForge's net.neoforged.neoforge.registries.RegisterEvent (see README: stubs/).
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod bus, once per registry in the game's order: the time to add entries to it. */
public class RegisterEvent extends Event implements IModBusEvent {
    private final Registry<?> registry;

    public RegisterEvent(Registry<?> registry) {
        this.registry = registry;
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation name, Supplier<T> valueSupplier) {
        if (!registryKey.equals(registry.key())) return;
        T value = Registry.register((Registry<T>) registry, name, valueSupplier.get());
        if (value instanceof BlockItem blockItem) Item.BY_BLOCK.put(blockItem.getBlock(), blockItem);
    }
}
