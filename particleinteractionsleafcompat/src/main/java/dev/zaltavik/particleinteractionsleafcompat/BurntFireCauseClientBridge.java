/*
 * On the client, turns the server's Burnt level event into an entry in BurntDestroyEffectGate's
 * private BURN_MARKS map, which it reaches by reflection. Later reads of that map decide whether a
 * block's removal is reported to BurntCompat as a fire removal. consumeLevelEvent writes the mark,
 * while isAuthoritative and prepareDirectBurn read it. Every reflective failure is swallowed, so a
 * missing or non-map field leaves positions unmarked and unreported.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class BurntFireCauseClientBridge {
    /**
     * Cached reflective handle, volatile so that a lookup made on one thread is visible to the
     * others.
     */
    private static volatile Field burnMarksField;

    private BurntFireCauseClientBridge() {}

    public static boolean consumeLevelEvent(int code, BlockPos pos) {
        // Returning false leaves any other event code to its normal handling; true tells the
        // caller the event was consumed.
        if (code != BurntFireCauseBridge.LEVEL_EVENT_ID || !BurntFireCauseBridge.enabled() || pos == null) return false;
        markAuthoritative(pos);
        return true;
    }

    /** True when the position is currently recorded in BurntDestroyEffectGate's burn marks. */
    public static boolean isAuthoritative(BlockPos pos) {
        if (!BurntFireCauseBridge.enabled() || pos == null) return false;
        try {
            Object marks = burnMarksField().get(null);
            return marks instanceof Map<?, ?> map && map.containsKey(pos);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** Reports a marked position's original block as removed by fire. */
    public static void prepareDirectBurn(ClientLevel level, BlockPos pos, BlockState originalLeaf) {
        if (!isAuthoritative(pos) || level == null || originalLeaf == null) return;
        BurntCompat.observeRemoval(level, pos, originalLeaf, Blocks.FIRE.defaultBlockState());
    }

    private static void markAuthoritative(BlockPos pos) {
        try {
            Object marks = burnMarksField().get(null);
            if (marks instanceof Map<?, ?> map) {
                @SuppressWarnings("unchecked")
                Map<BlockPos, Integer> m = (Map<BlockPos, Integer>) map;
                // The key is made immutable so that a mutable BlockPos the caller reuses cannot
                // change it inside the map.
                m.put(pos.immutable(), 8);
            }
        } catch (Throwable ignored) {
        }
    }

    private static Field burnMarksField() throws ReflectiveOperationException {
        Field field = burnMarksField;
        if (field == null) {
            field = BurntDestroyEffectGate.class.getDeclaredField("BURN_MARKS");
            field.setAccessible(true);
            burnMarksField = field;
        }
        return field;
    }
}
