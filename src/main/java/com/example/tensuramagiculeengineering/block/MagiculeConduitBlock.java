package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import org.jetbrains.annotations.Nullable;

/**
 * A magicule conduit segment. Its grade (capacity, transfer rate and block entity type) comes from
 * {@link #capacity()}, {@link #transferRate()} and {@link #blockEntityType()}, which the magisteel
 * conduit overrides. {@link #FILL} shows how full the segment is; the tint reads it.
 */
public class MagiculeConduitBlock extends BaseEntityBlock {

    /**
     * The codec only rebuilds the block from its properties, so a subclass that changes the grade
     * needs its own codec to round-trip as itself.
     */
    public static final MapCodec<MagiculeConduitBlock> CODEC = simpleCodec(MagiculeConduitBlock::new);

    /** How full the segment's buffer is, 0 (empty) to 15 (full). */
    public static final IntegerProperty FILL = IntegerProperty.create("fill", 0, 15);

    public MagiculeConduitBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FILL, 0));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FILL);
    }

    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    /** The {@link #FILL} value for a buffer holding {@code magicule} of {@code capacity}. */
    public static int fillLevel(double magicule, double capacity) {
        // A zero or negative capacity returns 0 instead of dividing by it; an empty or negative
        // buffer also reads as 0.
        if (capacity <= 0 || magicule <= 0) return 0;
        // Example: 5,000 of 10,000 gives round(7.5) = 8. An overfull buffer is clamped to 15, so
        // the result always fits FILL's 0 to 15 range.
        return (int) Math.round(15 * Math.min(1.0, magicule / capacity));
    }

    // -- grade ----------------------------------------------------------------

    public double capacity() {
        // Read on every call, so a config reload changes conduits already placed.
        return InfuserConfig.conduitCapacity;
    }

    public double transferRate() {
        return InfuserConfig.conduitTransferRate;
    }

    protected Supplier<BlockEntityType<MagiculeConduitBlockEntity>> blockEntityType() {
        return ModBlockEntities.MAGICULE_CONDUIT;
    }

    // -- block entity ---------------------------------------------------------

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The type comes from blockEntityType(), so an override changes it here and in getTicker
        // alike; the two must agree or no ticker is made.
        return new MagiculeConduitBlockEntity(blockEntityType().get(), pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server moves magicule; the client gets no ticker.
        if (level.isClientSide) return null;
        return createTickerHelper(type, blockEntityType().get(),
                (l, p, s, be) -> be.serverTick(l, p, s));
    }
}
