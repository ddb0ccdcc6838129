// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel (see README: stubs/).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.jetbrains.annotations.Nullable;

import standin.Game;

/** The server's world. What changes on it is sent on to the client's level, as the game's packets would carry it. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(RegistryAccess registryAccess, RandomSource random) {
        super(false, registryAccess, random);
    }

    @Override public ServerLevel getLevel() { return this; }

    public Iterable<Entity> getAllEntities() { return List.copyOf(entities); }

    public void addNewPlayer(ServerPlayer player) {
        players.add(player);
        addFreshEntity(player);
    }

    /** One server tick: the clock, the block entity tickers, then every entity (each followed by EntityTickEvent.Post). */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        tickBlockEntities();
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved()) continue;
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
            entity.hurtMarked = false;
        }
        entities.removeIf(Entity::isRemoved);
    }

    /** The block update packet: the state, then the block entity's update packet if it has one. */
    @Override public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        ClientLevel client = Minecraft.getInstance().level;
        if (client == null) return;
        client.setServerVerifiedBlockState(pos, getBlockState(pos), Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE);
        BlockEntity be = getBlockEntity(pos);
        if (be != null && be.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) client.handleBlockEntityData(packet);
    }

    /** Heard by every player but the one given (whose client played it itself). */
    @Override public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Game.sound(String.format(Locale.ROOT,
                "%s %s at (%.2f, %.2f, %.2f) volume %.2f pitch %.2f", sound, source.getName(), x, y, z, volume, pitch));
        ClientLevel client = Minecraft.getInstance().level;
        if (client != null && (except == null || !players.contains(except))) client.playLocalSound(x, y, z, sound, source, volume, pitch, false);
    }

    /** The server does not draw particles; it sends them with sendParticles. */
    @Override public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        Game.particle(String.format(Locale.ROOT,
                "%s x%d at (%.2f, %.2f, %.2f)", type, count, x, y, z));
        return players.size();
    }

    @Override public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion explosion = super.explode(source, x, y, z, radius, interaction);
        sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y, z, 1, 0, 0, 0, 0);
        return explosion;
    }
}
