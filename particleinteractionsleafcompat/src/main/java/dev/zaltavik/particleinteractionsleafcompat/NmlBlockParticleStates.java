/*
 * Looks up the default state of the block registered as zaltavik:mycelium_growths through
 * reflection and caches it in a volatile field. Callers pass a fallback that is returned whenever
 * the lookup failed or yielded air; ATTEMPTED is set before the lookup, so a failure is never
 * retried.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class NmlBlockParticleStates {
    private static volatile BlockState MYCELIUM_GROWTHS;
    private static volatile boolean ATTEMPTED;

    private NmlBlockParticleStates() {
    }

    public static BlockState myceliumGrowths(BlockState fallback) {
        BlockState cached = MYCELIUM_GROWTHS;
        // Fast path without the lock once either a result or a finished attempt is recorded.
        if (cached != null || ATTEMPTED) {
            return cached != null ? cached : fallback;
        }
        synchronized (NmlBlockParticleStates.class) {
            // Checked again under the lock because another thread may have finished the lookup
            // while this one waited.
            cached = MYCELIUM_GROWTHS;
            if (cached != null || ATTEMPTED) {
                return cached != null ? cached : fallback;
            }
            ATTEMPTED = true;
            try {
                // Resolved reflectively so the lookup works whichever registry accessor name is present.
                Class<?> registriesClass = Class.forName("net.minecraft.core.registries.BuiltInRegistries");
                Object registry = registriesClass.getField("BLOCK").get(null);
                ResourceLocation location = ResourceLocation.fromNamespaceAndPath("zaltavik", "mycelium_growths");
                Object block = null;
                // Tries each accessor in turn and stops at the first that returns a block, not a holder wrapper.
                for (String method : new String[]{"get", "getValue"}) {
                    try {
                        block = registry.getClass().getMethod(method, ResourceLocation.class).invoke(registry, location);
                        if (block instanceof Block) {
                            break;
                        }
                    } catch (NoSuchMethodException ignored) {
                    }
                }
                if (block instanceof Block) {
                    Object defaultState = block.getClass().getMethod("defaultBlockState").invoke(block);
                    // A defaulted registry answers air for a missing id: that is the caller's fallback.
                    if (defaultState instanceof BlockState state && !state.isAir()) {
                        MYCELIUM_GROWTHS = state;
                        return state;
                    }
                }
            } catch (ReflectiveOperationException ignored) {
            }
            return fallback;
        }
    }
}
