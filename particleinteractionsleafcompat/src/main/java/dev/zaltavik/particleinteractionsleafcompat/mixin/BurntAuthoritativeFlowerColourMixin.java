/*
 * Overrides the flora colour sampler at positions the fire-cause bridge reports as authoritative.
 * Flower petals and grass additions there get a random burnt colour instead of their sampled
 * colour. Burnt-namespace blocks, forced burnt blocks, leaves and leaf vegetation, and all other
 * blocks fall through to the sampler's normal result.
 */
package dev.zaltavik.particleinteractionsleafcompat.mixin;

import dev.zaltavik.particleinteractionsleafcompat.BurntFireCauseClientBridge;
import dev.zaltavik.particleinteractionsleafcompat.BurntIntegratedMappings;
import dev.zaltavik.particleinteractionsleafcompat.FloraMappings;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "dev.zaltavik.particleinteractionsleafcompat.FloraColourSampler", remap = false, priority = 2200)
public abstract class BurntAuthoritativeFlowerColourMixin {

    /**
     * Ten RGB entries; one is chosen on each sample.
     */
    private static final int[][] BURNT_BREAK_PALETTE = {
            {10, 10, 10}, {18, 18, 18}, {27, 27, 27}, {36, 36, 36},
            {46, 45, 43}, {56, 54, 50}, {66, 63, 58}, {78, 73, 66},
            {205, 58, 4}, {126, 28, 3}
    };

    @Inject(method = "sample(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/client/multiplayer/ClientLevel;Lnet/minecraft/core/BlockPos;I)[I",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void particleInteractionsLeafCompat$blackAuthoritativeFlower(
            BlockState state, ClientLevel level, BlockPos pos, int visualMode,
            CallbackInfoReturnable<int[]> cir) {
        if (!BurntFireCauseClientBridge.isAuthoritative(pos) || state == null) {
            return;
        }
        String id = FloraMappings.id(state);
        // A null id, an id already in the burnt namespace, or a forced burnt block is left to
        // other colour handling.
        if (id == null || id.startsWith("burnt:") || BurntIntegratedMappings.isForcedBurntBlock(id)) {
            return;
        }
        // Leaves and leaf vegetation are left to the regular colour path.
        if (FloraMappings.isActualLeaf(state) || FloraMappings.isGenericLeafVegetation(state)) {
            return;
        }

        boolean flower = FloraMappings.isFlowerPetal(state);
        // Grass qualifies if its id is in either the grass addition set or the heavy grass
        // addition set.
        boolean grass = FloraMappings.grassAdditionIds().contains(id)
                || FloraMappings.heavyGrassAdditionIds().contains(id);
        if (!flower && !grass) {
            return;
        }

        // A fresh random index is drawn on every call, so repeated particles from the same block
        // vary in shade.
        int[] palette = BURNT_BREAK_PALETTE[
                ThreadLocalRandom.current().nextInt(BURNT_BREAK_PALETTE.length)];
        // Setting the return value cancels the sampler and returns 255 followed by the chosen red,
        // green and blue.
        cir.setReturnValue(new int[]{255, palette[0], palette[1], palette[2]});
    }
}
