package com.example.tensuramagiculeengineering.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * A Resonance Coil inside a reactor tower; each one raises the burn rate and the yield. The controller
 * sets {@link #FORMED} while its reactor stands and paints its heat as {@link #HEAT}, which the coil
 * glows with.
 */
public class ResonanceCoilBlock extends Block {

    public static final MapCodec<ResonanceCoilBlock> CODEC = simpleCodec(ResonanceCoilBlock::new);

    /** Set while this coil is inside a formed reactor. */
    public static final BooleanProperty FORMED = BooleanProperty.create("formed");

    private static final int MAX_HEAT = 5;

    /** The reactor's heat in steps, 0 (cold) to 5 (full heat). */
    public static final IntegerProperty HEAT = IntegerProperty.create("heat", 0, MAX_HEAT);

    public ResonanceCoilBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FORMED, false).setValue(HEAT, 0));
    }

    @Override protected MapCodec<? extends Block> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FORMED, HEAT);
    }

    /** The {@link #HEAT} step for a reactor heat of 0 to 1. */
    public static int step(double heat) {
        return (int) Math.round(Math.max(0.0, Math.min(1.0, heat)) * MAX_HEAT);
    }

    /** Light level: dark when cold, up to 15 at full heat. */
    public static int lightFor(BlockState state) {
        return state.getValue(HEAT) * 15 / MAX_HEAT;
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
