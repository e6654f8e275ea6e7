/*
 * Replaces the particle option chosen by the library's block overrides for blocks that have a
 * Burnt visual. Forced visual codes from the integrated mappings are checked first, then the Burnt
 * compat visual, then its fallback. The resulting visual selects one of this mod's particle types,
 * and returning without a value leaves the library's own option in place.
 */
package dev.zaltavik.particleinteractionsleafcompat.mixin;

import dev.zaltavik.particleinteractionsleafcompat.BurntBlockParticleStates;
import dev.zaltavik.particleinteractionsleafcompat.BurntCompat;
import dev.zaltavik.particleinteractionsleafcompat.BurntIntegratedMappings;
import dev.zaltavik.particleinteractionsleafcompat.FloraMappings;
import dev.zaltavik.particleinteractionsleafcompat.FloraParticleRegistry;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "games.enchanted.blockplaceparticles.particle_spawning.override.BlockParticleOverride", remap = false, priority = 2000)
public abstract class BurntParticleOptionMixin {

    @Inject(method = "getParticleOptionForState", at = @At("HEAD"), cancellable = true, remap = false)
    private void particleInteractionsLeafCompat$burntVisual(BlockState state, ClientLevel level, BlockPos pos,
            int mode, CallbackInfoReturnable<ParticleOptions> cir) {
        // forcedVisual maps the block id to a code. Only 4 and 5 are handled here; any other code
        // falls through to the Burnt visual lookup.
        int forced = BurntIntegratedMappings.forcedVisual(FloraMappings.id(state));
        if (forced == 4) {
            cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.KELP_TETRIS, state));
            return;
        }
        if (forced == 5) {
            cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.GENERIC_LEAF, state));
            return;
        }

        BurntCompat.Visual visual = BurntCompat.visual(state);
        // NONE from the primary lookup triggers the fallback; NONE from both leaves the library's
        // choice unchanged.
        if (visual == BurntCompat.Visual.NONE) {
            visual = BurntCompat.fallbackVisual(state);
        }
        if (visual == BurntCompat.Visual.NONE) {
            return;
        }

        ParticleType type;
        if (visual == BurntCompat.Visual.GRASS) {
            type = FloraParticleRegistry.GRASS_BLADE;
        } else if (visual == BurntCompat.Visual.HEAVY_GRASS) {
            type = FloraParticleRegistry.HEAVY_GRASS_BLADE;
        } else if (visual == BurntCompat.Visual.MOSS) {
            type = FloraParticleRegistry.TINTED_MOSS_CLUMP;
        } else if (visual == BurntCompat.Visual.LEAF) {
            type = FloraParticleRegistry.GENERIC_LEAF;
            // Leaf visuals carry the state returned by burntAzalea instead of the broken block's
            // state, so the particle is built from that state.
            state = BurntBlockParticleStates.burntAzalea(state);
        } else if (visual == BurntCompat.Visual.LARGE_STICK) {
            type = FloraParticleRegistry.LARGE_STICK;
        } else {
            return;
        }

        // The option pairs the chosen type with the state; every branch except leaf uses the
        // original state.
        cir.setReturnValue(new BlockParticleOption(type, state));
    }
}
