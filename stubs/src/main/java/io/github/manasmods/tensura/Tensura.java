// Stand-in for Tensura's mod class io.github.manasmods.tensura.Tensura (see README: stubs/).
package io.github.manasmods.tensura;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers what this add-on takes from Tensura: the three magic crystals and the magicule poison effect. */
@Mod("tensura")
public final class Tensura {
    public Tensura(IEventBus modBus) {
        DeferredRegister.Items items = DeferredRegister.createItems("tensura");
        for (String quality : new String[] {"low", "medium", "high"}) items.registerSimpleItem(quality + "_quality_magic_crystal");
        items.register(modBus);
        DeferredRegister<MobEffect> effects = DeferredRegister.create(Registries.MOB_EFFECT, "tensura");
        effects.register("magicule_poison", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x6A3FA0) {
        });
        effects.register(modBus);
    }
}
