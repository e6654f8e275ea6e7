// Stand-in for Minecraft's client level: the blocks the client sees, its random, game time and the particles it
// receives. Each particle is built through the provider registered for its type (vanilla types have none) and
// described to particleSink as one line.
package net.minecraft.client.multiplayer;

import games.enchanted.blockplaceparticles.particle_spawning.SpawnParticles;
import games.enchanted.blockplaceparticles.particle_spawning.override.BlockParticleOverride;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel {
    public final RandomSource random;
    public Consumer<String> particleSink = line -> { };
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private long gameTime;

    public ClientLevel(long seed) {
        this.random = RandomSource.create(seed);
    }

    public void registerProvider(ParticleType<?> type, ParticleProvider<?> provider) {
        providers.put(type, provider);
    }

    public long getGameTime() {
        return gameTime;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * Every particle is recorded here; Minecraft's addParticle may drop one by distance or by the
     * particle setting.
     */
    public void addParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        receive(options, false, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    public void addAlwaysVisibleParticle(ParticleOptions options, boolean force, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        receive(options, force, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    @SuppressWarnings("unchecked")
    private void receive(ParticleOptions options, boolean alwaysVisible, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        StringBuilder line = new StringBuilder(options.getType().toString());
        if (options instanceof BlockParticleOption block) {
            line.append(' ').append(block.getState().getBlock().id);
        }
        // Cut, not rounded, to two places, so a particle never prints in the next block.
        line.append(String.format(" at %.2f %.2f %.2f", Math.floor(x * 100) / 100, Math.floor(y * 100) / 100, Math.floor(z * 100) / 100));
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.getType());
        Particle particle = provider == null ? null : provider.createParticle(options, this, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) {
            line.append(' ').append(particle);
        }
        if (alwaysVisible) {
            line.append(" always-visible");
        }
        particleSink.accept(line.toString());
    }

    /** Tells the renderer a block changed; it redraws nothing here. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** A block update from the server. */
    public void setServerVerifiedBlockState(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        blocks.put(pos.immutable(), state);
        sendBlockUpdated(pos, old, state, flags);
    }

    /** The destroy effect of a broken block, spawned by Particle Interactions with the block's override. */
    public void addDestroyBlockEffect(BlockPos pos, BlockState state) {
        SpawnParticles.spawnBlockBreakParticle(this, state, pos, BlockParticleOverride.getOverrideForBlockState(state, 2));
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
    }
}
