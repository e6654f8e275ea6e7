package dev.zaltavik.particleinteractionsleafcompat;

import net.minecraft.world.level.block.state.BlockState;

/** Thread-local particle-count scaling: Spelunkery tangle roots double (capped at 12), kelp breaks drop to about two thirds. */
public final class InteractionDensity {
    /**
     * Holds "tangle", "kelp" or FALSE for the current thread; call end after each interaction so a
     * stale mode is not carried into the next one.
     */
    private static final ThreadLocal<Object> MODE = ThreadLocal.withInitial(() -> Boolean.FALSE);
    private InteractionDensity() {}

    // Records which special block, if any, the current interaction is for.
    public static void begin(BlockState state) {
        // A null state clears the mode.
        String id = state == null ? "" : FloraMappings.id(state);
        if ("spelunkery:tangle_roots".equals(id)) {
            MODE.set("tangle");
        } else if ("minecraft:kelp".equals(id) || "minecraft:kelp_plant".equals(id)) {
            MODE.set("kelp");
        } else {
            MODE.set(Boolean.FALSE);
        }
    }

    /** Doubles positive counts for Spelunkery tangle roots, up to 12. */
    public static int adjust(int count) {
        // Example: 4 becomes 8, 7 becomes 12 (capped); zero and negative counts are left
        // unchanged.
        if ("tangle".equals(MODE.get()) && count > 0) return Math.min(12, count * 2);
        return count;
    }

    /** Applies adjust, then scales kelp to about two thirds, keeping at least one. */
    public static int adjustBreak(int count) {
        int scaled = adjust(count);
        // Rounded up, e.g. 3 becomes 2, 4 becomes 3 and 1 stays 1.
        if ("kelp".equals(MODE.get()) && scaled > 0) return Math.max((scaled * 2 + 2) / 3, 1);
        return scaled;
    }

    public static void end() { MODE.set(false); }
}
