package dev.zaltavik.particleinteractionsleafcompat.mixin;

import dev.zaltavik.particleinteractionsleafcompat.BulkLeafParticleLimiter;
import dev.zaltavik.particleinteractionsleafcompat.BurntGrassParticleLimiter;
import dev.zaltavik.particleinteractionsleafcompat.FrostedLeafSnowParticles;
import dev.zaltavik.particleinteractionsleafcompat.InteractionDensity;
import dev.zaltavik.particleinteractionsleafcompat.SpecialBreakParticles;

import games.enchanted.blockplaceparticles.particle_spawning.override.BlockParticleOverride;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Targets the spawning class by name with remapping off; the descriptor strings below must match
 * its signatures exactly.
 */
@Mixin(targets = "games.enchanted.blockplaceparticles.particle_spawning.SpawnParticles", remap = false)
public abstract class ParticleInteractionsSpawnParticlesMixin {
    private static final String BREAK_METHOD = "spawnBlockBreakParticle(Lnet/minecraft/client/multiplayer/ClientLevel;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/BlockPos;Lgames/enchanted/blockplaceparticles/particle_spawning/override/BlockParticleOverride;)V";
    private static final String PLACE_METHOD = "spawnBlockPlaceParticle(Lnet/minecraft/client/multiplayer/ClientLevel;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)V";

    /**
     * Begin and end hooks bracket the break so the limiter and density state set here apply only
     * to this call's particles.
     */
    @Inject(method = BREAK_METHOD, at = @At("HEAD"), remap = false, cancellable = true)
    private static void particleInteractionsLeafCompat$beginLeafBreak(ClientLevel level, BlockState state, BlockPos pos, BlockParticleOverride override, CallbackInfo ci) {
        // A handled snow break cancels the whole method, so the begin calls below and the end hook
        // on return are both skipped and no state is left open.
        if (SpecialBreakParticles.handleSnowBreak(level, state, pos, override)) { ci.cancel(); return; }
        SpecialBreakParticles.onBreak(level, state, pos, override);
        BulkLeafParticleLimiter.begin(level, state);
        InteractionDensity.begin(state);
    }

    /**
     * The base multiplier is reduced by the bulk leaf limiter first, then by the density
     * adjustment.
     */
    @Redirect(method = BREAK_METHOD, at = @At(value = "INVOKE", target = "Lgames/enchanted/blockplaceparticles/particle_spawning/override/BlockParticleOverride;getParticleMultiplierForOverride(Lgames/enchanted/blockplaceparticles/particle_spawning/override/BlockParticleOverride;Z)I"), remap = false)
    private static int particleInteractionsLeafCompat$adjustBreakDensity(BlockParticleOverride override, boolean unusualMineEffects) {
        return InteractionDensity.adjustBreak(BulkLeafParticleLimiter.adjustBreakMultiplier(BlockParticleOverride.getParticleMultiplierForOverride(override, unusualMineEffects)));
    }

    /**
     * Targets the lambda that spawns each break particle; require = 1 makes loading fail if that
     * call site cannot be found.
     */
    @Redirect(method = "lambda$spawnBlockBreakParticle$1", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/multiplayer/ClientLevel;addParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V"), require = 1, remap = false)
    private static void particleInteractionsLeafCompat$forceExactLeafBreakCallsiteVisible(ClientLevel level, ParticleOptions options, double x, double y, double z, double vx, double vy, double vz) {
        // Suppressed particles are dropped before any visibility choice is made.
        if (BurntGrassParticleLimiter.shouldSuppress(options)) return;
        // The forced path uses the always-visible call so that leaf particles can show even where
        // the normal call would drop them.
        if (BulkLeafParticleLimiter.shouldForceLeafVisibility()) level.addAlwaysVisibleParticle(options, true, x, y, z, vx, vy, vz);
        else level.addParticle(options, x, y, z, vx, vy, vz);
    }

    /**
     * Frosted snow particles are spawned before the density state is closed, and the density state
     * is closed before the limiter.
     */
    @Inject(method = BREAK_METHOD, at = @At("RETURN"), remap = false)
    private static void particleInteractionsLeafCompat$endLeafBreak(ClientLevel level, BlockState state, BlockPos pos, BlockParticleOverride override, CallbackInfo ci) {
        FrostedLeafSnowParticles.spawn(level, state, pos);
        InteractionDensity.end();
        BulkLeafParticleLimiter.end();
    }

    /**
     * Placement uses only the density tracker, not the bulk leaf limiter.
     */
    @Inject(method = PLACE_METHOD, at = @At("HEAD"), remap = false)
    private static void particleInteractionsLeafCompat$beginPlace(ClientLevel level, BlockPos pos, BlockState state, CallbackInfo ci) {
        InteractionDensity.begin(state);
    }

    /**
     * Placement uses the plain adjust rather than the break-specific adjustBreak.
     */
    @Redirect(method = PLACE_METHOD, at = @At(value = "INVOKE", target = "Lgames/enchanted/blockplaceparticles/particle_spawning/override/BlockParticleOverride;getParticleMultiplierForOverride(Lgames/enchanted/blockplaceparticles/particle_spawning/override/BlockParticleOverride;Z)I"), remap = false)
    private static int particleInteractionsLeafCompat$adjustPlaceDensity(BlockParticleOverride override, boolean unusualMineEffects) {
        return InteractionDensity.adjust(BlockParticleOverride.getParticleMultiplierForOverride(override, unusualMineEffects));
    }

    @Inject(method = PLACE_METHOD, at = @At("RETURN"), remap = false)
    private static void particleInteractionsLeafCompat$endPlace(ClientLevel level, BlockPos pos, BlockState state, CallbackInfo ci) {
        InteractionDensity.end();
    }

}
