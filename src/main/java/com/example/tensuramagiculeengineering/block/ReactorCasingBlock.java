package com.example.tensuramagiculeengineering.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * The shell of a Magicule Reactor. While its reactor is formed the controller paints {@link #FORMED}
 * and the faces that point out of the tower ({@link #facing}) onto it; reactor ports carry these same
 * property objects.
 */
public class ReactorCasingBlock extends Block {

    public static final MapCodec<ReactorCasingBlock> CODEC = simpleCodec(ReactorCasingBlock::new);

    /** Set while this block is part of a formed reactor: the capacitor casing's own property, as are the faces. */
    public static final BooleanProperty FORMED = MagiculeCapacitorCasingBlock.FORMED;

    public ReactorCasingBlock(BlockBehaviour.Properties properties) {
        super(properties);
        BlockState state = stateDefinition.any().setValue(FORMED, false);
        for (Direction direction : Direction.values()) {
            state = state.setValue(facing(direction), false);
        }
        registerDefaultState(state);
    }

    @Override protected MapCodec<? extends Block> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FORMED);
        for (Direction direction : Direction.values()) {
            builder.add(facing(direction));
        }
    }

    /** The outward flag of the face on {@code direction}. */
    public static BooleanProperty facing(Direction direction) {
        return MagiculeCapacitorCasingBlock.facing(direction);
    }

    // -- structure ------------------------------------------------------------

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        if (!oldState.is(state.getBlock())) ReactorControllers.nudge(level, pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState,
                            boolean movedByPiston) {
        if (!state.is(newState.getBlock())) ReactorControllers.nudge(level, pos);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
