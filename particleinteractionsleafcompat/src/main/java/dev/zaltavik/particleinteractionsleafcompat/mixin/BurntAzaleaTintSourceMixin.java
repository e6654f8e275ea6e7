/*
 * Records the block state, position and mode at the start of every particle option lookup on block
 * particle overrides, with no filtering. The azalea tint mixin reads this record when the
 * resulting particle is created.
 */
package dev.zaltavik.particleinteractionsleafcompat.mixin;

import dev.zaltavik.particleinteractionsleafcompat.BurntAzaleaTintContext;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "games.enchanted.blockplaceparticles.particle_spawning.override.BlockParticleOverride",
        remap = false, priority = 2100)
public abstract class BurntAzaleaTintSourceMixin {

    @Inject(method = "getParticleOptionForState", at = @At("HEAD"), remap = false)
    private void particleInteractionsLeafCompat$rememberBurntAzalea(BlockState state, ClientLevel level,
            BlockPos pos, int mode, CallbackInfoReturnable<?> cir) {
        // This hook is not cancellable, so the lookup always continues normally after the mark.
        BurntAzaleaTintContext.mark(state, pos, mode);
    }
}
