package com.example.tensuramagiculeengineering.menu;

import com.example.tensuramagiculeengineering.block.InfuserItemHandler;
import com.example.tensuramagiculeengineering.block.InfuserStatus;
import com.example.tensuramagiculeengineering.block.MagiculeInfuserBlockEntity;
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
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Server-authoritative menu for the Magicule Infuser. The raw slot list is the TE-handler
 * slots first, then the player inventory plus the hotbar, and quick-move shifts between
 * those two blocks.
 *
 * <p>Values sync through {@link WideSyncMenu} so the screen never reads the client-side
 * block entity. Capacities sync even though they are config-derived: the screen divides by
 * the capacity, so it must see the capacity the <em>server</em> is running.</p>
 *
 * <p>The two charge buttons ride the vanilla {@code clickMenuButton} packet.</p>
 */
public class MagiculeInfuserMenu extends WideSyncMenu {

    /** {@code clickMenuButton} id: charge the machine from the player. */
    public static final int BUTTON_CHARGE = 0;
    /** {@code clickMenuButton} id: charge the machine to full in one click. */
    public static final int BUTTON_FILL = 1;

    /** The input slot's screen position. */
    public static final int INPUT_X = 51;
    public static final int INPUT_Y = 43;

    /** The output slot's screen position. */
    public static final int OUTPUT_X = 109;
    public static final int OUTPUT_Y = 43;

    // ---- sync value indices ----------------------------------------------
    private static final int V_PROGRESS = 0;
    private static final int V_MAX_PROGRESS = 1;
    private static final int V_MAGICULE = 2;
    private static final int V_CAPACITY = 3;
    private static final int V_CHARGE_STEP = 4;
    private static final int V_PLAYER_MAGICULE = 5;
    private static final int V_PLAYER_CAPACITY = 6;
    private static final int V_STATUS = 7;
    /**
     * One past the last index. The super call reserves exactly this many sync entries.
     */
    private static final int VALUE_COUNT = 8;

    private final MagiculeInfuserBlockEntity blockEntity;
    private final Player player;

    /** Client-side construction from the {@code open()} extra data. */
    public MagiculeInfuserMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Throws unless the client already has an infuser block entity at the sent position.
        this(id, inv, resolve(inv, buf.readBlockPos()));
    }

    /**
     * Server-side construction. The player is read from {@code inv.player}.
     *
     * @param be the infuser this menu edits
     */
    public MagiculeInfuserMenu(int id, Inventory inv, MagiculeInfuserBlockEntity be) {
        super(ModMenus.MAGICULE_INFUSER.get(), id, inv, VALUE_COUNT);
        this.blockEntity = be;
        this.player = inv.player;

        // ---- slots --------------------------------------------------------
        InfuserItemHandler handler = be.getItems();
        // TE-handler slots first (quick-move treats slots below PLAYER_INV_START as the machine).
        this.addSlot(new SlotItemHandler(handler, InfuserItemHandler.INPUT, INPUT_X, INPUT_Y));
        // Players cannot put items in the output slot. They can only take from it.
        this.addSlot(new SlotItemHandler(handler, InfuserItemHandler.OUTPUT, OUTPUT_X, OUTPUT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false; // output only
            }
        });

        // Added after the two machine slots, so the inventory starts at raw index 2 and the hotbar
        // ends before index 38.
        this.addPlayerInventory(inv);
        this.addPlayerHotbar(inv);

        // ---- data sync ----------------------------------------------------
        syncValue(V_PROGRESS, be::getProgress);
        syncValue(V_MAX_PROGRESS, be::getMaxProgress);
        syncValue(V_MAGICULE, be::getMagicule);
        // Capacity comes from config rather than the block entity, so every infuser on the server
        // reports the same value.
        syncValue(V_CAPACITY, () -> InfuserConfig.bufferCapacity);
        syncValue(V_CHARGE_STEP, () -> InfuserConfig.chargePerInteraction);
        // The player's live pool rides the same sync so a charge click re-renders immediately.
        syncValue(V_PLAYER_MAGICULE, () -> TensuraMagicule.getCurrentMagicule(player));
        syncValue(V_PLAYER_CAPACITY, () -> TensuraMagicule.getMaxMagicule(player));
        syncValue(V_STATUS, () -> be.getStatus().ordinal());
    }

    private static MagiculeInfuserBlockEntity resolve(Inventory inv, BlockPos pos) {
        BlockEntity be = inv.player.level().getBlockEntity(pos);
        if (be instanceof MagiculeInfuserBlockEntity infuser) {
            return infuser;
        }
        throw new IllegalStateException("Magicule Infuser block entity missing at " + pos);
    }

    public long getProgress() {
        return value(V_PROGRESS);
    }

    public long getMaxProgress() {
        return Math.max(1L, value(V_MAX_PROGRESS));
    }

    public long getMagicule() {
        return value(V_MAGICULE);
    }

    public long getMagiculeMax() {
        return Math.max(1L, value(V_CAPACITY));
    }

    /** The configured magicule moved per charge click. Synced, so the label shows what the server will do. */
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

    /** The synced status, decoded back to the enum for labels and wrap colours. */
    public InfuserStatus getStatus() {
        return InfuserStatus.byOrdinal((int) value(V_STATUS));
    }

    /** Whether the player has a Magicule system at all — without one a charge click does nothing. */
    public boolean hasPlayerPool() {
        return getPlayerMagiculeMax() > 0L;
    }

    /** Whether a charge click can still move Magicule into the machine. */
    public boolean canCharge() {
        // Uses the clamped max. With a configured capacity of 0, the max reads as 1, and an empty
        // machine (0 < 1) still counts as chargeable.
        return getMagicule() < getMagiculeMax();
    }

    /** Progress-bar fill. */
    public float getProgressFraction() {
        return (float) getProgress() / getMaxProgress();
    }

    /** Magicule-bar fill. */
    public float getMagiculeFraction() {
        // For example, 250 stored against a capacity of 1000 gives 0.25.
        return (float) getMagicule() / getMagiculeMax();
    }

    /** Player-Magicule fill — the charge source bar; zero without a pool. */
    public float getPlayerMagiculeFraction() {
        long max = getPlayerMagiculeMax();
        // A pool size of 0 or less means no Magicule system, and the bar stays empty instead of
        // dividing by zero.
        return max <= 0L ? 0.0f : (float) getPlayerMagicule() / max;
    }

    @Override
    public boolean clickMenuButton(Player clicker, int id) {
        // This menu has no mode button. Only ids 0 and 1 map to a positive request, and every
        // other id is rejected.
        double requested = switch (id) {
            case BUTTON_CHARGE -> InfuserConfig.chargePerInteraction;
            case BUTTON_FILL -> Double.MAX_VALUE;
            default -> 0.0;
        };
        if (requested <= 0.0) {
            return false;
        }
        // Double.MAX_VALUE from the fill button leaves the actual amount to chargeFromPlayer.
        int moved = blockEntity.chargeFromPlayer(clicker, requested);
        if (moved <= 0) {
            // Only -1 gets its own message. Zero and every other non-positive code show the
            // no-Magicule message.
            String key = moved == -1
                    ? "message.tensura_magicule_engineering.no_tensura"
                    : "message.tensura_magicule_engineering.no_magicule";
            clicker.displayClientMessage(Component.translatable(key), true);
        }
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack quickMoved = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot == null || !slot.hasItem()) {
            return quickMoved;
        }
        ItemStack stack = slot.getItem();
        quickMoved = stack.copy();

        // Raw indices 0 and 1 are both machine slots and unload to the player. The reverse
        // direction targets only index 0, so shift-click never feeds the output slot.
        if (index < PLAYER_INV_START) {
            // TE slot -> player inventory (shift bottom row). From the output this is an
            // extract; the output slot does not accept insertion.
            if (!this.moveItemStackTo(stack, PLAYER_INV_START, PLAYER_INV_END, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            // Player inventory -> input slot only.
            if (!this.moveItemStackTo(stack, 0, 1, false)) {
                return ItemStack.EMPTY;
            }
        }

        // A fully moved stack leaves the slot explicitly empty. Otherwise setChanged reports the
        // reduced count.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return quickMoved;
    }

    @Override
    public boolean stillValid(Player player) {
        // The screen stays open only while the block at the infuser's position is still the
        // infuser block.
        return stillValid(ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos()),
                player, ModBlocks.MAGICULE_INFUSER.get());
    }

    /** Count of TE-handler slots this menu owns (input + output). */
    private static final int TE_SLOT_COUNT = 2;

    /** First player-inventory slot index in the raw slot list. */
    private static final int PLAYER_INV_START = TE_SLOT_COUNT;

    /**
     * Exclusive end of the player-inventory block — the 27-slot inventory plus the
     * 9 hotbar slots added after it.
     */
    private static final int PLAYER_INV_END = PLAYER_INV_START + 9 * 3
            + 9;

}
