/*
 * Defines the reactor port block: a shell block with the casing's FORMED flag and six face flags,
 * plus a ReactorPortBlockEntity that ticks on the server only. Placing a port, or replacing it
 * with a different block, nudges ReactorControllers at its position, as the casing and coil blocks
 * do.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

/**
 * A Magicule Reactor port: part of the shell, and the outlet its {@link ReactorPortBlockEntity} hands
 * the reactor's magicule out through. It carries the casing's properties, so the controller paints
 * ports and casings alike.
 */
public class ReactorPortBlock extends BaseEntityBlock {

    public static final MapCodec<ReactorPortBlock> CODEC = simpleCodec(ReactorPortBlock::new);

    /** The casing's own property. */
    public static final BooleanProperty FORMED = ReactorCasingBlock.FORMED;

    public ReactorPortBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // FORMED and each of the six face flags are set false explicitly, pinning the default for
        // all seven properties the definition adds.
        BlockState state = stateDefinition.any().setValue(FORMED, false);
        for (Direction direction : Direction.values()) {
            state = state.setValue(ReactorCasingBlock.facing(direction), false);
        }
        registerDefaultState(state);
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // These are the casing's own property objects via ReactorCasingBlock.facing, so code that
        // sets them on a casing state sets them the same way on a port state.
        builder.add(FORMED);
        for (Direction direction : Direction.values()) {
            builder.add(ReactorCasingBlock.facing(direction));
        }
    }

    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    // -- structure ------------------------------------------------------------

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Only a change of block nudges; painting FORMED or a face flag onto the same block does
        // not.
        if (!oldState.is(state.getBlock())) ReactorControllers.nudge(level, pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState,
                            boolean movedByPiston) {
        // The same guard: a property repaint keeps the block and skips the nudge.
        if (!state.is(newState.getBlock())) ReactorControllers.nudge(level, pos);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    // -- block entity ---------------------------------------------------------

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ReactorPortBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker, so a port's entity only ever runs serverTick.
        if (level.isClientSide) return null;
        return createTickerHelper(type, ModBlockEntities.REACTOR_PORT.get(),
                (l, p, s, be) -> be.serverTick(l, p, s));
    }
}
