package dev.zaltavik.particleinteractionsleafcompat.mixin;

import dev.zaltavik.particleinteractionsleafcompat.RuntimeCompatRegistry;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Particle Interactions finds a block's override by asking its config lists; every such lookup is
 * answered by the runtime categories, which add the compat blocks on top of what the config holds.
 */
@Mixin(targets = "games.enchanted.blockplaceparticles.particle_spawning.override.BlockParticleOverride", remap = false)
public abstract class ParticleInteractionsOverrideListMixin {
    /**
     * With no ordinal, every List.contains call inside getOverrideForBlockState is redirected, not
     * only the first.
     */
    @Redirect(
        method = "getOverrideForBlockState",
        at = @At(value = "INVOKE", target = "Ljava/util/List;contains(Ljava/lang/Object;)Z"),
        remap = false
    )
    private static boolean particleInteractionsLeafCompat$containsRuntimeCompat(List<?> list, Object value) {
        // Gets the same list and value the original call had.
        return RuntimeCompatRegistry.contains(list, value);
    }
}
