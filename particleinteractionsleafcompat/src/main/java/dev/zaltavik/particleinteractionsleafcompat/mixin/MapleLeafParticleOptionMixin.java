/*
 * Swaps in a maple leaf particle option when the tinted leaf override is queried for a maple
 * block. Other overrides, non-maple blocks and a null option from the factory all let the
 * library's normal lookup run.
 */
package dev.zaltavik.particleinteractionsleafcompat.mixin;

import dev.zaltavik.particleinteractionsleafcompat.FloraMappings;
import dev.zaltavik.particleinteractionsleafcompat.MapleLeafParticles;

import games.enchanted.blockplaceparticles.particle_spawning.override.BlockParticleOverride;
import games.enchanted.blockplaceparticles.particle_spawning.override.BlockParticleOverrides;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "games.enchanted.blockplaceparticles.particle_spawning.override.BlockParticleOverride", remap = false, priority = 500)
public abstract class MapleLeafParticleOptionMixin {

    @Inject(method = "getParticleOptionForState", at = @At("HEAD"), cancellable = true, remap = false)
    private void particleInteractionsLeafCompat$selectMapleLeaf(BlockState state, ClientLevel level,
            BlockPos pos, int mode, CallbackInfoReturnable<Object> cir) {
        // The identity check limits this to the TINTED_LEAF instance; casting through Object lets
        // the mixin compare itself with the target type.
        if ((BlockParticleOverride) (Object) this != BlockParticleOverrides.TINTED_LEAF) {
            return;
        }
        String blockId = FloraMappings.id(state);
        if (!MapleLeafParticles.isMaple(blockId)) {
            return;
        }
        Object option = MapleLeafParticles.createOption(state);
        // A null option lets the original lookup continue instead of returning null.
        if (option != null) {
            cir.setReturnValue(option);
        }
    }
}
