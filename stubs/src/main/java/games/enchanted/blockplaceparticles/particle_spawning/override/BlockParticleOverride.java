// Stand-in for Particle Interactions' block particle override: which particles a block gets, found from the
// config's block lists, and how many.
package games.enchanted.blockplaceparticles.particle_spawning.override;

import games.enchanted.blockplaceparticles.config.ConfigHandler;

import java.util.function.Function;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOverride {
    public static final BlockParticleOverride NONE = new BlockParticleOverride(0, state -> null);
    public static final BlockParticleOverride VANILLA = new BlockParticleOverride(4, state -> new BlockParticleOption(ParticleTypes.BLOCK, state));

    private final int multiplier;
    private final Function<BlockState, ParticleOptions> option;

    BlockParticleOverride(int multiplier, Function<BlockState, ParticleOptions> option) {
        this.multiplier = multiplier;
        this.option = option;
    }

    /** kind is 1 for a placement and 2 for a break; both find the same override. */
    public static BlockParticleOverride getOverrideForBlockState(BlockState state, int kind) {
        if (state.isAir()) return NONE;
        ResourceLocation id = state.getBlock().id;
        if (ConfigHandler.tintedLeaves_Blocks.contains(id)) return BlockParticleOverrides.TINTED_LEAF;
        if (id.toString().equals("minecraft:cherry_leaves")) return BlockParticleOverrides.CHERRY_LEAF;
        if (ConfigHandler.azaleaLeaf_Blocks.contains(id)) return BlockParticleOverrides.AZALEA_LEAF;
        if (id.toString().equals("minecraft:flowering_azalea_leaves")) return BlockParticleOverrides.FLOWERING_AZALEA_LEAF;
        if (ConfigHandler.grassBlade_Blocks.contains(id)) return BlockParticleOverrides.GRASS_BLADE;
        if (ConfigHandler.heavyGrassBlade_Blocks.contains(id)) return BlockParticleOverrides.HEAVY_GRASS_BLADE;
        if (ConfigHandler.mossClump_Blocks.contains(id)) return BlockParticleOverrides.MOSS_CLUMP;
        if (ConfigHandler.dust_Blocks.contains(id)) return BlockParticleOverrides.DUST;
        if (id.toString().equals("minecraft:snow")) return BlockParticleOverrides.SNOW;
        return VANILLA;
    }

    public ParticleOptions getParticleOptionForState(BlockState state, ClientLevel level, BlockPos pos, int tintColour) {
        return option.apply(state);
    }

    /** A placement gets half of a break's particles, rounded up. */
    public static int getParticleMultiplierForOverride(BlockParticleOverride override, boolean placing) {
        return placing ? (override.multiplier + 1) / 2 : override.multiplier;
    }
}
