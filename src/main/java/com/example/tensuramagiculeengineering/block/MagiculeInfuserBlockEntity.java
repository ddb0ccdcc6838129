/*
 * Block entity for an infuser machine. It keeps a magicule buffer, an item handler with input and
 * output slots, and the progress of the current recipe. Conduits move magicule in and out through
 * the MagiculeStore methods, which config flags switch on or off. Players can also fill the buffer
 * from their own pool through the Tensura compat layer. On the server, each tick finds a recipe
 * for the input, works out a status, advances progress while running and crafts when progress
 * reaches the recipe time. The LIT block state follows the running status, and the client tick
 * plays the machine sound from it.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.api.MagiculeStore;
import com.example.tensuramagiculeengineering.client.MachineSounds;
import com.example.tensuramagiculeengineering.compat.TensuraMagicule;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.menu.MagiculeInfuserMenu;
import com.example.tensuramagiculeengineering.recipe.InfusionRecipe;
import com.example.tensuramagiculeengineering.recipe.InfusionRecipeManager;
import com.example.tensuramagiculeengineering.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Holds the buffer, both inventories, and the recipe process loop. */
public class MagiculeInfuserBlockEntity extends BlockEntity implements MenuProvider, MagiculeStore {

    /**
     * The handler is given setChanged as its callback, so the item changes it reports mark this
     * entity for saving.
     */
    private final InfuserItemHandler items = new InfuserItemHandler(this::setChanged);
    /** Wrapper around the items for automation access. */
    private final InfuserAutomationHandler automationItems = new InfuserAutomationHandler(items);
    /**
     * Buffer level. Conduit receive and player charging cap it at bufferCapacity, but loading does
     * not clamp it.
     */
    private double magicule = 0;
    private int progress = 0;
    /**
     * Kept at 1 or more while idle and on load, so it can safely divide progress.
     */
    private int maxProgress = 1;
    /**
     * Not saved: serverTick works it out again from the slots and buffer on each tick.
     */
    private InfuserStatus status = InfuserStatus.IDLE;

    public MagiculeInfuserBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MAGICULE_INFUSER.get(), pos, state);
    }

    public InfuserItemHandler getItems() { return items; }
    public InfuserAutomationHandler getAutomationItems() { return automationItems; }
    public InfuserStatus getStatus() { return status; }

    // ---- MagiculeStore ----

    @Override
    public double getMagicule() { return magicule; }

    @Override
    public double getCapacity() { return InfuserConfig.bufferCapacity; }

    @Override
    public boolean canReceive() { return InfuserConfig.conduitsFeedInfusers; }

    @Override
    public boolean canExtract() { return InfuserConfig.conduitsDrainInfusers; }

    @Override
    public double receive(double amount, boolean simulate) {
        // Takes at most the free space. For example, with 900 of 1000 stored, a request for 250
        // returns 100 and adds 100 unless it is a simulation.
        if (!canReceive() || amount <= 0) return 0;
        double canTake = Math.min(amount, getSpace());
        if (canTake <= 0) return 0;
        if (!simulate) { magicule += canTake; setChanged(); }
        return canTake;
    }

    @Override
    public double extract(double amount, boolean simulate) {
        // Gives at most what is stored. For example, with 40 stored, a request for 100 returns 40.
        if (!canExtract() || amount <= 0) return 0;
        double canGive = Math.min(amount, magicule);
        if (canGive <= 0) return 0;
        if (!simulate) { magicule -= canGive; setChanged(); }
        return canGive;
    }

    public int getProgress() { return progress; }
    public int getMaxProgress() { return maxProgress; }

    // ---- ticking ----

    public void clientTick(Level level, BlockPos pos, BlockState state) {
        if (!state.getValue(MagiculeInfuserBlock.LIT)) return;
        MachineSounds.machine(pos, 1.5f);
    }

    public void serverTick(Level level, BlockPos pos, BlockState state) {
        ItemStack input = items.getStackInSlot(InfuserItemHandler.INPUT);
        InfusionRecipe recipe = InfusionRecipeManager.find(input);
        InfuserStatus next = evaluate(input, recipe);

        // maxProgress is set again from the recipe on every running tick. For a time of 100,
        // progress counts from 1 to 100, crafts on that tick, and starts again at 0.
        if (next == InfuserStatus.RUNNING) {
            maxProgress = recipe.time();
            progress++;
            if (progress >= maxProgress) {
                craft(recipe);
                progress = 0;
            }
            setChanged();
        } else if (progress != 0 || maxProgress != 1) {
            progress = 0;
            maxProgress = 1;
            setChanged();
        }

        if (next != status) {
            status = next;
            setChanged();
        }

        boolean lit = next == InfuserStatus.RUNNING;
        // The hasProperty check keeps a state without LIT from throwing. UPDATE_ALL sends the
        // change to clients, whose clientTick reads LIT to play the sound.
        if (state.hasProperty(MagiculeInfuserBlock.LIT) && state.getValue(MagiculeInfuserBlock.LIT) != lit) {
            level.setBlock(pos, state.setValue(MagiculeInfuserBlock.LIT, lit), Block.UPDATE_ALL);
        }
    }

    /**
     * The order of the checks sets which problem is shown. If no recipe matches but findForItem
     * finds one for the item, the stack is too small, so the status is NEED_MORE_INPUT. A blocked
     * output wins over a lack of magicule.
     */
    private InfuserStatus evaluate(ItemStack input, InfusionRecipe recipe) {
        if (input.isEmpty()) return InfuserStatus.IDLE;
        if (recipe == null) {
            return InfusionRecipeManager.findForItem(input) != null
                    ? InfuserStatus.NEED_MORE_INPUT : InfuserStatus.NO_RECIPE;
        }
        if (!canOutput(recipe)) return InfuserStatus.OUTPUT_BLOCKED;
        if (magicule < recipe.magicule()) return InfuserStatus.NOT_ENOUGH_MAGICULE;
        return InfuserStatus.RUNNING;
    }

    /**
     * Simulates inserting into the output slot. A result that can't be built counts as blocked.
     */
    private boolean canOutput(InfusionRecipe recipe) {
        ItemStack result = makeOutput(recipe);
        if (result.isEmpty()) return false;
        ItemStack leftover = items.insertItem(InfuserItemHandler.OUTPUT, result, true);
        return leftover.isEmpty();
    }

    /**
     * Relies on evaluate having checked magicule and output room on this same tick, so the buffer
     * is not pushed below zero here.
     */
    private void craft(InfusionRecipe recipe) {
        magicule -= recipe.magicule();
        items.getStackInSlot(InfuserItemHandler.INPUT).shrink(recipe.inputCount());
        items.insertItem(InfuserItemHandler.OUTPUT, makeOutput(recipe), false);
    }

    private ItemStack makeOutput(InfusionRecipe recipe) {
        // tryParse returns null for a malformed id, and an unregistered id also gives an empty
        // stack.
        ResourceLocation rl = ResourceLocation.tryParse(recipe.outputItem());
        if (rl == null || !BuiltInRegistries.ITEM.containsKey(rl)) return ItemStack.EMPTY;
        Item item = BuiltInRegistries.ITEM.get(rl);
        return new ItemStack(item, recipe.outputCount());
    }

    // ---- Tensura charging ----

    /**
     * Charges the buffer from the player's personal magicule pool. Returns the
     * amount moved, 0 if nothing was moved, or -1 if Tensura isn't available.
     */
    public int chargeFromPlayer(Player player) {
        // Uses the configured amount for one interaction.
        return chargeFromPlayer(player, InfuserConfig.chargePerInteraction);
    }

    public int chargeFromPlayer(Player player, double requested) {
        double space = InfuserConfig.bufferCapacity - magicule;
        // Less than half a unit of room counts as full, because the result is rounded to an int.
        // For example, 0.3 of space returns 0.
        if (space <= 0.5) return 0;
        double want = Math.min(requested, space);

        // Creative players fill the buffer for free when the config allows it, without touching
        // Tensura.
        if (player.getAbilities().instabuild && InfuserConfig.creativeFreeCharge) {
            magicule = Math.min(InfuserConfig.bufferCapacity, magicule + want);
            setChanged();
            return (int) Math.round(want);
        }

        // -1 lets callers tell "Tensura missing" apart from "nothing moved".
        if (!TensuraMagicule.isAvailable()) return -1;
        double current = TensuraMagicule.getCurrentMagicule(player);
        // Limited by both the free space and the player's pool. For example, a request of 250 with
        // 100 of space and a pool of 60 moves 60.
        double moved = Math.min(want, current);
        if (moved <= 0.5) return 0;
        // The buffer only grows if consume reports success.
        if (TensuraMagicule.consume(player, moved)) {
            magicule = Math.min(InfuserConfig.bufferCapacity, magicule + moved);
            setChanged();
            return (int) Math.round(moved);
        }
        return 0;
    }

    // ---- persistence ----

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Items", items.serializeNBT(registries));
        tag.putDouble("Magicule", magicule);
        tag.putInt("Progress", progress);
        tag.putInt("MaxProgress", maxProgress);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        magicule = tag.getDouble("Magicule");
        progress = tag.getInt("Progress");
        // A missing tag reads as 0, so the value is raised to 1 to keep the divisor rule. A
        // missing Magicule or Progress also reads as 0.
        maxProgress = Math.max(1, tag.getInt("MaxProgress"));
    }

    /** Spill stored items into the world. */
    public void dropContents(Level level, BlockPos pos) {
        // Drops a copy of every slot at the block's position. The slots themselves are not cleared
        // here.
        for (int i = 0; i < items.getSlots(); i++) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), items.getStackInSlot(i));
        }
    }

    // ---- menu ----

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.tensura_magicule_engineering.magicule_infuser");
    }

    @Override
    @Nullable
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new MagiculeInfuserMenu(id, inv, this);
    }
}
