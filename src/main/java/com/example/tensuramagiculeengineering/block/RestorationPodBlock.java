package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.compat.TensuraMagicule;
import com.example.tensuramagiculeengineering.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The Magicule Restoration Pod — a 3×4×3 multiblock.
 *
 * {@link PodShape} lists the cells of the structure. For each placed block
 * {@code OFFSET_X/Y/Z} record the cell's offset from the core (which always
 * sits at offset 1,0,1). Two things fall out of that:
 * <ul>
 *   <li>Each block can find the core — and so the shared {@link RestorationPodBlockEntity}
 *       — with constant arithmetic, no neighbour scanning.</li>
 *   <li>The shape of every block can be derived from its own cell:
 *       floor plate at the bottom row, canopy on top, posts in between.</li>
 * </ul>
 *
 * Only the core holds the block-entity; any other block of the pod reaches
 * it via {@link #getPod}.
 */
public class RestorationPodBlock extends BaseEntityBlock {

    /**
     * The codec rebuilds the block from its properties alone; any state lives in the block-state
     * properties below.
     */
    public static final MapCodec<RestorationPodBlock> CODEC = simpleCodec(RestorationPodBlock::new);

    /** Offset of this block from the core on each axis (core is X=1, Y=0, Z=1). */
    public static final IntegerProperty OFFSET_X = IntegerProperty.create("offset_x", 0, 2);
    /**
     * The ranges bound the pod: x and z span -1..1 around the core and y spans 0..3 above it. A
     * cell outside them makes setValue throw when its offset is stamped.
     */
    public static final IntegerProperty OFFSET_Y = IntegerProperty.create("offset_y", 0, 3);
    public static final IntegerProperty OFFSET_Z = IntegerProperty.create("offset_z", 0, 2);

    /** Set on every block of the pod while it is restoring a player. */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /**
     * The pod block is re-entered while we clean up — placing AIR at one cell
     * fires {@link #onRemove} for that cell, which would try to dismantle
     * siblings already being removed.
     */
    private static boolean dismantling = false;

    // Full footprint for the floor plate and the canopy, a centred column for the posts.
    private static final VoxelShape PLATE  = Block.box(0, 0, 0, 16, 4, 16);
    /**
     * All three shapes are in pixel units on a 0..16 cube.
     */
    private static final VoxelShape POST   = Block.box(4, 0, 4, 12, 16, 12);
    private static final VoxelShape CANOPY = Block.box(0, 0, 0, 16, 4, 16);

    public RestorationPodBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(OFFSET_X, 1).setValue(OFFSET_Y, 0).setValue(OFFSET_Z, 1)
                .setValue(ACTIVE, false));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(OFFSET_X, OFFSET_Y, OFFSET_Z, ACTIVE);
    }

    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    /**
     * Shifts a signed cell offset into the property range, e.g. cell (-1, 2, 1) becomes offsets
     * (0, 2, 2).
     */
    private static BlockState withOffset(BlockState state, Vec3i cell) {
        return state
                .setValue(OFFSET_X, cell.getX() + 1)
                .setValue(OFFSET_Y, cell.getY())
                .setValue(OFFSET_Z, cell.getZ() + 1);
    }

    /** Where the core (and the shared block-entity) lives, given this block and its offset. */
    public static BlockPos coreOf(BlockState state, BlockPos pos) {
        // Undoes withOffset. A block at (10, 67, 5) with offsets (2, 3, 0) gives a core at (9, 64,
        // 6).
        return pos.offset(
                -(state.getValue(OFFSET_X) - 1),
                -state.getValue(OFFSET_Y),
                -(state.getValue(OFFSET_Z) - 1));
    }

    public static boolean isCore(BlockState state) {
        return state.getValue(OFFSET_X) == 1 && state.getValue(OFFSET_Y) == 0
                && state.getValue(OFFSET_Z) == 1;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        int oy = state.getValue(OFFSET_Y);
        // Only the top row is a canopy; every row between the floor and the roof is a centred
        // post.
        if (oy == PodShape.ROOF_Y) return CANOPY;
        if (oy != 0) return POST;
        // Floor plate spans the full footprint; cells on the outer edge add a low rail.
        int dx = state.getValue(OFFSET_X) - 1;
        int dz = state.getValue(OFFSET_Z) - 1;
        VoxelShape shape = PLATE;
        // Rails sit on the plate (y 4..7) along each outer edge. A corner cell gets two, and the
        // centre column gets none.
        if (dz < 0) shape = Shapes.or(shape, Block.box(0, 4, 0, 16, 7, 2));
        if (dz > 0) shape = Shapes.or(shape, Block.box(0, 4, 14, 16, 7, 16));
        if (dx < 0) shape = Shapes.or(shape, Block.box(0, 4, 0, 2, 7, 16));
        if (dx > 0) shape = Shapes.or(shape, Block.box(14, 4, 0, 16, 7, 16));
        return shape;
    }

    // -- placement ------------------------------------------------------------

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos core = context.getClickedPos();
        Level level = context.getLevel();

        // We need 3 blocks of clear space above so the pod fits in the world.
        if (core.getY() > level.getMaxBuildHeight() - PodShape.HEIGHT) return null;

        // Every other cell must be replaceable.
        for (Vec3i cell : PodShape.cells()) {
            // The core goes where the player clicked, which the placement itself has already
            // checked.
            if (PodShape.isCore(cell)) continue;
            if (!level.getBlockState(PodShape.at(core, cell)).canBeReplaced(context)) return null;
        }
        return defaultBlockState();
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
                            @Nullable LivingEntity placer, ItemStack stack) {
        // Only this block is known at this point — stamp every other cell with
        // its own offset so each one can find the core by arithmetic.
        for (Vec3i cell : PodShape.cells()) {
            if (PodShape.isCore(cell)) continue;
            // The cells being replaced are not pod blocks, so this never fires the dismantle in
            // onRemove.
            level.setBlock(PodShape.at(pos, cell), withOffset(state, cell), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState,
                            boolean movedByPiston) {
        // Breaking any block of the pod takes down the whole structure.
        if (!state.is(newState.getBlock()) && !dismantling) {
            dismantle(level, coreOf(state, pos), pos);
        }
        // Must still run so the core's block-entity is dropped along with the block.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    /** Tear down every other cell of the pod. Silent — no item drops. */
    private void dismantle(Level level, BlockPos core, BlockPos broken) {
        dismantling = true;
        try {
            for (Vec3i cell : PodShape.cells()) {
                BlockPos pos = PodShape.at(core, cell);
                // That cell is already being replaced by whatever broke it.
                if (pos.equals(broken)) continue;
                BlockState state = level.getBlockState(pos);
                // Skips cells that are already gone or were overwritten by another block.
                if (!state.is(this)) continue;
                // Neighbours + clients + no drops.
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
            }
        } finally {
            // Reset in finally so a failure part-way through cannot leave every later pod removal
            // skipping its teardown.
            dismantling = false;
        }
    }

    // -- access ---------------------------------------------------------------

    /** The pod's shared storage, reached from any block of the pod. */
    public static @Nullable RestorationPodBlockEntity getPod(BlockGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof RestorationPodBlock)) return null;
        // Null when this is not a pod block or the core no longer carries the block-entity, e.g.
        // mid-teardown.
        return level.getBlockEntity(coreOf(state, pos)) instanceof RestorationPodBlockEntity pod ? pod : null;
    }

    /** Switches ACTIVE on every block of the pod together. */
    public static void setActive(Level level, BlockPos core, boolean active) {
        for (Vec3i cell : PodShape.cells()) {
            BlockPos pos = PodShape.at(core, cell);
            BlockState state = level.getBlockState(pos);
            // Writes only cells whose flag differs, so repeated calls with the same value send no
            // updates.
            if (state.getBlock() instanceof RestorationPodBlock && state.getValue(ACTIVE) != active) {
                level.setBlock(pos, state.setValue(ACTIVE, active), Block.UPDATE_ALL);
            }
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // The client only reports success; the block-entity is read on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;

        RestorationPodBlockEntity pod = getPod(level, pos);
        if (pod == null) return InteractionResult.PASS;

        String key = TensuraMagicule.canRestore()
                ? "message.tensura_magicule_engineering.pod.status"
                : "message.tensura_magicule_engineering.pod.unavailable";
        player.displayClientMessage(Component.translatable(
                key, format(pod.getMagicule()), format(pod.getCapacity())), true);
        // CONSUME ends the interaction here so nothing else handles the same click.
        return InteractionResult.CONSUME;
    }

    private static String format(double value) {
        // Rounds to a whole number and groups thousands, so 12345.6 shows as "12,346" whatever the
        // player's locale.
        return String.format(Locale.ROOT, "%,d", Math.round(value));
    }

    // -- block entity ---------------------------------------------------------

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the core carries storage, so there is exactly one block-entity per pod.
        return isCore(state) ? new RestorationPodBlockEntity(pos, state) : null;
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        if (!isCore(state)) return null;
        // createTickerHelper yields null if the type is not the pod's, so mismatched entities
        // never tick.
        return createTickerHelper(type, ModBlockEntities.RESTORATION_POD.get(),
                level.isClientSide
                        ? (l, p, s, be) -> be.clientTick(l, p, s)
                        : (l, p, s, be) -> be.serverTick(l, p, s));
    }
}
