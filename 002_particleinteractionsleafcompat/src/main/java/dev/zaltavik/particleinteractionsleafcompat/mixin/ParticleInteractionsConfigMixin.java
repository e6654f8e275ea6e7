package dev.zaltavik.particleinteractionsleafcompat.mixin;

import dev.zaltavik.particleinteractionsleafcompat.LeafCompatRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "games.enchanted.blockplaceparticles.config.ConfigHandler", remap = false)
public abstract class ParticleInteractionsConfigMixin {
    /**
     * At RETURN the config has finished loading, so registrations applied here are not overwritten
     * by the load itself.
     */
    @Inject(method = "load", at = @At("RETURN"), remap = false)
    private static void particleInteractionsLeafCompat$registerModdedLeaves(CallbackInfo callbackInfo) {
        LeafCompatRegistry.apply();
    }
}
