/*
 * Defines the reactor controller block, whose state carries LIT and its own FORMED flag. It fronts
 * a ReactorControllerBlockEntity that is ticked on both sides, and use opens the controller's
 * menu. Placing or removing the block nudges ReactorControllers at its position. On removal the
 * block entity first drops its contents and breaks the reactor down, and then the position is
 * removed from ReactorControllers before the nudge.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The Magicule Reactor controller: the one shell block that runs the reactor
 * ({@link ReactorControllerBlockEntity}). Use opens its screen.
 */
public class ReactorControllerBlock extends BaseEntityBlock {

    public static final MapCodec<ReactorControllerBlock> CODEC = simpleCodec(ReactorControllerBlock::new);

    /** Set while the reactor burns or holds heat. */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    /** Set while the controller's reactor is formed. */
    public static final BooleanProperty FORMED = BooleanProperty.create("formed");

    public ReactorControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Both flags start false, so a freshly placed controller is idle and unformed.
        registerDefaultState(stateDefinition.any().setValue(LIT, false).setValue(FORMED, false));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // This FORMED is created here rather than taken from the casing, and the controller's
        // state has no per-face flags.
        builder.add(LIT, FORMED);
    }

    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // The client only reports success so the hand swings; the server opens the menu, writing
        // the position into its opening data.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // PASS lets the use fall through when no controller block entity sits here.
        if (!(level.getBlockEntity(pos) instanceof ReactorControllerBlockEntity controller)) return InteractionResult.PASS;
        player.openMenu(controller, buf -> buf.writeBlockPos(pos));
        return InteractionResult.CONSUME;
    }

    // -- structure ------------------------------------------------------------

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Only a change of block nudges; setting LIT or FORMED on the same block passes through
        // onPlace without it, so repainting the controller does not trigger another nudge.
        if (!oldState.is(state.getBlock())) ReactorControllers.nudge(level, pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState,
                            boolean movedByPiston) {
        // The same guard keeps state changes on this block from tearing the reactor down.
        if (!state.is(newState.getBlock())) {
            // Spill the fuel and paint the shell down before the block entity goes.
            if (level.getBlockEntity(pos) instanceof ReactorControllerBlockEntity controller) {
                controller.dropContents(level, pos);
                controller.breakDown(level);
            }
            // These run even when no controller block entity remains at pos, so the position is
            // still removed and the nudge still fires.
            ReactorControllers.remove(level, pos);
            ReactorControllers.nudge(level, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    // -- block entity ---------------------------------------------------------

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ReactorControllerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // Client and server each get their own tick method; a mismatched type yields a null
        // ticker.
        return createTickerHelper(type, ModBlockEntities.REACTOR_CONTROLLER.get(),
                level.isClientSide
                        ? (l, p, s, be) -> be.clientTick(l, p, s)
                        : (l, p, s, be) -> be.serverTick(l, p, s));
    }
}
