// Stand-in for Minecraft's net.minecraft.world.level.Level (see README: stubs/).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.Nullable;

/**
 * One world: blocks (air where nothing was set), block entities with their tickers, and entities. Setting a block
 * runs the game's sequence: the old state's onRemove, the new state's onPlace, the block entity made, kept or
 * dropped, the client told, the neighbours told.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    private static final Direction[] UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
    public final boolean isClientSide;
    public final RandomSource random;
    private final RegistryAccess registryAccess;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, Ticking> tickers = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    protected Level(boolean isClientSide, RegistryAccess registryAccess, RandomSource random) {
        this.isClientSide = isClientSide;
        this.registryAccess = registryAccess;
        this.random = random;
    }

    public boolean isClientSide() { return isClientSide; }

    /**
     * Always the overworld; the game returns the key the level was created with.
     */
    public ResourceKey<Level> dimension() { return OVERWORLD; }

    public RegistryAccess registryAccess() { return registryAccess; }

    public RandomSource getRandom() { return random; }

    public long getGameTime() { return gameTime; }

    /**
     * Both limits are fixed at overworld values; the game reads them from the dimension type.
     */
    public int getMinBuildHeight() { return -64; }

    public int getMaxBuildHeight() { return 320; }

    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight(); }

    // ---- blocks ----

    @Override public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /**
     * recursionLeft and UPDATE_KNOWN_SHAPE are never read, so no neighbour shape updates run, and
     * lighting and comparator outputs are not updated, unlike the game.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        boolean moving = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        if (!isClientSide) old.onRemove(this, pos, state, moving);
        else if ((!old.is(state.getBlock()) || !state.hasBlockEntity()) && old.hasBlockEntity()) removeBlockEntity(pos);
        if (!getBlockState(pos).is(state.getBlock())) return false;
        if (!isClientSide) state.onPlace(this, pos, old, moving);
        if (state.hasBlockEntity()) {
            BlockEntity be = blockEntities.get(pos);
            if (be != null && !be.getType().isValid(state)) {
                removeBlockEntity(pos);
                be = null;
            }
            if (be == null) {
                be = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
                updateTicker(be);
            }
        }
        if (getBlockState(pos) == state) {
            if ((flags & Block.UPDATE_CLIENTS) != 0 && (!isClientSide || (flags & Block.UPDATE_INVISIBLE) == 0))
                sendBlockUpdated(pos, old, state, flags);
            if ((flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, old.getBlock());
        }
        return true;
    }

    /** Tells the client about a changed block (and its block entity's update packet); a client level has no one to tell. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction direction : UPDATE_ORDER) {
            BlockPos neighbor = pos.relative(direction);
            // Each neighbour is told at once, so any update it starts nests inside this loop; the
            // game's server level queues chained neighbour updates and runs them in turn.
            getBlockState(neighbor).handleNeighborChanged(this, neighbor, block, pos, false);
        }
    }

    // ---- block entities ----

    @Override @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        // A missing block entity stays null; the game's chunk creates one on the spot when the
        // state at pos has one.
        return be == null || be.isRemoved() ? null : be;
    }

    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) return;
        be.setLevel(this);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.setRemoved();
        updateTicker(be);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        tickers.remove(pos);
        if (be != null) be.setRemoved();
    }

    private void updateTicker(BlockEntity be) {
        BlockEntityTicker<BlockEntity> ticker = be.getBlockState().getTicker(this, typeOf(be));
        if (ticker == null) {
            tickers.remove(be.getBlockPos());
        } else {
            Ticking ticking = tickers.get(be.getBlockPos());
            if (ticking != null && ticking.be == be) ticking.ticker = ticker;
            else tickers.put(be.getBlockPos(), new Ticking(be, ticker));
        }
    }

    @SuppressWarnings("unchecked")
    private static BlockEntityType<BlockEntity> typeOf(BlockEntity be) {
        return (BlockEntityType<BlockEntity>) be.getType();
    }

    /** Runs every block entity ticker, in the order they were added, with the state now at its position. */
    protected void tickBlockEntities() {
        for (Ticking ticking : List.copyOf(tickers.values())) {
            BlockEntity be = ticking.be;
            if (be.isRemoved()) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (be.getType().isValid(state)) ticking.ticker.tick(this, be.getBlockPos(), state, be);
        }
    }

    private static final class Ticking {
        final BlockEntity be;
        BlockEntityTicker<BlockEntity> ticker;

        Ticking(BlockEntity be, BlockEntityTicker<BlockEntity> ticker) {
            this.be = be;
            this.ticker = ticker;
        }
    }

    // ---- capabilities ----

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    /** Capabilities are looked up afresh on every query here, so there is no cache to drop. */
    public void invalidateCapabilities(BlockPos pos) {
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        // Always added and true; the game's server level returns false for an entity already
        // removed or one whose UUID is already present.
        entities.add(entity);
        return true;
    }

    @Nullable
    public Entity getEntity(int id) {
        return entities.stream().filter(e -> e.getId() == id && !e.isRemoved()).findFirst().orElse(null);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.isRemoved() && clazz.isInstance(entity) && entity.getBoundingBox().intersects(area) && filter.test(clazz.cast(entity)))
                found.add(clazz.cast(entity));
        }
        return found;
    }

    // ---- effects ----

    /** Takes the blocks within the radius and sounds the blast. */
    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        // Every non-air block whose centre lies within radius becomes air, whatever its
        // resistance; the game casts rays that resistant blocks weaken, drops items, hurts
        // entities and adds particles.
        List<BlockPos> toBlow = new ArrayList<>();
        if (interaction != ExplosionInteraction.NONE) {
            int r = (int) Math.ceil(radius);
            BlockPos center = BlockPos.containing(x, y, z);
            for (BlockPos pos : BlockPos.betweenClosed(center.offset(-r, -r, -r), center.offset(r, r, r))) {
                if (Vec3.atCenterOf(pos).distanceTo(new Vec3(x, y, z)) <= radius && !getBlockState(pos).isAir()) toBlow.add(pos);
            }
            for (BlockPos pos : toBlow) setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 4.0F,
                (1.0F + (random.nextFloat() - random.nextFloat()) * 0.2F) * 0.7F);
        return new Explosion();
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public abstract void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch);

    public abstract void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed);

    public enum ExplosionInteraction {
        NONE,
        BLOCK
    }
}
