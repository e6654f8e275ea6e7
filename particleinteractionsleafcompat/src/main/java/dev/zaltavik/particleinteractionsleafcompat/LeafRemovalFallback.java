/*
 * Spawns leaf break particles on the client for leaf blocks that turn to air without a normal
 * destroy event. observeRemoval queues each such position with its old state and override, and
 * observeNormalDestroyEvent marks a position as covered for two ticks. clientTick spawns particles
 * for queued positions one tick later unless they are covered, then counts the marks down. Both
 * maps are static HashMaps with no locking, and a null level clears them.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import games.enchanted.blockplaceparticles.particle_spawning.SpawnParticles;
import games.enchanted.blockplaceparticles.particle_spawning.override.BlockParticleOverride;
import games.enchanted.blockplaceparticles.particle_spawning.override.BlockParticleOverrides;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public final class LeafRemovalFallback {
    /**
     * Removed leaf positions waiting out their one-tick delay, keyed by an immutable copy so a
     * caller reusing a mutable position cannot change a key.
     */
    private static final Map<BlockPos, Pending> PENDING = new HashMap<>();
    // Positions whose removal already went through the normal destroy event, with the ticks left to skip them.
    private static final Map<BlockPos, Integer> COVERED_RECENTLY = new HashMap<>();

    private LeafRemovalFallback() {
    }

    /**
     * Only removals to air of a state with a leaf override are queued; a second removal at the
     * same position replaces the entry and restarts its wait at age 0.
     */
    public static void observeRemoval(ClientLevel level, BlockPos pos, BlockState oldState, BlockState newState) {
        if (level == null || pos == null || oldState == null || newState == null || !newState.isAir()) {
            return;
        }
        BlockParticleOverride override = getLeafOverride(oldState);
        if (override == null) {
            return;
        }
        PENDING.put(pos.immutable(), new Pending(oldState, override));
    }

    public static void observeNormalDestroyEvent(BlockPos pos, BlockState state) {
        if (pos == null || state == null) {
            return;
        }
        if (getLeafOverride(state) != null) {
            // Two ticks because clientTick checks pending entries before counting down: an event
            // in the removal's own tick still leaves 1 at the spawn check on the second tick, so
            // that removal is skipped.
            COVERED_RECENTLY.put(pos.immutable(), 2);
        }
    }

    public static void clientTick(ClientLevel level) {
        if (level == null) {
            // With no level there is nowhere to spawn, so queued work is dropped.
            PENDING.clear();
            COVERED_RECENTLY.clear();
            return;
        }
        if (PENDING.isEmpty() && COVERED_RECENTLY.isEmpty()) {
            return;
        }

        // Removals wait one tick so a normal destroy event can claim them before fallback particles spawn.
        Iterator<Map.Entry<BlockPos, Pending>> pendingIterator = PENDING.entrySet().iterator();
        while (pendingIterator.hasNext()) {
            Map.Entry<BlockPos, Pending> entry = pendingIterator.next();
            Pending pending = entry.getValue();
            if (pending.age < 1) {
                pending.age++;
                continue;
            }
            // Trace: queued at age 0, the first tick raises age to 1, and the second tick reaches
            // here and spawns or skips; the entry is removed either way.
            if (!COVERED_RECENTLY.containsKey(entry.getKey())) {
                SpawnParticles.spawnBlockBreakParticle(level, pending.state, entry.getKey(), pending.override);
            }
            pendingIterator.remove();
        }

        Iterator<Map.Entry<BlockPos, Integer>> coveredIterator = COVERED_RECENTLY.entrySet().iterator();
        while (coveredIterator.hasNext()) {
            Map.Entry<BlockPos, Integer> entry = coveredIterator.next();
            int remaining = entry.getValue() - 1;
            if (remaining <= 0) {
                coveredIterator.remove();
            } else {
                entry.setValue(remaining);
            }
        }
    }

    /**
     * The tinted leaf override is kept only when FloraMappings.isActualLeaf accepts the state; the
     * cherry, azalea and flowering azalea overrides pass unchanged, and any other result gives
     * null, which callers treat as not a leaf.
     */
    private static BlockParticleOverride getLeafOverride(BlockState state) {
        BlockParticleOverride override = BlockParticleOverride.getOverrideForBlockState(state, 2);
        if (override == BlockParticleOverrides.TINTED_LEAF) {
            return FloraMappings.isActualLeaf(state) ? override : null;
        }
        if (override == BlockParticleOverrides.CHERRY_LEAF
                || override == BlockParticleOverrides.AZALEA_LEAF
                || override == BlockParticleOverrides.FLOWERING_AZALEA_LEAF) {
            return override;
        }
        return null;
    }

    private static final class Pending {
        final BlockState state;
        final BlockParticleOverride override;
        int age;

        Pending(BlockState state, BlockParticleOverride override) {
            this.state = state;
            this.override = override;
        }
    }
}
