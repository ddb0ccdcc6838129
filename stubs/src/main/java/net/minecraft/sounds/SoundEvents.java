// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents (see README: stubs/).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The vanilla sounds the mod, its client part and the host's placing and exploding use. */
public final class SoundEvents {
    public static final SoundEvent BEACON_ACTIVATE = register("block.beacon.activate");
    public static final SoundEvent BEACON_AMBIENT = register("block.beacon.ambient");
    public static final SoundEvent BEACON_DEACTIVATE = register("block.beacon.deactivate");
    public static final SoundEvent CONDUIT_AMBIENT = register("block.conduit.ambient");
    public static final SoundEvent CONDUIT_DEACTIVATE = register("block.conduit.deactivate");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = register("block.respawn_anchor.charge");
    public static final SoundEvent METAL_PLACE = register("block.metal.place");
    public static final SoundEvent GLASS_PLACE = register("block.glass.place");
    public static final SoundEvent STONE_PLACE = register("block.stone.place");
    public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = registerForHolder("entity.generic.explode");
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = registerForHolder("ui.button.click");

    private SoundEvents() {
    }

    /**
     * Creates the event without registering it, unlike Minecraft, which adds each one to the sound
     * event registry.
     */
    private static SoundEvent register(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }

    /**
     * The holder is built directly, not returned by registering.
     */
    private static Holder.Reference<SoundEvent> registerForHolder(String name) {
        ResourceLocation location = ResourceLocation.withDefaultNamespace(name);
        return new Holder.Reference<>(ResourceKey.create(Registries.SOUND_EVENT, location), SoundEvent.createVariableRangeEvent(location));
    }
}
