/*
 * Gives the glass a single FORMED property of its own, false by default, and passes its position
 * to ReactorControllers.nudge whenever a glass block is placed or removed. State-only changes,
 * such as FORMED being set or cleared, keep the same block and do not nudge.
 */
package com.example.tensuramagiculeengineering.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A see-through reactor shell block; the controller sets {@link #FORMED} while its reactor stands. */
public class ReactorGlassBlock extends Block {

    public static final MapCodec<ReactorGlassBlock> CODEC = simpleCodec(ReactorGlassBlock::new);

    /** Set while this block is part of a formed reactor. */
    public static final BooleanProperty FORMED = BooleanProperty.create("formed");

    public ReactorGlassBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New glass starts unformed; only a later state change turns FORMED on.
        registerDefaultState(stateDefinition.any().setValue(FORMED, false));
    }

    @Override protected MapCodec<? extends Block> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FORMED must be added here, or the setValue in the constructor would fail.
        builder.add(FORMED);
    }

    // -- structure ------------------------------------------------------------

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Setting FORMED leaves the block unchanged, so oldState already is this block and the
        // controller is not nudged again for its own repaint.
        if (!oldState.is(state.getBlock())) ReactorControllers.nudge(level, pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState,
                            boolean movedByPiston) {
        // The nudge comes before super.onRemove, and only when the glass is replaced by another
        // block.
        if (!state.is(newState.getBlock())) ReactorControllers.nudge(level, pos);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
