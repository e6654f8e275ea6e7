// Stand-in for Particle Interactions' spawning: a block's break and place particles, as many as its override's
// multiplier, each option asked of the override. The break's addParticle sits in the second lambda of the class,
// which javac names lambda$spawnBlockBreakParticle$1.
package games.enchanted.blockplaceparticles.particle_spawning;

import games.enchanted.blockplaceparticles.particle_spawning.override.BlockParticleOverride;

import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public final class SpawnParticles {
    private SpawnParticles() {
    }

    public static void spawnBlockBreakParticle(ClientLevel level, BlockState state, BlockPos pos, BlockParticleOverride override) {
        if (override == BlockParticleOverride.NONE) {
            return;
        }
        int count = BlockParticleOverride.getParticleMultiplierForOverride(override, false);
        int tint = Minecraft.getInstance().getBlockColors().getColor(state, level, pos, 0);
        IntStream.range(0, count)
                .mapToObj(i -> override.getParticleOptionForState(state, level, pos, tint))
                .forEach(options -> level.addParticle(options, pos.getX() + level.random.nextDouble(), pos.getY() + level.random.nextDouble(),
                        pos.getZ() + level.random.nextDouble(), 0.0D, -0.05D, 0.0D));
    }

    public static void spawnBlockPlaceParticle(ClientLevel level, BlockPos pos, BlockState state) {
        BlockParticleOverride override = BlockParticleOverride.getOverrideForBlockState(state, 1);
        if (override == BlockParticleOverride.NONE) {
            return;
        }
        int count = BlockParticleOverride.getParticleMultiplierForOverride(override, true);
        int tint = Minecraft.getInstance().getBlockColors().getColor(state, level, pos, 0);
        for (int i = 0; i < count; i++) {
            level.addParticle(override.getParticleOptionForState(state, level, pos, tint), pos.getX() + level.random.nextDouble(),
                    pos.getY() + 1.0D, pos.getZ() + level.random.nextDouble(), 0.0D, 0.05D, 0.0D);
        }
    }
}
