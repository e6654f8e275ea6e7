/*
 * Registers this mod's flora particle types through FloraParticleRegistry at each return from the
 * host's registerParticles, so they are registered right after its own types.
 */
package dev.zaltavik.particleinteractionsleafcompat.mixin;

import dev.zaltavik.particleinteractionsleafcompat.FloraParticleRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "games.enchanted.blockplaceparticles.particle.ModParticleTypes", remap = false)
public abstract class ParticleInteractionsParticleRegistrationMixin {
    @Inject(method = "registerParticles", at = @At("RETURN"), remap = false)
    private static void particleInteractionsLeafCompat$registerFloraParticles(CallbackInfo callbackInfo) {
        FloraParticleRegistry.register();
    }
}
