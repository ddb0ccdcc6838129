package com.example.tensuramagiculeengineering.menu;

import com.example.tensuramagiculeengineering.block.CapacitorMode;
import com.example.tensuramagiculeengineering.block.MagiculeCapacitorPortBlockEntity;
import com.example.tensuramagiculeengineering.compat.TensuraMagicule;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.registry.ModBlocks;
import com.example.tensuramagiculeengineering.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Server-authoritative menu for the Magicule Capacitor port. The raw slot list is
 * the player inventory plus the hotbar.
 *
 * <p>A capacitor has no recipe, progress arrow or slots of its own — its readout is the
 * stored Magicule against the capacity of its built multiblock, plus the structure facts,
 * the port's I/O mode and the player's live pool — so it declares only
 * {@link #VALUE_COUNT} sync entries.</p>
 *
 * <p>The I/O toggle works whether or not the multiblock is formed;
 * {@link MagiculeCapacitorPortBlockEntity#chargeFromPlayer} answers a charge on an
 * unformed structure with {@code -2}, which is reported to the player.</p>
 *
 * <p>Quick-move is unsupported: the port holds no items, so every shift-click is a no-op.</p>
 */
public class MagiculeCapacitorMenu extends WideSyncMenu {

    /** {@code clickMenuButton} id: charge the player into the buffer. */
    public static final int BUTTON_CHARGE = 0;
    /** {@code clickMenuButton} id: fill the buffer from the player in one click. */
    public static final int BUTTON_FILL = 1;
    /** {@code clickMenuButton} id: cycle the port's I/O mode INPUT ↔ OUTPUT. */
    public static final int BUTTON_MODE = 2;

    // ---- sync value indices ----------------------------------------------
    private static final int V_MAGICULE = 0;
    private static final int V_CAPACITY = 1;
    private static final int V_CHARGE_STEP = 2;
    private static final int V_PLAYER_MAGICULE = 3;
    private static final int V_PLAYER_CAPACITY = 4;
    private static final int V_CELLS = 5;
    private static final int V_WIDTH = 6;
    private static final int V_HEIGHT = 7;
    private static final int V_DEPTH = 8;
    private static final int V_MODE = 9;
    private static final int V_FORMED = 10;
    /**
     * One past the last index above. The super call reserves exactly this many entries, so a new
     * value needs a new index and a bump here.
     */
    private static final int VALUE_COUNT = 11;

    private final MagiculeCapacitorPortBlockEntity blockEntity;
    private final Player player;

    /** Client-side construction from the {@code open()} extra data. */
    public MagiculeCapacitorMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Throws unless the client already has a port block entity at the sent position. The menu
        // cannot be built without one.
        this(id, inv, resolve(inv, buf.readBlockPos()));
    }

    /**
     * Server-side construction.
     *
     * @param be the port the player opened the screen from
     */
    public MagiculeCapacitorMenu(int id, Inventory inv, MagiculeCapacitorPortBlockEntity be) {
        super(ModMenus.MAGICULE_CAPACITOR.get(), id, inv, VALUE_COUNT);
        this.blockEntity = be;
        this.player = inv.player;

        // The port adds no slots of its own, so raw index 0 onward is the player's inventory and
        // then the hotbar.
        addPlayerInventory(inv);
        addPlayerHotbar(inv);

        syncValue(V_MAGICULE, be::getMagicule);
        syncValue(V_CAPACITY, be::getCapacity);
        syncValue(V_CHARGE_STEP, () -> InfuserConfig.chargePerInteraction);
        // The player's pool is sampled on every sync pass alongside the buffer, so both bars move
        // together after a charge click.
        syncValue(V_PLAYER_MAGICULE, () -> TensuraMagicule.getCurrentMagicule(player));
        syncValue(V_PLAYER_CAPACITY, () -> TensuraMagicule.getMaxMagicule(player));
        syncValue(V_CELLS, be::getCells);
        syncValue(V_WIDTH, be::getWidth);
        syncValue(V_HEIGHT, be::getHeight);
        syncValue(V_DEPTH, be::getDepth);
        // The mode crosses as its ordinal, and getMode decodes it. Reordering CapacitorMode
        // changes what the client sees.
        syncValue(V_MODE, () -> be.getMode().ordinal());
        // Booleans cross as 1.0 or 0.0. isFormed treats any nonzero value as formed.
        syncValue(V_FORMED, () -> be.isFormed() ? 1.0 : 0.0);
    }

    private static MagiculeCapacitorPortBlockEntity resolve(Inventory inv, BlockPos pos) {
        BlockEntity be = inv.player.level().getBlockEntity(pos);
        if (be instanceof MagiculeCapacitorPortBlockEntity port) {
            return port;
        }
        throw new IllegalStateException("Magicule Capacitor port block entity missing at " + pos);
    }

    /** Buffered Magicule. */
    public long getMagicule() {
        return value(V_MAGICULE);
    }

    /** Buffer capacity of the built multiblock, clamped to ≥ 1 for a safe bar denominator. */
    public long getMagiculeMax() {
        // Only the bar denominator is clamped. canCharge compares against the raw capacity.
        return Math.max(1L, value(V_CAPACITY));
    }

    /** Magicule pulled per charge click. */
    public long getChargeStep() {
        return value(V_CHARGE_STEP);
    }

    /** The player's own current Magicule — the charge source. */
    public long getPlayerMagicule() {
        return value(V_PLAYER_MAGICULE);
    }

    /** The player's Tensura pool size — {@code 0} means "no Magicule system" for this player. */
    public long getPlayerMagiculeMax() {
        return value(V_PLAYER_CAPACITY);
    }

    /** Block-cell count of the built multiblock. */
    public int getCells() {
        return (int) value(V_CELLS);
    }

    /** Detected multiblock width. */
    public int getWidth() {
        return (int) value(V_WIDTH);
    }

    /** Detected multiblock height. */
    public int getHeight() {
        return (int) value(V_HEIGHT);
    }

    /** Detected multiblock depth. */
    public int getDepth() {
        return (int) value(V_DEPTH);
    }

    /** Whether a formed multiblock is assembled around this port. */
    public boolean isFormed() {
        return value(V_FORMED) != 0L;
    }

    /** This port's I/O role. */
    public CapacitorMode getMode() {
        // Anything other than OUTPUT's ordinal decodes as INPUT, so an unexpected value falls back
        // to INPUT.
        return value(V_MODE) == CapacitorMode.OUTPUT.ordinal() ? CapacitorMode.OUTPUT : CapacitorMode.INPUT;
    }

    /** Whether the player has a Magicule system at all — without one a charge click does nothing. */
    public boolean hasPlayerPool() {
        return getPlayerMagiculeMax() > 0L;
    }

    /** Whether charge clicks can still move Magicule into the buffer (formed and buffer not full). */
    public boolean canCharge() {
        // Uses the unclamped capacity. An unbuilt structure reporting capacity 0 with 0 stored
        // gives 0 < 0, which is false.
        return isFormed() && getMagicule() < value(V_CAPACITY);
    }

    /** Magicule-bar fill — zero when unformed. */
    public float getMagiculeFraction() {
        // Reads 0 while unformed even if the buffer still holds Magicule.
        return isFormed() ? (float) getMagicule() / getMagiculeMax() : 0.0f;
    }

    /** Player-Magicule fill — the charge source bar; zero without a pool. */
    public float getPlayerMagiculeFraction() {
        long max = getPlayerMagiculeMax();
        return max <= 0L ? 0.0f : (float) getPlayerMagicule() / max;
    }

    @Override
    public boolean clickMenuButton(Player clicker, int id) {
        // The mode toggle is handled before the charge switch. It never reaches chargeFromPlayer
        // and succeeds whether or not the structure is formed.
        if (id == BUTTON_MODE) {
            blockEntity.toggleMode();
            return true;
        }
        double requested = switch (id) {
            case BUTTON_CHARGE -> InfuserConfig.chargePerInteraction;
            // Asks for an unbounded amount. How much actually moves is decided by
            // chargeFromPlayer.
            case BUTTON_FILL -> Double.MAX_VALUE;
            default -> 0.0;
        };
        // Unrecognised ids map to 0.0 and are rejected with false. A configured step of 0 or less
        // also disables the charge button.
        if (requested <= 0.0) {
            return false;
        }
        int moved = blockEntity.chargeFromPlayer(clicker, requested);
        if (moved <= 0) {
            // A non-positive result is a status code: -2 means unformed, -1 means no Tensura
            // system, and 0 or any other value means the player had no Magicule to give.
            String key = switch (moved) {
                case -2 -> "message.tensura_magicule_engineering.capacitor.unformed";
                case -1 -> "message.tensura_magicule_engineering.no_tensura";
                default -> "message.tensura_magicule_engineering.no_magicule";
            };
            clicker.displayClientMessage(Component.translatable(key), true);
        }
        // Returns true for a recognised button even when nothing moved, since the failure is
        // reported through the action-bar message.
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The port holds no items, so nothing is ever moved.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // The screen stays open only while the player is in range and the block at the port's
        // position is still the capacitor port block.
        return stillValid(ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos()),
                player, ModBlocks.MAGICULE_CAPACITOR_PORT.get());
    }
}
