/*
 * Registers the maple leaf particle type as the particle library's particle type registration
 * method returns, so it is registered after the library's own types.
 */
package dev.zaltavik.particleinteractionsleafcompat.mixin;

import dev.zaltavik.particleinteractionsleafcompat.MapleLeafParticles;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "games.enchanted.blockplaceparticles.particle.ModParticleTypes", remap = false)
public abstract class MapleLeafParticleRegistrationMixin {

    @Inject(method = "registerParticles", at = @At("RETURN"), remap = false)
    private static void particleInteractionsLeafCompat$registerMapleLeaf(CallbackInfo ci) {
        MapleLeafParticles.register();
    }
}
