/*
 * Block that is part of the capacitor shell and carries its logic in a
 * MagiculeCapacitorPortBlockEntity. CapacitorStructure.at treats it as shell and takes the first
 * port in its x, y, z scan as the master holding the shared tank. Its state holds the MODE that
 * decides fill or drain, plus the FORMED and per-face flags it shares with the casing blocks.
 * Placing or removing the block nudges CapacitorPorts, and removal hands the port's magicule off
 * before the block entity goes. A plain use opens the port's menu, and a sneaking use charges from
 * the player, both on the server.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.registry.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * A Magicule Capacitor port: part of the shell, and the block that holds the capacitor's logic
 * ({@link MagiculeCapacitorPortBlockEntity}). Use opens its screen; an empty-handed sneak-use pours
 * one charge of the player's magicule into the tank.
 */
public class MagiculeCapacitorPortBlock extends BaseEntityBlock {

    /**
     * simpleCodec rebuilds the block from its Properties alone, which matches the only
     * constructor.
     */
    public static final MapCodec<MagiculeCapacitorPortBlock> CODEC = simpleCodec(MagiculeCapacitorPortBlock::new);

    /** Whether endpoints fill the tank through this port or drain it. */
    public static final EnumProperty<CapacitorMode> MODE = EnumProperty.create("mode", CapacitorMode.class);

    /** The casing's own property, so one paint covers casings and ports alike. */
    public static final BooleanProperty FORMED = MagiculeCapacitorCasingBlock.FORMED;

    public MagiculeCapacitorPortBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A new port fills, is unformed and has no outward faces, until the master paints it.
        BlockState state = stateDefinition.any().setValue(MODE, CapacitorMode.INPUT).setValue(FORMED, false);
        for (Direction direction : Direction.values()) {
            state = state.setValue(MagiculeCapacitorCasingBlock.facing(direction), false);
        }
        registerDefaultState(state);
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // These are the casing's own property objects, so a state painted for a casing fits a port
        // too.
        builder.add(MODE, FORMED);
        for (Direction direction : Direction.values()) {
            builder.add(MagiculeCapacitorCasingBlock.facing(direction));
        }
    }

    /**
     * A block with a block entity is invisible unless it asks for its model like this.
     */
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    // -- interaction ----------------------------------------------------------

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // The client only swings the hand; the server acts.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // A missing or wrong block entity passes, so the use does nothing.
        if (!(level.getBlockEntity(pos) instanceof MagiculeCapacitorPortBlockEntity port)) return InteractionResult.PASS;

        if (player.isShiftKeyDown()) {
            // A positive result is the amount moved. -2 means the capacitor is not formed, -1
            // means Tensura is not loaded, and any other value means the player had nothing to
            // give.
            int moved = port.chargeFromPlayer(player);
            player.displayClientMessage(moved > 0
                    ? Component.translatable("message.tensura_magicule_engineering.charged", format(moved))
                    : Component.translatable(switch (moved) {
                        case -2 -> "message.tensura_magicule_engineering.capacitor.unformed";
                        case -1 -> "message.tensura_magicule_engineering.no_tensura";
                        default -> "message.tensura_magicule_engineering.no_magicule";
                    }), true);
        } else {
            // The position is written into the menu's opening data, so the client side can find
            // this block entity.
            player.openMenu(port, buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Rounds to a whole number and groups thousands with commas. Example: 1500.4 gives "1,500".
     */
    private static String format(double value) {
        return String.format(Locale.ROOT, "%,d", Math.round(value));
    }

    // -- structure ------------------------------------------------------------

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Only a newly placed port nudges. A change of MODE or of the painted flags keeps the same
        // block and must not start another structure check.
        if (!oldState.is(state.getBlock())) CapacitorPorts.nudge(level, pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState,
                            boolean movedByPiston) {
        // A state change on the same block, such as repainting, is not a removal.
        if (!state.is(newState.getBlock())) {
            // Save the magicule this port holds before its block entity goes.
            if (level.getBlockEntity(pos) instanceof MagiculeCapacitorPortBlockEntity port) {
                // The port's magicule is handed off while the block entity still exists; super
                // below removes it.
                port.handOffOnBreak();
            }
            // The nudge comes after the hand-off, so whatever check follows already sees this
            // port's magicule moved.
            CapacitorPorts.nudge(level, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    // -- block entity ---------------------------------------------------------

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MagiculeCapacitorPortBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
        // createTickerHelper gives no ticker for another block entity type. The client and server
        // tick methods are chosen once, by side.
        return createTickerHelper(type, ModBlockEntities.MAGICULE_CAPACITOR_PORT.get(),
                level.isClientSide
                        ? (l, p, s, be) -> be.clientTick(l, p, s)
                        : (l, p, s, be) -> be.serverTick(l, p, s));
    }
}
