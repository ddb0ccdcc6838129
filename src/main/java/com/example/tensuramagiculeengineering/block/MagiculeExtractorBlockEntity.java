/*
 * Turns items into buffered magicule and hands that buffer out. Each server tick reads the input
 * slot, finds its extraction entry and picks a status; while running it counts progress and, on
 * completion, adds the entry's yield to the buffer and consumes the input. Every tick it then
 * offers the buffer to adjacent capability holders, and neighbours may also pull it through
 * extract, so both paths share one buffer. It never accepts magicule from outside, and the LIT
 * block state follows whether the status is RUNNING, which the client tick uses for its hum.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.api.MagiculeStore;
import com.example.tensuramagiculeengineering.client.MachineSounds;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.menu.MagiculeExtractorMenu;
import com.example.tensuramagiculeengineering.recipe.ExtractionEntry;
import com.example.tensuramagiculeengineering.recipe.ExtractionRegistry;
import com.example.tensuramagiculeengineering.recipe.InfusionRecipeManager;
import com.example.tensuramagiculeengineering.registry.ModCapabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Extracts magicule from items on tick, then pushes magicule into adjacent magicule-capable machines.
 * Slot 0 = input. Runs whether or not a player has the GUI open.
 */
public class MagiculeExtractorBlockEntity extends BlockEntity implements MenuProvider, MagiculeStore {

    /**
     * The handler is given setChanged as a callback, and the automation handler wraps the same
     * handler, so both views share the same slots.
     */
    private final ExtractorItemHandler items = new ExtractorItemHandler(this::setChanged);
    private final ExtractorAutomationHandler automationItems = new ExtractorAutomationHandler(items);

    /**
     * The buffer is filled by completed extractions and drained by pushToNeighbours and external
     * extract calls; it is saved as a double.
     */
    private double magicule = 0;
    private int progress = 0;
    /**
     * 1 is the idle value that serverTick restores whenever the status is not RUNNING, and
     * loadAdditional never lets it drop below 1.
     */
    private int maxProgress = 1;
    private InfuserStatus status = InfuserStatus.IDLE;

    public MagiculeExtractorBlockEntity(BlockEntityType<MagiculeExtractorBlockEntity> type,
                                        BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    private @Nullable MagiculeExtractorBlock grade() {
        return getBlockState().getBlock() instanceof MagiculeExtractorBlock g ? g : null;
    }

    private double outputRate() {
        MagiculeExtractorBlock grade = grade();
        return grade == null ? InfuserConfig.extractorOutputRate : grade.outputRate();
    }

    public ExtractorItemHandler getItems() {
        return items;
    }

    public ExtractorAutomationHandler getAutomationItems() {
        return automationItems;
    }

    public InfuserStatus getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    @Override
    public double getMagicule() {
        return magicule;
    }

    @Override
    public double getCapacity() {
        MagiculeExtractorBlock grade = grade();
        return grade == null ? InfuserConfig.extractorCapacity : grade.capacity();
    }

    @Override
    public boolean canReceive() {
        return false;
    }

    @Override
    public boolean canExtract() {
        return true;
    }

    @Override
    public double receive(double amount, boolean simulate) {
        return 0;
    }

    @Override
    public double extract(double amount, boolean simulate) {
        if (amount <= 0) return 0;
        // The output rate caps each call, not each tick, so a store holding 300 with rate 50 gives
        // at most 50 per call even if 300 is asked.
        double ready = Math.min(magicule, outputRate());
        double taken = Math.min(amount, ready);
        if (taken <= 0) return 0;
        if (!simulate) {
            magicule -= taken;
            setChanged();
        }
        return taken;
    }

    /** Client-only: steady ambient hum while lit. */
    public void clientTick(Level level, BlockPos pos, BlockState state) {
        if (state.getValue(MagiculeExtractorBlock.LIT)) {
            MachineSounds.machine(pos, 1.05f);
        }
    }

    public void serverTick(Level level, BlockPos pos, BlockState state) {
        ItemStack input = items.getStackInSlot(ExtractorItemHandler.INPUT);
        // An unextractable stack skips the registry lookup, so evaluate sees a null entry and
        // chooses between IDLE, INFUSED_ONLY_IN_REACTOR, NEED_MORE_INPUT and NO_RECIPE.
        ExtractionEntry entry = ExtractorItemHandler.isExtractable(input)
                ? ExtractionRegistry.find(input) : null;

        InfuserStatus newStatus = evaluate(input, entry);

        if (newStatus == InfuserStatus.RUNNING) {
            // Read from the entry on every running tick; with an effective time of 40 the yield
            // lands on the 40th consecutive running tick.
            maxProgress = entry.effectiveTime();
            progress++;
            if (progress >= maxProgress) {
                // The cap only bites when the buffer was empty, because evaluate otherwise waits:
                // with capacity 500, an empty buffer and a yield of 800, the buffer becomes 500
                // and the other 300 is dropped.
                magicule = Math.min(getCapacity(), magicule + entry.effectiveMagicule());
                input.shrink(entry.inputCount());
                progress = 0;
            }
            setChanged();
        } else if (progress != 0 || maxProgress != 1) {
            progress = 0;
            maxProgress = 1;
            setChanged();
        }

        // Runs whatever the status, so the buffer keeps draining while idle or blocked.
        pushToNeighbours(level, pos);

        if (newStatus != status) {
            status = newStatus;
            setChanged();
        }
        boolean lit = (newStatus == InfuserStatus.RUNNING);
        // The state is only rewritten when LIT actually differs, and blocks without the property
        // are left alone.
        if (state.hasProperty(MagiculeExtractorBlock.LIT) && state.getValue(MagiculeExtractorBlock.LIT) != lit) {
            level.setBlock(pos, state.setValue(MagiculeExtractorBlock.LIT, lit), Block.UPDATE_ALL);
        }
    }

    private InfuserStatus evaluate(ItemStack input, @Nullable ExtractionEntry entry) {
        if (input.isEmpty()) return InfuserStatus.IDLE;
        if (entry == null) {
            // Infused items are only handled by the reactor; an item known to the extraction
            // registry that did not match here needs more input; anything else has no recipe.
            if (InfusionRecipeManager.isInfused(input)) {
                // Checked before the partial lookup, so an infused item reports the reactor status
                // even if the registry also knows its item.
                return InfuserStatus.INFUSED_ONLY_IN_REACTOR;
            }
            ExtractionEntry partial = ExtractionRegistry.findForItem(input);
            return partial != null ? InfuserStatus.NEED_MORE_INPUT : InfuserStatus.NO_RECIPE;
        }
        // wait while the next yield would not fit, unless the buffer is empty
        if (magicule >= getCapacity() || magicule > 0 && magicule + entry.effectiveMagicule() > getCapacity()) {
            // Reached when the buffer is at capacity, or is non-empty and the next yield would
            // overflow it; with capacity 1000, buffer 900 and yield 200, this waits until pushing
            // brings it to 800.
            return InfuserStatus.BUFFER_FULL;
        }
        return InfuserStatus.RUNNING;
    }

    /** Push buffered magicule into any adjacent magicule-capable block (machines, conduits). */
    private void pushToNeighbours(Level level, BlockPos pos) {
        if (magicule <= 0) return;
        // One budget is shared by all six faces in Direction.values() order, so earlier faces get
        // priority: with rate 50 and 120 stored, if the first accepts 30 and the second 20, the
        // rest get nothing this tick.
        double budget = outputRate();
        for (Direction dir : Direction.values()) {
            if (budget <= 0 || magicule <= 0) return;
            BlockPos target = pos.relative(dir);
            MagiculeStore store = level.getCapability(ModCapabilities.MAGICULE, target, dir.getOpposite());
            // Stores that cannot receive are skipped without spending budget.
            if (store == null || !store.canReceive()) continue;
            double offer = Math.min(budget, magicule);
            double accepted = store.receive(offer, false);
            if (accepted > 0) {
                magicule -= accepted;
                budget -= accepted;
                setChanged();
            }
        }
    }

    public void dropContents(Level level, BlockPos pos) {
        for (int i = 0; i < items.getSlots(); i++) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), items.getStackInSlot(i));
        }
    }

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
        // A missing or zero key would otherwise leave maxProgress at 0.
        maxProgress = Math.max(1, tag.getInt("MaxProgress"));
    }

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new MagiculeExtractorMenu(id, inv, this);
    }
}
