/*
 * Two static hooks on the particle library's config handler, one when load returns and one at the
 * start of save; each only delegates to CompatPersistenceGuard.
 */
package dev.zaltavik.particleinteractionsleafcompat.mixin;

import dev.zaltavik.particleinteractionsleafcompat.CompatPersistenceGuard;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Registers runtime compat entries after Particle Interactions loads its configuration
 * and strips them again before it is saved.
 */
@Mixin(targets = "games.enchanted.blockplaceparticles.config.ConfigHandler", remap = false)
public abstract class ParticleInteractionsConfigMixin {

    @Inject(method = "load", at = @At("RETURN"), remap = false)
    private static void particleInteractionsLeafCompat$registerRuntimeCompat(CallbackInfo ci) {
        // When load returns, the loaded values are already in place, so entries added here are
        // added on top of them.
        CompatPersistenceGuard.onLoaded();
    }

    @Inject(method = "save", at = @At("HEAD"), remap = false)
    private static void particleInteractionsLeafCompat$stripRuntimeCompatBeforeSave(CallbackInfo ci) {
        // This runs at the start of save, before anything is written, so entries removed here are
        // not among those written.
        CompatPersistenceGuard.beforeSave();
    }
}
