/*
 * Block for the magicule barrier, with the field's state in the ACTIVE flag and its contents in a
 * MagiculeBarrierBlockEntity. Using it with a barrier fuel item inserts the crystal, an
 * empty-handed sneak-use removes it, and any other use charges the barrier from the player and
 * shows a status line. Work happens on the server only; the client returns SUCCESS right away.
 * Removing the block drops the block entity's contents before the entity is gone. The ticker sends
 * each side to its own tick method on the block entity.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.barrier.BarrierTier;
import com.example.tensuramagiculeengineering.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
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
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The Magicule Barrier. Use with an infused crystal sets it in (the crystal picks the tier);
 * an empty-handed sneak-use takes the crystal back; any other use charges the barrier from the
 * player and reports its state.
 */
public class MagiculeBarrierBlock extends BaseEntityBlock {

    /**
     * simpleCodec rebuilds the block from its Properties alone, which matches the only
     * constructor.
     */
    public static final MapCodec<MagiculeBarrierBlock> CODEC = simpleCodec(MagiculeBarrierBlock::new);

    /** Set while the field is up. */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /**
     * The state definition comes from createBlockStateDefinition, so ACTIVE exists when the
     * default is set.
     */
    public MagiculeBarrierBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A freshly placed barrier starts with the field down.
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE);
    }

    /**
     * A block with a block entity is invisible unless it asks for its model like this.
     */
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    // -- access ---------------------------------------------------------------

    public static @Nullable MagiculeBarrierBlockEntity getBarrier(BlockGetter level, BlockPos pos) {
        // This is null when there is no block entity at pos or it is of another kind.
        return level.getBlockEntity(pos) instanceof MagiculeBarrierBlockEntity barrier ? barrier : null;
    }

    /** Switches ACTIVE at {@code pos} when it differs. */
    public static void setActive(Level level, BlockPos pos, boolean active) {
        BlockState state = level.getBlockState(pos);
        // Skipping an unchanged value avoids a block update and client resync for nothing; the
        // block check keeps it from writing ACTIVE onto a block without that property.
        if (state.getBlock() instanceof MagiculeBarrierBlock && state.getValue(ACTIVE) != active) {
            // UPDATE_ALL tells the neighbours and sends the new state to clients.
            level.setBlock(pos, state.setValue(ACTIVE, active), Block.UPDATE_ALL);
        }
    }

    // -- interaction ----------------------------------------------------------

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Items that are not barrier fuel fall through to useWithoutItem, so using the block while
        // holding anything else still charges or reports.
        if (!BarrierTier.isFuel(stack)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // The client only swings the hand; the server decides what happens.
        if (level.isClientSide) return ItemInteractionResult.SUCCESS;

        MagiculeBarrierBlockEntity barrier = getBarrier(level, pos);
        // A barrier that already holds a crystal just reports, as an empty-handed use would.
        if (barrier == null || !barrier.insert(stack)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // Creative players keep the crystal.
        if (!player.getAbilities().instabuild) stack.shrink(1);
        return ItemInteractionResult.CONSUME;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // A missing or wrong block entity passes, so the use does nothing.
        MagiculeBarrierBlockEntity barrier = getBarrier(level, pos);
        if (barrier == null) return InteractionResult.PASS;

        if (player.isShiftKeyDown()) {
            // A sneaking use removes the crystal; the block entity gets the player to hand it to.
            barrier.removeCrystal(player);
            return InteractionResult.CONSUME;
        }

        // moved is the amount charged. -1 means Tensura is not loaded, and any other value of 0 or
        // less gives the plain status line.
        int moved = barrier.chargeFromPlayer(player);
        Component tier = Component.translatable(barrier.getTier().translationKey());
        // The boolean true shows the message above the hotbar instead of in chat.
        player.displayClientMessage(moved > 0
                ? Component.translatable("message.tensura_magicule_engineering.barrier.charged",
                        format(moved), tier, format(barrier.getMagicule()), format(barrier.getCapacity()))
                : moved == -1 ? Component.translatable("message.tensura_magicule_engineering.no_tensura")
                : Component.translatable("message.tensura_magicule_engineering.barrier.status",
                        tier, format(barrier.getMagicule()), format(barrier.getCapacity())), true);
        return InteractionResult.CONSUME;
    }

    /**
     * Rounds to a whole number and groups thousands with commas. Example: 1234567.6 gives
     * "1,234,568".
     */
    private static String format(double value) {
        return String.format(Locale.ROOT, "%,d", Math.round(value));
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState,
                            boolean movedByPiston) {
        // Only a real change of block counts. Toggling ACTIVE through setActive also calls
        // onRemove, with the same block, and must not drop the crystal.
        if (!state.is(newState.getBlock())) {
            MagiculeBarrierBlockEntity barrier = getBarrier(level, pos);
            // This must run before super, because super removes the block entity.
            if (barrier != null) barrier.dropContents(level, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    // -- block entity ---------------------------------------------------------

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MagiculeBarrierBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // createTickerHelper gives no ticker for another block entity type. The client and server
        // tick methods are chosen once, by side.
        return createTickerHelper(type, ModBlockEntities.MAGICULE_BARRIER.get(),
                level.isClientSide
                        ? (l, p, s, be) -> be.clientTick(l, p, s)
                        : (l, p, s, be) -> be.serverTick(l, p, s));
    }
}
