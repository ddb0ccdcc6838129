/*
 * Registers the block entity types for the mod's machines, conduits and multiblock parts under the
 * tensura_magicule_engineering namespace, binding each type to the one block that may host it.
 * Every entry is a lazy supplier from a single DeferredRegister, and the builder lambdas only run
 * once register attaches that register to the mod event bus and the registry event fires. Two
 * pairs of types share one block entity class, so those factories pass the type into the
 * constructor to tell the variants apart.
 */
package com.example.tensuramagiculeengineering.registry;

import com.example.tensuramagiculeengineering.block.MagiculeBarrierBlockEntity;
import com.example.tensuramagiculeengineering.block.MagiculeCapacitorPortBlockEntity;
import com.example.tensuramagiculeengineering.block.MagiculeConduitBlockEntity;
import com.example.tensuramagiculeengineering.block.MagiculeExtractorBlockEntity;
import com.example.tensuramagiculeengineering.block.MagiculeInfuserBlockEntity;
import com.example.tensuramagiculeengineering.block.ReactorControllerBlockEntity;
import com.example.tensuramagiculeengineering.block.ReactorPortBlockEntity;
import com.example.tensuramagiculeengineering.block.RestorationPodBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    /**
     * Deferred register keyed to the block entity type registry; entries added here are created
     * only during registration, so no supplier below has a value to return before then.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(
            Registries.BLOCK_ENTITY_TYPE,
            "tensura_magicule_engineering"
    );

    public static final Supplier<BlockEntityType<MagiculeInfuserBlockEntity>> MAGICULE_INFUSER = BLOCK_ENTITIES.register(
            "magicule_infuser",
            () -> BlockEntityType.Builder.of(
                    MagiculeInfuserBlockEntity::new,
                    ModBlocks.MAGICULE_INFUSER.get()
            ).build(null)
    );

    public static final Supplier<BlockEntityType<MagiculeBarrierBlockEntity>> MAGICULE_BARRIER = BLOCK_ENTITIES.register(
            "magicule_barrier",
            () -> BlockEntityType.Builder.of(
                    MagiculeBarrierBlockEntity::new,
                    ModBlocks.MAGICULE_BARRIER.get()
            ).build(null)
    );

    public static final Supplier<BlockEntityType<MagiculeExtractorBlockEntity>> MAGICULE_EXTRACTOR = BLOCK_ENTITIES.register(
            "magicule_extractor",
            () -> BlockEntityType.Builder.of(
                    (pos, state) -> new MagiculeExtractorBlockEntity(ModBlockEntities.MAGICULE_EXTRACTOR.get(), pos, state),
                    ModBlocks.MAGICULE_EXTRACTOR.get()
            ).build(null)
    );

    public static final Supplier<BlockEntityType<MagiculeExtractorBlockEntity>> INFUSED_MAGICULE_EXTRACTOR = BLOCK_ENTITIES.register(
            "infused_magicule_extractor",
            () -> BlockEntityType.Builder.of(
                    (pos, state) -> new MagiculeExtractorBlockEntity(ModBlockEntities.INFUSED_MAGICULE_EXTRACTOR.get(), pos, state),
                    ModBlocks.INFUSED_MAGICULE_EXTRACTOR.get()
            ).build(null)
    );

    public static final Supplier<BlockEntityType<MagiculeCapacitorPortBlockEntity>> MAGICULE_CAPACITOR_PORT = BLOCK_ENTITIES.register(
            "magicule_capacitor_port",
            () -> BlockEntityType.Builder.of(
                    MagiculeCapacitorPortBlockEntity::new,
                    ModBlocks.MAGICULE_CAPACITOR_PORT.get()
            ).build(null)
    );

    public static final Supplier<BlockEntityType<MagiculeConduitBlockEntity>> MAGICULE_CONDUIT = BLOCK_ENTITIES.register(
            "magicule_conduit",
            () -> BlockEntityType.Builder.of(
                    (pos, state) -> new MagiculeConduitBlockEntity(ModBlockEntities.MAGICULE_CONDUIT.get(), pos, state),
                    ModBlocks.MAGICULE_CONDUIT.get()
            ).build(null)
    );

    public static final Supplier<BlockEntityType<MagiculeConduitBlockEntity>> MAGISTEEL_CONDUIT = BLOCK_ENTITIES.register(
            "magisteel_conduit",
            () -> BlockEntityType.Builder.of(
                    (pos, state) -> new MagiculeConduitBlockEntity(ModBlockEntities.MAGISTEEL_CONDUIT.get(), pos, state),
                    ModBlocks.MAGISTEEL_CONDUIT.get()
            ).build(null)
    );

    public static final Supplier<BlockEntityType<ReactorControllerBlockEntity>> REACTOR_CONTROLLER = BLOCK_ENTITIES.register(
            "reactor_controller",
            () -> BlockEntityType.Builder.of(
                    ReactorControllerBlockEntity::new,
                    ModBlocks.REACTOR_CONTROLLER.get()
            ).build(null)
    );

    public static final Supplier<BlockEntityType<ReactorPortBlockEntity>> REACTOR_PORT = BLOCK_ENTITIES.register(
            "reactor_port",
            () -> BlockEntityType.Builder.of(
                    ReactorPortBlockEntity::new,
                    ModBlocks.REACTOR_PORT.get()
            ).build(null)
    );

    public static final Supplier<BlockEntityType<RestorationPodBlockEntity>> RESTORATION_POD = BLOCK_ENTITIES.register(
            "restoration_pod",
            () -> BlockEntityType.Builder.of(
                    RestorationPodBlockEntity::new,
                    ModBlocks.RESTORATION_POD.get()
            ).build(null)
    );

    private ModBlockEntities() {
    }

    /**
     * Attaches the register to the mod event bus; without this call none of the types above are
     * registered.
     */
    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITIES.register(modEventBus);
    }
}
