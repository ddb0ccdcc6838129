/*
 * Defines every block of the mod with its physical properties: hardness and blast resistance,
 * sound, map color, tool requirement, render occlusion and, for most machines, a light level
 * computed from the current block state. Each block is built lazily by a DeferredRegister.Blocks
 * in the tensura_magicule_engineering namespace and exists once register attaches it to the mod
 * event bus. ModBlockEntities binds its types to these DeferredBlock holders, so each block that
 * has a block entity is referenced from both places.
 */
package com.example.tensuramagiculeengineering.registry;

import com.example.tensuramagiculeengineering.block.InfusedMagiculeExtractorBlock;
import com.example.tensuramagiculeengineering.block.MagiculeBarrierBlock;
import com.example.tensuramagiculeengineering.block.MagiculeCapacitorCasingBlock;
import com.example.tensuramagiculeengineering.block.MagiculeCapacitorCellBlock;
import com.example.tensuramagiculeengineering.block.MagiculeCapacitorGlassBlock;
import com.example.tensuramagiculeengineering.block.MagiculeCapacitorPortBlock;
import com.example.tensuramagiculeengineering.block.MagiculeConduitBlock;
import com.example.tensuramagiculeengineering.block.MagiculeExtractorBlock;
import com.example.tensuramagiculeengineering.block.MagiculeInfuserBlock;
import com.example.tensuramagiculeengineering.block.MagisteelConduitBlock;
import com.example.tensuramagiculeengineering.block.ReactorCasingBlock;
import com.example.tensuramagiculeengineering.block.ReactorControllerBlock;
import com.example.tensuramagiculeengineering.block.ReactorGlassBlock;
import com.example.tensuramagiculeengineering.block.ReactorPortBlock;
import com.example.tensuramagiculeengineering.block.ResonanceCoilBlock;
import com.example.tensuramagiculeengineering.block.RestorationPodBlock;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    /**
     * Block-specific register; each register call returns a DeferredBlock holder typed to the
     * concrete block class.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(
            "tensura_magicule_engineering"
    );

    public static final DeferredBlock<MagiculeInfuserBlock> MAGICULE_INFUSER = BLOCKS.register(
            "magicule_infuser",
            () -> new MagiculeInfuserBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(MagiculeInfuserBlock.LIT) ? 12 : 0))
    );

    public static final DeferredBlock<MagiculeBarrierBlock> MAGICULE_BARRIER = BLOCKS.register(
            "magicule_barrier",
            () -> new MagiculeBarrierBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(MagiculeBarrierBlock.ACTIVE) ? 10 : 0))
    );

    public static final DeferredBlock<MagiculeExtractorBlock> MAGICULE_EXTRACTOR = BLOCKS.register(
            "magicule_extractor",
            () -> new MagiculeExtractorBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(MagiculeExtractorBlock.LIT) ? 10 : 0))
    );

    public static final DeferredBlock<InfusedMagiculeExtractorBlock> INFUSED_MAGICULE_EXTRACTOR = BLOCKS.register(
            "infused_magicule_extractor",
            () -> new InfusedMagiculeExtractorBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_RED)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(MagiculeExtractorBlock.LIT) ? 10 : 0))
    );

    public static final DeferredBlock<MagisteelConduitBlock> MAGISTEEL_CONDUIT = BLOCKS.register(
            "magisteel_conduit",
            () -> new MagisteelConduitBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .sound(SoundType.METAL)
                    .strength(2.0F, 8.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion())
    );

    public static final DeferredBlock<RestorationPodBlock> RESTORATION_POD = BLOCKS.register(
            "restoration_pod",
            () -> new RestorationPodBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(RestorationPodBlock.ACTIVE) ? 11 : 3))
    );

    public static final DeferredBlock<MagiculeCapacitorCasingBlock> MAGICULE_CAPACITOR_CASING = BLOCKS.register(
            "magicule_capacitor_casing",
            () -> new MagiculeCapacitorCasingBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops())
    );

    public static final DeferredBlock<MagiculeCapacitorCellBlock> MAGICULE_CAPACITOR_CELL = BLOCKS.register(
            "magicule_capacitor_cell",
            () -> new MagiculeCapacitorCellBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_CYAN)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops())
    );

    public static final DeferredBlock<MagiculeCapacitorGlassBlock> MAGICULE_CAPACITOR_GLASS = BLOCKS.register(
            "magicule_capacitor_glass",
            () -> new MagiculeCapacitorGlassBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.NONE)
                    .sound(SoundType.GLASS)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isValidSpawn((state, level, pos, entityType) -> false)
                    .isRedstoneConductor((state, level, pos) -> false)
                    .isSuffocating((state, level, pos) -> false)
                    .isViewBlocking((state, level, pos) -> false))
    );

    public static final DeferredBlock<MagiculeCapacitorPortBlock> MAGICULE_CAPACITOR_PORT = BLOCKS.register(
            "magicule_capacitor_port",
            () -> new MagiculeCapacitorPortBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .lightLevel(state -> state.getValue(MagiculeCapacitorPortBlock.FORMED) ? 8 : 0))
    );

    public static final DeferredBlock<MagiculeConduitBlock> MAGICULE_CONDUIT = BLOCKS.register(
            "magicule_conduit",
            () -> new MagiculeConduitBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(1.5F, 6.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion())
    );

    public static final DeferredBlock<ReactorCasingBlock> REACTOR_CASING = BLOCKS.register(
            "reactor_casing",
            () -> new ReactorCasingBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion())
    );

    public static final DeferredBlock<ReactorGlassBlock> REACTOR_GLASS = BLOCKS.register(
            "reactor_glass",
            () -> new ReactorGlassBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_ORANGE)
                    .sound(SoundType.GLASS)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isValidSpawn((state, level, pos, entityType) -> false)
                    .isRedstoneConductor((state, level, pos) -> false)
                    .isSuffocating((state, level, pos) -> false)
                    .isViewBlocking((state, level, pos) -> false))
    );

    public static final DeferredBlock<ResonanceCoilBlock> RESONANCE_COIL = BLOCKS.register(
            "resonance_coil",
            () -> new ResonanceCoilBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_CYAN)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(ResonanceCoilBlock::lightFor))
    );

    public static final DeferredBlock<ReactorPortBlock> REACTOR_PORT = BLOCKS.register(
            "reactor_port",
            () -> new ReactorPortBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(ReactorPortBlock.FORMED) ? 8 : 0))
    );

    public static final DeferredBlock<ReactorControllerBlock> REACTOR_CONTROLLER = BLOCKS.register(
            "reactor_controller",
            () -> new ReactorControllerBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .lightLevel(state -> state.getValue(ReactorControllerBlock.LIT) ? 10 : 0))
    );

    private ModBlocks() {
    }

    /**
     * Attaches the block register to the mod event bus; until then no DeferredBlock here holds a
     * block.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }
}
