/*
 * Defines the extractor block, whose only block state is LIT and whose work is done by a
 * MagiculeExtractorBlockEntity. The block creates that entity, ticks it on both sides and opens it
 * as a menu. The entity type comes from blockEntityType(), and both newBlockEntity and getTicker
 * use it. A subclass that overrides that one method therefore gets a matching entity and ticker
 * together. Breaking the block has the entity drop its contents before the entity is removed.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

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
 * The Magicule Extractor. Its grade (buffer size, output rate and block entity type) comes from
 * {@link #capacity()}, {@link #outputRate()} and {@link #blockEntityType()}, which the infused
 * extractor overrides. Use opens its screen.
 */
public class MagiculeExtractorBlock extends BaseEntityBlock {

    public static final MapCodec<MagiculeExtractorBlock> CODEC = simpleCodec(MagiculeExtractorBlock::new);

    /** Set while an item is being broken down. */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public MagiculeExtractorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // LIT starts false, so a newly placed extractor shows idle until it begins breaking an
        // item down.
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIT);
    }

    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    // -- grade ----------------------------------------------------------------

    public double capacity() {
        return InfuserConfig.extractorCapacity;
    }

    public double outputRate() {
        return InfuserConfig.extractorOutputRate;
    }

    protected Supplier<BlockEntityType<MagiculeExtractorBlockEntity>> blockEntityType() {
        return ModBlockEntities.MAGICULE_EXTRACTOR;
    }

    // -- interaction ----------------------------------------------------------

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // The client only reports success so the hand swings; the server alone does the work
        // below.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // PASS lets the use fall through when no extractor block entity sits at this position.
        if (!(level.getBlockEntity(pos) instanceof MagiculeExtractorBlockEntity extractor)) return InteractionResult.PASS;
        // The position is written into the menu's opening data, so the client side of the menu
        // receives it.
        player.openMenu(extractor, buf -> buf.writeBlockPos(pos));
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState,
                            boolean movedByPiston) {
        // Contents drop only when the block itself changes; a LIT toggle replaces the state with
        // the same block and must not spill items. This runs before super.onRemove, which removes
        // the block entity once the block differs.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof MagiculeExtractorBlockEntity extractor) {
            extractor.dropContents(level, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    // -- block entity ---------------------------------------------------------

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MagiculeExtractorBlockEntity(blockEntityType().get(), pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // createTickerHelper returns null unless type equals the type from blockEntityType(), the
        // same supplier newBlockEntity uses, so each grade ticks its own entity; the side is
        // chosen once, when the ticker is requested.
        return createTickerHelper(type, blockEntityType().get(),
                level.isClientSide
                        ? (l, p, s, be) -> be.clientTick(l, p, s)
                        : (l, p, s, be) -> be.serverTick(l, p, s));
    }
}
