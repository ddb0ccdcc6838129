/*
 * Declares the cell's block state, a FILL level plus one boolean per direction shared with the
 * capacitor casing, and starts each cell at fill 0 with no face flagged. Whenever a cell block
 * appears or disappears, its position goes to CapacitorPorts.nudge; the guards skip changes where
 * the block itself stays a cell.
 */
package com.example.tensuramagiculeengineering.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * A storage cell inside a Magicule Capacitor; each one adds to the tank. The master port paints
 * {@link CapacitorFill#FILL} (the tank level for the cell's layer) and the faces that border no
 * other cell ({@link MagiculeCapacitorCasingBlock#facing}) onto it.
 */
public class MagiculeCapacitorCellBlock extends Block {

    public static final MapCodec<MagiculeCapacitorCellBlock> CODEC = simpleCodec(MagiculeCapacitorCellBlock::new);

    public MagiculeCapacitorCellBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state must give a value to every property added in
        // createBlockStateDefinition.
        BlockState state = stateDefinition.any().setValue(CapacitorFill.FILL, 0);
        for (Direction direction : Direction.values()) {
            // Covers all six directions, matching the loop in createBlockStateDefinition; setting
            // a property the definition lacks would throw.
            state = state.setValue(MagiculeCapacitorCasingBlock.facing(direction), false);
        }
        registerDefaultState(state);
    }

    @Override protected MapCodec<? extends Block> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CapacitorFill.FILL);
        for (Direction direction : Direction.values()) {
            builder.add(MagiculeCapacitorCasingBlock.facing(direction));
        }
    }

    // -- structure ------------------------------------------------------------

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Painting FILL or a face replaces only the state, so oldState is already this block and
        // no nudge follows; without the check every repaint would nudge again.
        if (!oldState.is(state.getBlock())) CapacitorPorts.nudge(level, pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState,
                            boolean movedByPiston) {
        // Runs before super.onRemove, and only when a different block takes the place; a
        // state-only change keeps the cell and does not nudge.
        if (!state.is(newState.getBlock())) CapacitorPorts.nudge(level, pos);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
