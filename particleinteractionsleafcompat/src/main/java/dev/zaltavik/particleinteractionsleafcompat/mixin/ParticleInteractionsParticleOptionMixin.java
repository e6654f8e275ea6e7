/*
 * Picks flora particles in place of the host mod's choice by injecting at the head of
 * getParticleOptionForState. Setting a return value cancels the original method, and if no branch
 * sets one, the original result stands. Checks run in a fixed order, and the first match wins:
 * first a forced code looked up from the block id, then kelp, then one branch per override
 * constant. Several picks are random, where nextInt(n) == 0 gives a 1 in n chance. If the roll
 * fails, the else-if chain moves on to the next test.
 */
package dev.zaltavik.particleinteractionsleafcompat.mixin;

import dev.zaltavik.particleinteractionsleafcompat.BurntIntegratedMappings;
import dev.zaltavik.particleinteractionsleafcompat.FloraMappings;
import dev.zaltavik.particleinteractionsleafcompat.FloraParticleRegistry;
import dev.zaltavik.particleinteractionsleafcompat.NmlBlockParticleStates;

import games.enchanted.blockplaceparticles.particle.ModParticleTypes;
import games.enchanted.blockplaceparticles.particle_spawning.override.BlockParticleOverride;
import games.enchanted.blockplaceparticles.particle_spawning.override.BlockParticleOverrides;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "games.enchanted.blockplaceparticles.particle_spawning.override.BlockParticleOverride", remap = false)
public abstract class ParticleInteractionsParticleOptionMixin {
    @Inject(
        method = "getParticleOptionForState",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private void particleInteractionsLeafCompat$selectBackportedFloraVisual(
        BlockState state,
        ClientLevel level,
        BlockPos pos,
        int opacity,
        CallbackInfoReturnable<ParticleOptions> callbackInfo
    ) {
        // The code comes from the block's id. Zero means nothing is forced, and the checks below
        // turn each nonzero code into a fixed particle.
        int integrated = BurntIntegratedMappings.forcedVisual(FloraMappings.id(state));
        if (integrated == 4) {
            callbackInfo.setReturnValue(new BlockParticleOption(FloraParticleRegistry.KELP_TETRIS, state));
            return;
        }
        if (integrated == 5) {
            callbackInfo.setReturnValue(new BlockParticleOption(FloraParticleRegistry.GENERIC_LEAF, state));
            return;
        }
        // Codes 4 and 5 never reach here; 0 means no forced visual, 1 and 2 pick fixed particles
        // and any other nonzero code falls back to the moss clump.
        if (integrated != 0) {
            if (integrated == 1) callbackInfo.setReturnValue(new BlockParticleOption(FloraParticleRegistry.GRASS_BLADE, state));
            else if (integrated == 2) callbackInfo.setReturnValue(new BlockParticleOption(FloraParticleRegistry.LARGE_STICK, state));
            else callbackInfo.setReturnValue(new BlockParticleOption(FloraParticleRegistry.TINTED_MOSS_CLUMP, state));
            return;
        }
        // Casting through Object gives the instance being called, which is then compared by
        // identity against the override constants.
        BlockParticleOverride override = (BlockParticleOverride) (Object) this;
        // Kelp is checked before the GRASS_BLADE branch below. Without that order, kelp and
        // kelp_plant would fall to that branch's default grass blade.
        if (override == BlockParticleOverrides.GRASS_BLADE && ("minecraft:kelp".equals(FloraMappings.id(state)) || "minecraft:kelp_plant".equals(FloraMappings.id(state)))) { callbackInfo.setReturnValue(new BlockParticleOption(FloraParticleRegistry.KELP_TETRIS, state)); return; }

        // Wreaths are tested before petals, leaves and the rest. A state matching none of these
        // predicates gets no return value, so the host's own option is used.
        if (override == BlockParticleOverrides.TINTED_LEAF) {
            if (FloraMappings.isWreath(state)) {
                // A spring wreath gets a cherry petal half the time. If that roll fails, the chain
                // tests winter and autumn next, and a wreath that is only spring then lands on the
                // oak-tinted petal.
                if (FloraMappings.isSpringWreath(state) && level.random.nextInt(2) == 0) {
                    callbackInfo.setReturnValue(ModParticleTypes.FALLING_CHERRY_PETAL);
                } else if (
                    (FloraMappings.isWinterWreath(state) || FloraMappings.isAutumnWreath(state))
                        && level.random.nextInt(5) == 0
                ) {
                    callbackInfo.setReturnValue(
                        new BlockParticleOption(FloraParticleRegistry.SNOWBELLE_SPECK, state)
                    );
                } else {
                    // The petal is built from the oak leaves default state rather than the
                    // wreath's state.
                    callbackInfo.setReturnValue(
                        new BlockParticleOption(FloraParticleRegistry.FLOWER_PETAL, Blocks.OAK_LEAVES.defaultBlockState())
                    );
                }
            } else if (FloraMappings.isMixedBlockPetal(state)) {
                // Mixed block petals give a flower petal 1 time in 6 and a grass blade otherwise.
                if (level.random.nextInt(6) == 0) {
                    callbackInfo.setReturnValue(
                        new BlockParticleOption(FloraParticleRegistry.FLOWER_PETAL, state)
                    );
                } else {
                    callbackInfo.setReturnValue(
                        new BlockParticleOption(FloraParticleRegistry.GRASS_BLADE, state)
                    );
                }
            } else if (FloraMappings.isBirchStyleLeaf(state)) {
                callbackInfo.setReturnValue(
                    new BlockParticleOption(FloraParticleRegistry.FLOWER_PETAL, state)
                );
            } else if (FloraMappings.isFlowerPetal(state)) {
                callbackInfo.setReturnValue(
                    new BlockParticleOption(FloraParticleRegistry.FLOWER_PETAL, state)
                );
            } else if (FloraMappings.isPineLeaf(state)) {
                callbackInfo.setReturnValue(
                    new BlockParticleOption(FloraParticleRegistry.PINE_LEAF, state)
                );
            } else if (FloraMappings.isActualLeaf(state) || FloraMappings.isGenericLeafVegetation(state)) {
                callbackInfo.setReturnValue(
                    new BlockParticleOption(FloraParticleRegistry.GENERIC_LEAF, state)
                );
            }
        } else if (override == BlockParticleOverrides.GRASS_BLADE) {
            // Every path in this branch sets a value, with grass blade as the final default. A
            // dragon reed that fails its 1 in 5 roll is still tested against the predicates below.
            if (FloraMappings.isDragonReeds(state) && level.random.nextInt(5) == 0) {
                callbackInfo.setReturnValue(new BlockParticleOption(FloraParticleRegistry.FLOWER_PETAL, state));
            } else if (FloraMappings.isSnowbelle(state) && level.random.nextInt(5) == 0) {
                callbackInfo.setReturnValue(new BlockParticleOption(FloraParticleRegistry.SNOWBELLE_SPECK, state));
            } else if (FloraMappings.isMyceliumSprouts(state)) {
                // Mycelium sprouts use the vanilla block particle with a substituted state from
                // NmlBlockParticleStates instead of a flora particle type.
                callbackInfo.setReturnValue(
                    new BlockParticleOption(ParticleTypes.BLOCK, NmlBlockParticleStates.myceliumGrowths(state))
                );
            } else if (FloraMappings.isTassel(state) && level.random.nextInt(3) == 0) {
                callbackInfo.setReturnValue(new BlockParticleOption(FloraParticleRegistry.TASSEL_FLOWER, state));
            } else if (
                (FloraMappings.isRoseVine(state) || FloraMappings.isMixedFlowerVine(state))
                    && level.random.nextInt(4) == 0
            ) {
                callbackInfo.setReturnValue(new BlockParticleOption(FloraParticleRegistry.FLOWER_PETAL, state));
            } else {
                callbackInfo.setReturnValue(new BlockParticleOption(FloraParticleRegistry.GRASS_BLADE, state));
            }
        } else if (override == BlockParticleOverrides.HEAVY_GRASS_BLADE) {
            // Spider eggs give a heavy grass blade 1 time in 4 and the plain vanilla block
            // particle for the other 3.
            if ("biomesoplenty:spider_egg".equals(FloraMappings.id(state))) {
                if (level.random.nextInt(4) == 0) {
                    callbackInfo.setReturnValue(
                        new BlockParticleOption(FloraParticleRegistry.HEAVY_GRASS_BLADE, state)
                    );
                } else {
                    callbackInfo.setReturnValue(new BlockParticleOption(ParticleTypes.BLOCK, state));
                }
            } else if (FloraMappings.isLargeStick(state)) {
                callbackInfo.setReturnValue(new BlockParticleOption(FloraParticleRegistry.LARGE_STICK, state));
            } else {
                callbackInfo.setReturnValue(new BlockParticleOption(FloraParticleRegistry.HEAVY_GRASS_BLADE, state));
            }
        } else if (override == BlockParticleOverrides.MOSS_CLUMP && FloraMappings.isMossClump(state)) {
            callbackInfo.setReturnValue(new BlockParticleOption(FloraParticleRegistry.TINTED_MOSS_CLUMP, state));
        }
    }
}
