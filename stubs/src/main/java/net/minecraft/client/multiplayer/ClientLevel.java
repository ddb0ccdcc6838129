// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel (see README: stubs/).
package net.minecraft.client.multiplayer;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import standin.Game;

/** The client's copy of the world, kept in step by what the server sends. */
public class ClientLevel extends Level {
    public ClientLevel(RegistryAccess registryAccess, RandomSource random) {
        super(true, registryAccess, random);
    }

    /** A block update from the server. */
    public void setServerVerifiedBlockState(BlockPos pos, BlockState state, int flags) {
        setBlock(pos, state, flags);
    }

    /** Plumbing (the client's packet handling): a block entity's update tag, loaded into the client's block entity. */
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity be = getBlockEntity(packet.getPos());
        if (be != null && be.getType() == packet.getType() && !packet.getTag().isEmpty())
            be.loadWithComponents(packet.getTag(), registryAccess());
    }

    public void setGameTime(long time) { this.gameTime = time; }

    /** The client's ticking of its world: here, its block entities. */
    public void tickEntities() {
        tickBlockEntities();
    }

    /** A sound the client itself starts plays only for its own player's actions; the rest comes from the server. */
    @Override public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (player != null && player == Minecraft.getInstance().player) playLocalSound(x, y, z, sound, source, volume, pitch, false);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound, source, volume, pitch, RandomSource.create(random.nextLong()), x, y, z));
    }

    @Override public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        Game.particle(String.format(Locale.ROOT, "%s at (%.2f, %.2f, %.2f)", particle, x, y, z));
    }
}
