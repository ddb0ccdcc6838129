/*
 * Defines the infuser block, which fronts a MagiculeInfuserBlockEntity. Plain use opens its menu,
 * while a sneak-use asks the entity to pull magicule from the player and reports the outcome in
 * the action bar. Removal drops the entity's contents. LIT is the only block state, and client and
 * server each tick the entity through their own method.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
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
 * The Magicule Infuser. Use opens its screen; an empty-handed sneak-use pours one charge of the
 * player's magicule into the buffer.
 */
public class MagiculeInfuserBlock extends BaseEntityBlock {

    public static final MapCodec<MagiculeInfuserBlock> CODEC = simpleCodec(MagiculeInfuserBlock::new);

    /** Set while a recipe is running. */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public MagiculeInfuserBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // The client only reports success so the hand swings; charging and menus happen on the
        // server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (!(level.getBlockEntity(pos) instanceof MagiculeInfuserBlockEntity infuser)) return InteractionResult.PASS;

        if (player.isShiftKeyDown()) {
            // The returned count picks the message: a positive count is reported as charged with
            // the amount, -1 selects no_tensura, and 0 or any other non-positive value selects
            // no_magicule. The true flag shows it in the action bar instead of chat.
            int moved = infuser.chargeFromPlayer(player);
            player.displayClientMessage(moved > 0
                    ? Component.translatable("message.tensura_magicule_engineering.charged", format(moved))
                    : Component.translatable(moved == -1
                            ? "message.tensura_magicule_engineering.no_tensura"
                            : "message.tensura_magicule_engineering.no_magicule"), true);
        } else {
            player.openMenu(infuser, buf -> buf.writeBlockPos(pos));
        }
        // Both branches consume the interaction on the server, even when nothing was charged.
        return InteractionResult.CONSUME;
    }

    /**
     * Rounds to the nearest whole number and groups thousands with commas under Locale.ROOT, so
     * the text does not depend on the system locale: 12345.6 becomes "12,346".
     */
    private static String format(double value) {
        return String.format(Locale.ROOT, "%,d", Math.round(value));
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState,
                            boolean movedByPiston) {
        // Only a change to a different block spills items; a LIT toggle keeps the same block. This
        // must run before super.onRemove removes the block entity.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof MagiculeInfuserBlockEntity infuser) {
            infuser.dropContents(level, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    // -- block entity ---------------------------------------------------------

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The infuser has a single grade: no entity type is passed here, and getTicker matches
        // ModBlockEntities.MAGICULE_INFUSER directly.
        return new MagiculeInfuserBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // Any other type gets a null ticker from createTickerHelper.
        return createTickerHelper(type, ModBlockEntities.MAGICULE_INFUSER.get(),
                level.isClientSide
                        ? (l, p, s, be) -> be.clientTick(l, p, s)
                        : (l, p, s, be) -> be.serverTick(l, p, s));
    }
}
