package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.api.MagiculeStore;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.registry.ModCapabilities;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A length of conduit acting as a single shared magicule buffer connected to its neighbours.
 * Conduit segments form a network: each tick the network pulls magicule from producers
 * into its own buffer and delivers to consumers, moving at most the weakest member's
 * per-tick transfer rate.
 *
 * <p>Each segment drives its own face texture from its buffer via {@link MagiculeConduitBlock#FILL}.
 * The first member to tick runs the network walk for its connected group; the other members
 * skip, and a member not reached by any walk this tick runs its own.
 * Transit loss is removed explicitly; magicule that consumers do not take goes back into the network.
 */
public class MagiculeConduitBlockEntity extends BlockEntity implements MagiculeStore {

    /** Safety bound on how many segments one network flood visits. */
    private static final int MAX_SEGMENTS = 512;

    /** Refresh the fill model every this many ticks instead of every segment every tick. */
    private static final int FILL_UPDATE_INTERVAL = 10;

    /**
     * Raw buffer shared with the network; balance() writes it directly, so it can briefly sit at a
     * segment's capacity rather than at the network average.
     */
    private double magicule = 0.0;

    /** Game time this segment last ran/joined a network, de-duplicating the shared flood. */
    private long networkTick = Long.MIN_VALUE;

    /**
     * Created once per placed conduit; the buffer starts empty and is restored from "Magicule" on
     * load.
     */
    public MagiculeConduitBlockEntity(BlockEntityType<MagiculeConduitBlockEntity> type,
                                      BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    private @Nullable MagiculeConduitBlock grade() {
        return getBlockState().getBlock() instanceof MagiculeConduitBlock g ? g : null;
    }

    /**
     * Falls back to the config rate when the block state is no longer a MagiculeConduitBlock.
     */
    private double transferRate() {
        MagiculeConduitBlock grade = grade();
        return grade == null ? InfuserConfig.conduitTransferRate : grade.transferRate();
    }

    @Override
    public double getMagicule() {
        return magicule;
    }

    @Override
    public double getCapacity() {
        MagiculeConduitBlock grade = grade();
        return grade == null ? InfuserConfig.conduitCapacity : grade.capacity();
    }

    @Override
    public boolean canReceive() {
        return true;
    }

    @Override
    public boolean canExtract() {
        return true;
    }

    @Override
    public double receive(double amount, boolean simulate) {
        // Zero or negative requests accept nothing; otherwise intake is capped by getSpace().
        if (amount <= 0) return 0;
        double accepted = Math.min(amount, getSpace());
        if (accepted <= 0) return 0;
        if (!simulate) {
            magicule += accepted;
            setChanged();
        }
        return accepted;
    }

    @Override
    public double extract(double amount, boolean simulate) {
        if (amount <= 0) return 0;
        double taken = Math.min(amount, magicule);
        if (taken <= 0) return 0;
        if (!simulate) {
            magicule -= taken;
            setChanged();
        }
        return taken;
    }

    public void serverTick(Level level, BlockPos pos, BlockState state) {
        long now = level.getGameTime();
        // Every segment reached by this tick's walk is stamped with now, so the other members
        // return here. A fresh segment holds Long.MIN_VALUE, which no game time equals, so it
        // always runs. Segments past MAX_SEGMENTS are not stamped and start their own walk.
        if (networkTick == now) {
            return; // already walked this network this tick via another member
        }
        runNetwork(level, pos, now);
    }

    /**
     * Walks the connected conduit network once and performs the tick's work for all of it:
     * 1) consumers pull magicule from the network and from producers,
     * 2) producers push into the network buffer, weakest-link limited,
     * 3) members balance to an even fill level,
     * 4) face fill models refresh at a throttled interval.
     */
    private void runNetwork(Level level, BlockPos startPos, long now) {
        List<MagiculeConduitBlockEntity> segments = new ArrayList<>();
        List<MagiculeStore> producers = new ArrayList<>();
        List<MagiculeStore> consumers = new ArrayList<>();
        walk(level, startPos, now, segments, producers, consumers);

        double rate = networkRate(segments);
        // Zero for an empty walk, for example when the start position no longer holds a conduit.
        if (rate <= 0) {
            return;
        }

        // Consumers go first, drawing on the buffer and then directly on producers. Charging
        // afterwards only banks what producers still give.
        serveConsumers(segments, producers, consumers, rate);
        chargeFromProducers(segments, producers, rate);
        balance(segments);

        // Game time is never negative, so this refreshes once every FILL_UPDATE_INTERVAL ticks per
        // network.
        if (now % FILL_UPDATE_INTERVAL == 0) {
            updateFillLevels(level, segments);
        }
    }

    /** The whole network moves at its weakest member's transfer rate. */
    private static double networkRate(List<MagiculeConduitBlockEntity> segments) {
        double rate = Double.MAX_VALUE;
        for (MagiculeConduitBlockEntity seg : segments) {
            rate = Math.min(rate, seg.transferRate());
        }
        // Without the empty check, an empty list would report Double.MAX_VALUE.
        return segments.isEmpty() ? 0 : rate;
    }

    /** Pull from the network buffer and producers into consumers, applying transit loss. */
    private static void serveConsumers(List<MagiculeConduitBlockEntity> segments,
                                       List<MagiculeStore> producers,
                                       List<MagiculeStore> consumers, double rate) {
        if (consumers.isEmpty()) return;
        double demand = 0;
        for (MagiculeStore consumer : consumers) {
            // Simulated at the full rate per consumer and summed, then capped. Example: rate 100,
            // consumers accepting 60 and 70 gives 130, capped to 100.
            demand += consumer.receive(rate, true);
            if (demand >= rate) {
                demand = rate;
                break;
            }
        }
        if (demand <= 0) return;

        double pulled = 0;
        for (MagiculeConduitBlockEntity seg : segments) {
            if (pulled >= demand) break;
            pulled += seg.extract(demand - pulled, false);
        }
        for (MagiculeStore producer : producers) {
            if (pulled >= demand) break;
            pulled += producer.extract(demand - pulled, false);
        }
        if (pulled <= 0) return;

        // Example: pulled 100, conduitLoss 0.1 gives 90 on offer. If consumers take 80,
        // undelivered is 100 - 80 - 10 = 10, which is returned. The lost 10 leaves the system.
        double afterLoss = pulled * (1.0 - InfuserConfig.conduitLoss);
        double delivered = deliver(consumers, afterLoss);
        double undelivered = pulled - delivered - pulled * InfuserConfig.conduitLoss;
        // Whatever the consumers did not take goes back into the network buffer.
        for (MagiculeConduitBlockEntity seg : segments) {
            if (undelivered <= 0) break;
            // Returned to segments in walk order. Any part that finds no room is not kept.
            undelivered -= seg.receive(undelivered, false);
        }
    }

    /** Top up the network buffer from the producers next to it, up to the rate and free room. */
    private static void chargeFromProducers(List<MagiculeConduitBlockEntity> segments,
                                            List<MagiculeStore> producers, double rate) {
        if (producers.isEmpty()) return;
        double room = 0;
        for (MagiculeConduitBlockEntity seg : segments) {
            room += seg.getSpace();
        }
        // target never exceeds the summed room, so everything extracted below fits into the
        // segments.
        double target = Math.min(rate, room);
        if (target <= 0) return;
        double got = 0;
        for (MagiculeStore producer : producers) {
            if (got >= target) break;
            got += producer.extract(target - got, false);
        }
        if (got <= 0) return;
        for (MagiculeConduitBlockEntity seg : segments) {
            if (got <= 0) break;
            got -= seg.receive(got, false);
        }
    }

    /** Even the fill level across the network, redistributing only where needed. */
    private static void balance(List<MagiculeConduitBlockEntity> segments) {
        if (segments.size() < 2) return;
        double total = 0;
        for (MagiculeConduitBlockEntity seg : segments) {
            total += seg.magicule;
        }
        // Example: capacities 100, 100 and 40 holding 210 in total give a target of 70. The third
        // is capped at 40, spilling 30, and the second pass adds all 30 to the first segment,
        // which ends at 100.
        double target = total / segments.size();

        // Two-pass so a low-capacity segment's spill-over lands on segments below target.
        double spill = 0;
        for (MagiculeConduitBlockEntity seg : segments) {
            double capped = Math.min(target, seg.getCapacity());
            spill += target - capped;
            // The tolerance skips setChanged for floating-point noise.
            if (Math.abs(seg.magicule - capped) > 1.0e-6) {
                seg.magicule = capped;
                seg.setChanged();
            }
        }
        for (MagiculeConduitBlockEntity seg : segments) {
            if (spill <= 0) break;
            double room = seg.getCapacity() - seg.magicule;
            double add = Math.min(room, spill);
            if (add <= 0) continue;
            seg.magicule += add;
            spill -= add;
            seg.setChanged();
        }
    }

    /** Hands a budget to the consumers, even split first, then redistributing leftovers. */
    private static double deliver(List<MagiculeStore> consumers, double budget) {
        double delivered = 0;
        // Never divides by zero: serveConsumers returns early when there are no consumers.
        double even = budget / consumers.size();
        for (MagiculeStore consumer : consumers) {
            delivered += consumer.receive(even, false);
        }
        double leftover = budget - delivered;
        // Leftover from consumers that took less than their even share goes to the others in list
        // order.
        for (MagiculeStore consumer : consumers) {
            if (leftover <= 0) break;
            double got = consumer.receive(leftover, false);
            leftover -= got;
            delivered += got;
        }
        return delivered;
    }

    /** Refreshes every segment's visible fill level, touching the world only for changes. */
    private static void updateFillLevels(Level level, List<MagiculeConduitBlockEntity> segments) {
        for (MagiculeConduitBlockEntity seg : segments) {
            BlockState segState = seg.getBlockState();
            if (!segState.hasProperty(MagiculeConduitBlock.FILL)) continue;
            int fill = MagiculeConduitBlock.fillLevel(seg.magicule, seg.getCapacity());
            if (segState.getValue(MagiculeConduitBlock.FILL) != fill) {
                // UPDATE_CLIENTS only resends the state to clients; it does not notify neighbours.
                level.setBlock(seg.getBlockPos(), segState.setValue(MagiculeConduitBlock.FILL, fill), Block.UPDATE_CLIENTS);
            }
        }
    }

    /** A snapshot of the whole connected network. */
    public record NetworkStats(int segments, double stored, double capacity,
                               int producers, int consumers) {
    }

    /** Survey this conduit's connected network without marking it as ticked. */
    public NetworkStats surveyNetwork() {
        if (level == null) return new NetworkStats(0, 0, 0, 0, 0);
        List<MagiculeConduitBlockEntity> segments = new ArrayList<>();
        List<MagiculeStore> producers = new ArrayList<>();
        List<MagiculeStore> consumers = new ArrayList<>();
        // Long.MIN_VALUE tells walk not to stamp, so a survey never makes a member skip its tick.
        walk(level, getBlockPos(), Long.MIN_VALUE, segments, producers, consumers);
        double stored = 0;
        double capacity = 0;
        for (MagiculeConduitBlockEntity seg : segments) {
            stored += seg.magicule;
            capacity += seg.getCapacity();
        }
        return new NetworkStats(segments.size(), stored, capacity, producers.size(), consumers.size());
    }

    /**
     * Flood-fills this conduit's network: member segments, adjacent non-conduit machines split
     * into producers and consumers, and (when {@code tickStamp} is not {@link Long#MIN_VALUE})
     * tick de-duplication so only one segment per network runs the tick.
     */
    private void walk(Level level, BlockPos startPos, long tickStamp,
                      List<MagiculeConduitBlockEntity> segments,
                      List<MagiculeStore> producers, List<MagiculeStore> consumers) {
        Set<BlockPos> seenConduits = new HashSet<>();
        Set<BlockPos> seenMachines = new HashSet<>();
        Deque<BlockPos> frontier = new ArrayDeque<>();
        seenConduits.add(startPos);
        frontier.add(startPos);

        // Breadth-first walk. A queued position that no longer holds a conduit is skipped when
        // polled.
        while (!frontier.isEmpty() && segments.size() < MAX_SEGMENTS) {
            BlockPos cur = frontier.poll();
            if (!(level.getBlockEntity(cur) instanceof MagiculeConduitBlockEntity seg)) {
                continue;
            }
            segments.add(seg);
            if (tickStamp != Long.MIN_VALUE) {
                seg.networkTick = tickStamp;
            }
            for (Direction dir : Direction.values()) {
                BlockPos next = cur.relative(dir);
                if (level.getBlockEntity(next) instanceof MagiculeConduitBlockEntity) {
                    if (seenConduits.add(next)) {
                        frontier.add(next);
                    }
                } else if (seenMachines.add(next)) {
                    MagiculeStore machine = level.getCapability(
                            ModCapabilities.MAGICULE, next, dir.getOpposite());
                    if (machine != null) {
                        // one that can do both only supplies, or it would feed itself at a loss
                        if (machine.canExtract()) producers.add(machine);
                        else if (machine.canReceive()) consumers.add(machine);
                    }
                }
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putDouble("Magicule", magicule);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as 0, leaving the buffer empty.
        magicule = tag.getDouble("Magicule");
    }
}
