/*
 * Adds four snowflake particles to a block on the client, but only when FloraMappings gives
 * exactly "zaltavik:frosted_leaves" for its state. Any null argument or any other block spawns
 * nothing.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Spawns a few snowflake particles around frosted leaves.
 */
public final class FrostedLeafSnowParticles {

    private FrostedLeafSnowParticles() {
    }

    /**
     * Each particle starts between 0.15 and 0.85 of a block from the block's minimum x and z
     * corner, and between 0.20 and 0.90 up, so the snowflakes start inside the block's bounds.
     */
    public static void spawn(ClientLevel level, BlockState state, BlockPos pos) {
        if (level == null || state == null || pos == null) return;
        if (!"zaltavik:frosted_leaves".equals(FloraMappings.id(state))) return;

        // Four snowflakes at random spots inside the block, drifting slowly upward.
        level.addParticle(ParticleTypes.SNOWFLAKE,
                pos.getX() + 0.15D + level.random.nextDouble() * 0.70D,
                pos.getY() + 0.20D + level.random.nextDouble() * 0.70D,
                pos.getZ() + 0.15D + level.random.nextDouble() * 0.70D,
                (level.random.nextDouble() - 0.5D) * 0.035D,
                0.010D + level.random.nextDouble() * 0.025D,
                (level.random.nextDouble() - 0.5D) * 0.035D);
        // Horizontal speed is (r - 0.5) * 0.035, which lies between -0.0175 and 0.0175. Vertical
        // speed is 0.010 + r * 0.025, which lies between 0.010 and 0.035, so it is never downward.
        level.addParticle(ParticleTypes.SNOWFLAKE,
                pos.getX() + 0.15D + level.random.nextDouble() * 0.70D,
                pos.getY() + 0.20D + level.random.nextDouble() * 0.70D,
                pos.getZ() + 0.15D + level.random.nextDouble() * 0.70D,
                (level.random.nextDouble() - 0.5D) * 0.035D,
                0.010D + level.random.nextDouble() * 0.025D,
                (level.random.nextDouble() - 0.5D) * 0.035D);
        // Each call draws six values from the level's random in argument order, so the four
        // particles differ. For example, r = 0.5 for x gives an offset of 0.5, the block's centre.
        level.addParticle(ParticleTypes.SNOWFLAKE,
                pos.getX() + 0.15D + level.random.nextDouble() * 0.70D,
                pos.getY() + 0.20D + level.random.nextDouble() * 0.70D,
                pos.getZ() + 0.15D + level.random.nextDouble() * 0.70D,
                (level.random.nextDouble() - 0.5D) * 0.035D,
                0.010D + level.random.nextDouble() * 0.025D,
                (level.random.nextDouble() - 0.5D) * 0.035D);
        level.addParticle(ParticleTypes.SNOWFLAKE,
                pos.getX() + 0.15D + level.random.nextDouble() * 0.70D,
                pos.getY() + 0.20D + level.random.nextDouble() * 0.70D,
                pos.getZ() + 0.15D + level.random.nextDouble() * 0.70D,
                (level.random.nextDouble() - 0.5D) * 0.035D,
                0.010D + level.random.nextDouble() * 0.025D,
                (level.random.nextDouble() - 0.5D) * 0.035D);
    }

}
