/*
 * Extractor variant that keeps the base block's behaviour. It reads capacity and output rate from
 * the infused-extractor config values and binds the infused block entity type. It has its own
 * codec, so serialization rebuilds this subclass and not the base block.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class InfusedMagiculeExtractorBlock extends MagiculeExtractorBlock {
    /**
     * simpleCodec builds the block from its properties alone, so this subclass must keep a
     * constructor that takes only Properties.
     */
    public static final MapCodec<InfusedMagiculeExtractorBlock> CODEC =
            simpleCodec(InfusedMagiculeExtractorBlock::new);

    public InfusedMagiculeExtractorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public double capacity() {
        return InfuserConfig.infusedExtractorCapacity;
    }

    @Override
    public double outputRate() {
        return InfuserConfig.infusedExtractorOutputRate;
    }

    @Override
    protected Supplier<BlockEntityType<MagiculeExtractorBlockEntity>> blockEntityType() {
        return ModBlockEntities.INFUSED_MAGICULE_EXTRACTOR;
    }
}
