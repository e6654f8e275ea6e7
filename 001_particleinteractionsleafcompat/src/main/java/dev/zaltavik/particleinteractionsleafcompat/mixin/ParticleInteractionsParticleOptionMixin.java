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

/**
 * Targets the override class by name with remapping off, so method names here must match the
 * target's runtime names exactly.
 */
@Mixin(targets = "games.enchanted.blockplaceparticles.particle_spawning.override.BlockParticleOverride", remap = false)
public abstract class ParticleInteractionsParticleOptionMixin {
    /**
     * Runs before the original body; every path that sets a return value cancels it, and a path
     * that sets nothing falls through to the original choice.
     */
    @Inject(method = "getParticleOptionForState", at = @At("HEAD"), cancellable = true, remap = false)
    private void particleInteractionsLeafCompat$selectBackportedFloraVisual(BlockState state, ClientLevel level, BlockPos pos, int tintColor, CallbackInfoReturnable<ParticleOptions> cir) {
        // Forced visual codes 4 and 5 are checked first so they win over every override-specific
        // rule below.
        int integratedForce = BurntIntegratedMappings.forcedVisual(FloraMappings.id(state));
        if (integratedForce == 4) {
            cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.KELP_TETRIS, state));
            return;
        }
        if (integratedForce == 5) {
            cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.GENERIC_LEAF, state));
            return;
        }
        // Same lookup as above, so codes 4 and 5 never reach here; 0 means no forced visual, 1 and
        // 2 pick fixed particles and any other nonzero code falls back to the moss clump.
        int integrated = BurntIntegratedMappings.forcedVisual(FloraMappings.id(state));
        if (integrated != 0) {
            if (integrated == 1) cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.GRASS_BLADE, state));
            else if (integrated == 2) cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.LARGE_STICK, state));
            else cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.TINTED_MOSS_CLUMP, state));
            return;
        }
        // Kelp under the grass blade override is caught here, before the grass blade branch below
        // could turn it into a grass blade.
        if ((BlockParticleOverride) (Object) this == BlockParticleOverrides.GRASS_BLADE && ("minecraft:kelp".equals(FloraMappings.id(state)) || "minecraft:kelp_plant".equals(FloraMappings.id(state)))) { cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.KELP_TETRIS, state)); return; }
        // The double cast lets the mixin class compare itself against the target's override
        // constants by reference.
        BlockParticleOverride self = (BlockParticleOverride) (Object) this;
        if (self == BlockParticleOverrides.TINTED_LEAF) {
            // Wreath chances: spring gives a cherry petal one time in two; winter or autumn give a
            // snow speck one time in five; otherwise the petal uses oak leaves as its state
            // instead of the wreath's own.
            if (FloraMappings.isWreath(state)) { if (FloraMappings.isSpringWreath(state) && level.random.nextInt(2)==0) cir.setReturnValue(ModParticleTypes.FALLING_CHERRY_PETAL); else if ((FloraMappings.isWinterWreath(state) || FloraMappings.isAutumnWreath(state)) && level.random.nextInt(5)==0) cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.SNOWBELLE_SPECK, state)); else cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.FLOWER_PETAL, Blocks.OAK_LEAVES.defaultBlockState())); }
            else if (FloraMappings.isMixedBlockPetal(state)) { if (level.random.nextInt(6)==0) cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.FLOWER_PETAL, state)); else cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.GRASS_BLADE, state)); }
            else if (FloraMappings.isBirchStyleLeaf(state)) cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.FLOWER_PETAL, state));
            else if (FloraMappings.isFlowerPetal(state)) cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.FLOWER_PETAL, state));
            else if (FloraMappings.isPineLeaf(state)) cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.PINE_LEAF, state));
            else if (FloraMappings.isActualLeaf(state) || FloraMappings.isGenericLeafVegetation(state)) cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.GENERIC_LEAF, state));
        } else if (self == BlockParticleOverrides.GRASS_BLADE) {
            // Each random check only gates its own branch, so a failed roll moves on to the next
            // test and can end at the plain grass blade fallback.
            if (FloraMappings.isWinterDragonReeds(state) && level.random.nextInt(5)==0) cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.FLOWER_PETAL, state));
            else if (FloraMappings.isSnowbelle(state) && level.random.nextInt(5)==0) cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.SNOWBELLE_SPECK, state));
            else if (FloraMappings.isMyceliumSprouts(state)) cir.setReturnValue(new BlockParticleOption(ParticleTypes.BLOCK, NmlBlockParticleStates.myceliumGrowths(state)));
            else if (FloraMappings.isTassel(state) && level.random.nextInt(3)==0) cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.TASSEL_FLOWER, state));
            else if ((FloraMappings.isRoseVine(state) || FloraMappings.isMixedFlowerVine(state)) && level.random.nextInt(4)==0) cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.FLOWER_PETAL, state));
            else cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.GRASS_BLADE, state));
        } else if (self == BlockParticleOverrides.HEAVY_GRASS_BLADE) {
            // One time in four a heavy grass blade, otherwise the plain block particle of the same
            // state.
            if ("biomesoplenty:spider_egg".equals(FloraMappings.id(state))) { if(level.random.nextInt(4)==0) cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.HEAVY_GRASS_BLADE, state)); else cir.setReturnValue(new BlockParticleOption(ParticleTypes.BLOCK, state)); }
            else if (FloraMappings.isLargeStick(state)) cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.LARGE_STICK, state));
            else cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.HEAVY_GRASS_BLADE, state));
        } else if (self == BlockParticleOverrides.MOSS_CLUMP) {
            // Moss clumps that fail the check get no return value, so the original result is kept.
            if (FloraMappings.isMossClump(state)) cir.setReturnValue(new BlockParticleOption(FloraParticleRegistry.TINTED_MOSS_CLUMP, state));
        }
    }
}
