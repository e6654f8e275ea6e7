/*
 * Throttles particles from leaf blocks broken in bursts. begin marks whether the block being
 * broken looks like leaves and counts leaf breaks per game tick, the two query methods read those
 * marks while particles are made, and end clears them. State is per thread, so begin, the queries
 * and end must run on one thread in that order.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.block.state.BlockState;

public final class BulkLeafParticleLimiter
{
    private static final int FULL_DENSITY_LEAVES_PER_TICK = 4;
    private static final ThreadLocal<State> STATE = ThreadLocal.withInitial(State::new);

    private BulkLeafParticleLimiter()
    {
    }

    public static void begin(ClientLevel level, BlockState state)
    {
        State current = STATE.get();
        current.limitCurrent = false;
        current.leafCurrent = false;

        // Both flags are cleared before this check, so a non-leaf break never keeps the previous
        // call's marks.
        if (level == null || state == null || !looksLikeLeaves(state))
        {
            return;
        }

        long gameTime = level.getGameTime();
        if (current.gameTime != gameTime)
        {
            current.gameTime = gameTime;
            current.leafBreaks = 0;
        }

        // Leaf breaks past the per-tick budget get a reduced particle multiplier.
        current.leafCurrent = true;
        current.leafBreaks++;
        // With a budget of 4, the fifth and later leaf breaks within one tick are limited.
        current.limitCurrent = current.leafBreaks > FULL_DENSITY_LEAVES_PER_TICK;
    }

    public static boolean shouldForceLeafVisibility()
    {
        return STATE.get().leafCurrent;
    }

    public static int adjustBreakMultiplier(int multiplier)
    {
        if (!STATE.get().limitCurrent)
        {
            return multiplier;
        }

        // Non-positive multipliers pass through unchanged, while positive ones are capped at 2, so
        // 5 becomes 2 and 1 stays 1.
        return multiplier <= 0 ? multiplier : Math.min(multiplier, 2);
    }

    public static void end()
    {
        State state = STATE.get();
        state.limitCurrent = false;
        state.leafCurrent = false;
    }

    private static boolean looksLikeLeaves(BlockState state)
    {
        String descriptionId = state.getBlock().getDescriptionId();
        return descriptionId != null && descriptionId.endsWith("_leaves");
    }

    private static final class State
    {
        long gameTime = Long.MIN_VALUE;
        int leafBreaks;
        boolean limitCurrent;
        boolean leafCurrent;
    }
}
