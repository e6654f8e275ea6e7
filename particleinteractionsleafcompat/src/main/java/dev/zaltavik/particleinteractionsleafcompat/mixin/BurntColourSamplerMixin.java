/*
 * Turns flora colour samples into charcoal greys for blocks that Burnt marks for blackening. The
 * grey is chosen deterministically from the state, position and mode and then adjusted per block,
 * so one block keeps its shade while neighbouring blocks differ. Blocks flagged to use their
 * native foliage colour keep the sampler's normal result.
 */
package dev.zaltavik.particleinteractionsleafcompat.mixin;

import dev.zaltavik.particleinteractionsleafcompat.BurntCompat;
import dev.zaltavik.particleinteractionsleafcompat.BurntIntegratedMappings;
import dev.zaltavik.particleinteractionsleafcompat.FloraMappings;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "dev.zaltavik.particleinteractionsleafcompat.FloraColourSampler", remap = false, priority = 2000)
public abstract class BurntColourSamplerMixin {

    /**
     * Six grey levels; the chosen level is used for all three channels.
     */
    private static final int[] CHARCOAL = {
            0x1a, 0x20, 0x26, 0x2d, 0x34, 0x3c
    };

    @Inject(method = "sample(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/client/multiplayer/ClientLevel;Lnet/minecraft/core/BlockPos;I)[I",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void particleInteractionsLeafCompat$blackBurnt(BlockState state, ClientLevel level,
            BlockPos pos, int mode, CallbackInfoReturnable<int[]> cir) {
        if (!BurntCompat.shouldBlacken(state)) {
            return;
        }
        String blockId = FloraMappings.id(state);
        if (BurntIntegratedMappings.useNativeFoliageColour(blockId)) {
            return;
        }
        // Keep repeated particles stable for the same state+pos, but vary neighbouring pieces.
        int key = 17;
        if (state != null) key = key * 31 + state.hashCode();
        if (pos != null) key = key * 31 + pos.hashCode();
        // floorMod keeps the index between 0 and 5 even for a negative hash sum. A sum of -7 gives
        // index 5, whereas the % operator would give -1 and throw.
        int grey = CHARCOAL[Math.floorMod(key * 31 + mode, CHARCOAL.length)];
        grey = BurntIntegratedMappings.adjustBurntShade(blockId, mode, grey);
        // Setting the return value cancels the sampler and returns 255 followed by the same grey
        // for red, green and blue.
        cir.setReturnValue(new int[]{255, grey, grey, grey});
    }
}
