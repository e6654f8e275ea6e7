package dev.zaltavik.particleinteractionsleafcompat;

import net.minecraft.world.level.block.state.BlockState;

/**
 * Per-thread flag that doubles particle counts while a tangle-roots interaction runs.
 */
public final class InteractionDensity {
    private static final ThreadLocal<Boolean> TANGLE_ROOTS = ThreadLocal.withInitial(() -> false);

    private InteractionDensity() {
    }

    /**
     * Must be paired with end() so the flag does not leak into later calls on the same thread.
     */
    public static void begin(BlockState state) {
        TANGLE_ROOTS.set(state != null && "spelunkery:tangle_roots".equals(FloraMappings.id(state)));
    }

    /**
     * Doubles positive counts, capped at 12. For example, 5 becomes 10 and 8 becomes 12. Zero and
     * negative counts pass through unchanged.
     */
    public static int adjust(int originalCount) {
        if (Boolean.TRUE.equals(TANGLE_ROOTS.get()) && originalCount > 0) {
            return Math.min(12, originalCount * 2);
        }
        return originalCount;
    }

    public static void end() {
        TANGLE_ROOTS.set(false);
    }
}
