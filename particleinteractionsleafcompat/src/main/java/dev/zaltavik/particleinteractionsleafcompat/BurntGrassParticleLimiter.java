/*
 * While BurntCompat forces black, alternates on each thread between passing and dropping grass and
 * heavy grass blade particles. The first such particle on a thread passes, the second is dropped,
 * and so on.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

/** Drops every other grass blade particle while Burnt forces the black visual. */
public final class BurntGrassParticleLimiter {
    private static final ThreadLocal<Boolean> DROP_NEXT = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private BurntGrassParticleLimiter() {}

    public static boolean shouldSuppress(ParticleOptions options) {
        // Other particle types, and calls made while black is not forced, leave the toggle
        // untouched.
        if (!BurntCompat.isForceBlack() || options == null) return false;
        ParticleType<?> type = options.getType();
        if (type != FloraParticleRegistry.GRASS_BLADE && type != FloraParticleRegistry.HEAVY_GRASS_BLADE) return false;
        boolean suppress = DROP_NEXT.get();
        DROP_NEXT.set(!suppress);
        return suppress;
    }
}
