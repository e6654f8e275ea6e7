/*
 * Wraps the host's break and place particle spawning. A HEAD hook opens per-call state in the
 * limiter and density helpers. Redirects inside the method then scale the particle multiplier and
 * route each particle, and a RETURN hook closes the state again. The begin and end calls must stay
 * paired around each spawn, because the redirects read whatever state begin left behind.
 */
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

@Mixin(targets = "games.enchanted.blockplaceparticles.particle_spawning.SpawnParticles", remap = false)
public abstract class ParticleInteractionsSpawnParticlesMixin {
    /**
     * Full descriptors pin the hooks to exactly these overloads, and every break hook shares this
     * one target.
     */
    private static final String BREAK_METHOD = "spawnBlockBreakParticle(Lnet/minecraft/client/multiplayer/ClientLevel;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/BlockPos;Lgames/enchanted/blockplaceparticles/particle_spawning/override/BlockParticleOverride;)V";
    private static final String PLACE_METHOD = "spawnBlockPlaceParticle(Lnet/minecraft/client/multiplayer/ClientLevel;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)V";

    @Inject(
        method = BREAK_METHOD,
        at = @At("HEAD"),
        remap = false,
        cancellable = true
    )
    private static void particleInteractionsLeafCompat$beginLeafBreak(
        ClientLevel level,
        BlockState state,
        BlockPos pos,
        BlockParticleOverride override,
        CallbackInfo callbackInfo
    ) {
        // A handled snow break cancels the spawn at HEAD before any begin call runs. The RETURN
        // hook is then skipped, so begin and end stay balanced.
        if (SpecialBreakParticles.handleSnowBreak(level, state, pos, override)) { callbackInfo.cancel(); return; }
        SpecialBreakParticles.onBreak(level, state, pos, override);
        // The bulk limiter begins before density, and the end hook closes them in reverse order.
        BulkLeafParticleLimiter.begin(level, state);
        InteractionDensity.begin(state);
    }

    @Redirect(
        method = BREAK_METHOD,
        at = @At(
            value = "INVOKE",
            target = "Lgames/enchanted/blockplaceparticles/particle_spawning/override/BlockParticleOverride;getParticleMultiplierForOverride(Lgames/enchanted/blockplaceparticles/particle_spawning/override/BlockParticleOverride;Z)I"
        ),
        remap = false
    )
    private static int particleInteractionsLeafCompat$adjustBreakDensity(
        BlockParticleOverride override,
        boolean small
    ) {
        // This calls the original static to get the base value. It then applies the bulk leaf
        // limiter first and the break density adjustment second.
        int baseMultiplier = BlockParticleOverride.getParticleMultiplierForOverride(override, small);

        return InteractionDensity.adjustBreak(BulkLeafParticleLimiter.adjustBreakMultiplier(baseMultiplier));
    }

    /**
     * This targets the lambda inside the break method that adds each particle. require = 1 makes a
     * missing call site an error instead of a silent skip.
     */
    @Redirect(
        method = "lambda$spawnBlockBreakParticle$1",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/multiplayer/ClientLevel;addParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V"
        ),
        require = 1,
        remap = false
    )
    private static void particleInteractionsLeafCompat$forceExactLeafBreakCallsiteVisible(
        ClientLevel level,
        ParticleOptions particle,
        double x,
        double y,
        double z,
        double xSpeed,
        double ySpeed,
        double zSpeed
    ) {
        // A particle that the burnt-grass limiter rejects is dropped before either add call.
        if (BurntGrassParticleLimiter.shouldSuppress(particle)) return;
        // Break particles may be spawned as always visible while the limiter asks for it.
        if (BulkLeafParticleLimiter.shouldForceLeafVisibility()) {
            level.addAlwaysVisibleParticle(particle, true, x, y, z, xSpeed, ySpeed, zSpeed);
        } else {
            level.addParticle(particle, x, y, z, xSpeed, ySpeed, zSpeed);
        }
    }

    @Inject(
        method = BREAK_METHOD,
        at = @At("RETURN"),
        remap = false
    )
    private static void particleInteractionsLeafCompat$endLeafBreak(
        ClientLevel level,
        BlockState state,
        BlockPos pos,
        BlockParticleOverride override,
        CallbackInfo callbackInfo
    ) {
        // Frosted snow particles are added after the host's break particles. The density and
        // limiter state is then closed in reverse order of the begins.
        FrostedLeafSnowParticles.spawn(level, state, pos);
        InteractionDensity.end();
        BulkLeafParticleLimiter.end();
    }

    @Inject(
        method = PLACE_METHOD,
        at = @At("HEAD"),
        remap = false
    )
    private static void particleInteractionsLeafCompat$beginPlace(
        ClientLevel level,
        BlockPos pos,
        BlockState state,
        CallbackInfo callbackInfo
    ) {
        // Placement opens only density state, not the bulk leaf limiter.
        InteractionDensity.begin(state);
    }

    @Redirect(
        method = PLACE_METHOD,
        at = @At(
            value = "INVOKE",
            target = "Lgames/enchanted/blockplaceparticles/particle_spawning/override/BlockParticleOverride;getParticleMultiplierForOverride(Lgames/enchanted/blockplaceparticles/particle_spawning/override/BlockParticleOverride;Z)I"
        ),
        remap = false
    )
    private static int particleInteractionsLeafCompat$adjustPlaceDensity(
        BlockParticleOverride override,
        boolean small
    ) {
        // Placement uses adjust rather than adjustBreak, and the bulk limiter never touches it.
        return InteractionDensity.adjust(
            BlockParticleOverride.getParticleMultiplierForOverride(override, small)
        );
    }

    @Inject(
        method = PLACE_METHOD,
        at = @At("RETURN"),
        remap = false
    )
    private static void particleInteractionsLeafCompat$endPlace(
        ClientLevel level,
        BlockPos pos,
        BlockState state,
        CallbackInfo callbackInfo
    ) {
        // This closes the density state opened by the place HEAD hook.
        InteractionDensity.end();
    }
}
