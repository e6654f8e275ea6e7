// Stand-in for Particle Interactions' overrides. Leaves of cherry and azalea fall as its petals, dust blocks give
// falling dust; the others show the block's own particles until a mod chooses theirs.
package games.enchanted.blockplaceparticles.particle_spawning.override;

import games.enchanted.blockplaceparticles.particle.ModParticleTypes;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;

public final class BlockParticleOverrides {
    public static final BlockParticleOverride TINTED_LEAF = blocks(4);
    public static final BlockParticleOverride CHERRY_LEAF = new BlockParticleOverride(4, state -> ModParticleTypes.FALLING_CHERRY_PETAL);
    public static final BlockParticleOverride AZALEA_LEAF = new BlockParticleOverride(4, state -> ModParticleTypes.FALLING_AZALEA_LEAF);
    public static final BlockParticleOverride FLOWERING_AZALEA_LEAF = new BlockParticleOverride(4, state -> ModParticleTypes.FALLING_AZALEA_LEAF);
    public static final BlockParticleOverride GRASS_BLADE = blocks(4);
    public static final BlockParticleOverride HEAVY_GRASS_BLADE = blocks(3);
    public static final BlockParticleOverride MOSS_CLUMP = blocks(3);
    public static final BlockParticleOverride DUST = new BlockParticleOverride(3, state -> new BlockParticleOption(ParticleTypes.FALLING_DUST, state));
    public static final BlockParticleOverride SNOW = blocks(4);

    private BlockParticleOverrides() {
    }

    private static BlockParticleOverride blocks(int multiplier) {
        return new BlockParticleOverride(multiplier, state -> new BlockParticleOption(ParticleTypes.BLOCK, state));
    }
}
