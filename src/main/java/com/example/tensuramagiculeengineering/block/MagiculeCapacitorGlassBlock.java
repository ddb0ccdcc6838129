package com.example.tensuramagiculeengineering.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A see-through capacitor shell block: a casing in every way but its looks. */
public class MagiculeCapacitorGlassBlock extends MagiculeCapacitorCasingBlock {

    public static final MapCodec<MagiculeCapacitorGlassBlock> CODEC = simpleCodec(MagiculeCapacitorGlassBlock::new);

    public MagiculeCapacitorGlassBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override protected MapCodec<? extends Block> codec() { return CODEC; }
}
