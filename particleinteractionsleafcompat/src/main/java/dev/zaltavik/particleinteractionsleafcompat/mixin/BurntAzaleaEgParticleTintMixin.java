/*
 * Recolours falling azalea leaf particles from the particle library using the block state,
 * position and mode that BurntAzaleaTintSourceMixin recorded during the option lookup. After the
 * provider has built the particle, that context is run through the flora colour sampler, and the
 * result is scaled into the particle's colour.
 */
package dev.zaltavik.particleinteractionsleafcompat.mixin;

import dev.zaltavik.particleinteractionsleafcompat.BurntAzaleaTintContext;
import dev.zaltavik.particleinteractionsleafcompat.FloraColourSampler;

import games.enchanted.blockplaceparticles.particle.ModParticleTypes;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.SimpleParticleType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "games.enchanted.blockplaceparticles.particle.petal.FallingPetal$Provider", remap = false, priority = 2100)
public abstract class BurntAzaleaEgParticleTintMixin {

    @Inject(method = "createParticle(Lnet/minecraft/core/particles/SimpleParticleType;Lnet/minecraft/client/multiplayer/ClientLevel;DDDDDD)Lnet/minecraft/client/particle/Particle;",
            at = @At("RETURN"), remap = false)
    private void particleInteractionsLeafCompat$tintEgAzalea(SimpleParticleType type, ClientLevel level,
            double x, double y, double z, double dx, double dy, double dz,
            CallbackInfoReturnable<Particle> cir) {
        // take is called before the type check, so it runs for every petal particle this provider
        // creates, not only azalea leaves.
        BurntAzaleaTintContext.Pending pending = BurntAzaleaTintContext.take();
        if (pending == null || type != ModParticleTypes.FALLING_AZALEA_LEAF) {
            return;
        }

        Particle particle = cir.getReturnValue();
        if (particle == null) {
            return;
        }

        // The sampler's array holds 255 followed by red, green and blue, so indices 1 to 3 are the
        // channels.
        int[] tint = FloraColourSampler.sample(pending.state, level, pending.pos, pending.mode);
        if (tint == null || tint.length < 4) {
            return;
        }

        // Each channel is divided by its own fixed divisor and then clamped. A red of 200 gives
        // about 2.00, clamped to 1.5; a red of 50 gives about 0.50.
        float red = clamp(tint[1] / 99.81818f);
        float green = clamp(tint[2] / 124.375f);
        float blue = clamp(tint[3] / 46.42045f);
        particle.setColor(red, green, blue);
    }

    /**
     * Keeps each channel between 0 and 1.5 inclusive; negative values become 0.
     */
    private static float clamp(float value) {
        if (value < 0.0f) {
            return 0.0f;
        }
        if (value > 1.5f) {
            return 1.5f;
        }
        return value;
    }
}
