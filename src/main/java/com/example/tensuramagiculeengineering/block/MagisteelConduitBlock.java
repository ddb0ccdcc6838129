/*
 * Conduit variant that overrides only its codec, capacity, transfer rate and block entity type.
 * Capacity and rate are read from InfuserConfig on each call rather than stored in the block.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Conduit whose capacity and transfer rate come from the magisteel config values. */
public class MagisteelConduitBlock extends MagiculeConduitBlock {

    /**
     * simpleCodec builds the block from its Properties alone, because the block has no other
     * state.
     */
    public static final MapCodec<MagisteelConduitBlock> CODEC = simpleCodec(MagisteelConduitBlock::new);

    public MagisteelConduitBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public double capacity() {
        return InfuserConfig.magisteelConduitCapacity;
    }

    @Override
    public double transferRate() {
        return InfuserConfig.magisteelConduitTransferRate;
    }

    @Override
    protected Supplier<BlockEntityType<MagiculeConduitBlockEntity>> blockEntityType() {
        // Uses the same MagiculeConduitBlockEntity class as the base conduit, but under its own
        // registered type.
        return ModBlockEntities.MAGISTEEL_CONDUIT;
    }
}
