/*
 * Delays vanilla destroy effects of bush blocks and replays only those whose position shows no
 * burning. hold queues an effect and returns true, or returns false while replaying, at capacity
 * or for non-bushes. observeTransition marks a position for three ticks when its bush becomes a
 * burnt or fire stage, or air beside fire, and flags a queued entry. clientTick decides each entry
 * on its second call, dropping burning ones and replaying the rest.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class BurntDestroyEffectGate {
	/**
	 * At the cap a new position is not held, though an already queued one can still be replaced.
	 */
	private static final int MAX_PENDING = 4096;

	/**
	 * Replays follow first-hold order; re-putting a queued position keeps its place.
	 */
	private static final Map<BlockPos, PendingDestroy> PENDING = new LinkedHashMap<>();
	private static final Map<BlockPos, Integer> BURN_MARKS = new HashMap<>();
	private static final ThreadLocal<Boolean> REPLAYING = ThreadLocal.withInitial(() -> Boolean.FALSE);

	private BurntDestroyEffectGate() {
	}

	public static boolean hold(ClientLevel level, BlockPos pos, BlockState state) {
		if (Boolean.TRUE.equals(REPLAYING.get()) || level == null || pos == null || state == null) {
			return false;
		}
		if (!isVegetation(state)) {
			return false;
		}
		if (PENDING.size() >= MAX_PENDING && !PENDING.containsKey(pos)) {
			return false;
		}

		BlockPos immutable = pos.immutable();
		boolean burnContext = BURN_MARKS.containsKey(immutable) || isBurntFireContext(level, immutable);
		PENDING.put(immutable, new PendingDestroy(state, 0, burnContext));
		return true;
	}

	public static void observeTransition(ClientLevel level, BlockPos pos, BlockState oldState, BlockState newState) {
		if (level == null || pos == null || oldState == null || newState == null || !isVegetation(oldState)) {
			return;
		}

		BlockPos immutable = pos.immutable();
		String after = safeId(newState);
		boolean burntStage = after.startsWith("burnt:") || after.startsWith("burnt_plant_compat:") || isFireStage(after);
		boolean clearingByFire = newState.isAir() && isBurntFireContext(level, immutable);
		if (!burntStage && !clearingByFire) {
			return;
		}

		// Three ticks outlast a held entry's two-tick wait, and still cover a hold arriving one
		// tick later: the mark is at 1 when that entry is decided.
		BURN_MARKS.put(immutable, 3);
		PendingDestroy pending = PENDING.get(immutable);
		if (pending != null) {
			pending.burnt = true;
		}
	}

	public static void clientTick(ClientLevel level) {
		if (level == null) {
			PENDING.clear();
			BURN_MARKS.clear();
			return;
		}

		for (Iterator<Map.Entry<BlockPos, PendingDestroy>> it = PENDING.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<BlockPos, PendingDestroy> entry = it.next();
			PendingDestroy pending = entry.getValue();
			if (pending.age < 1) {
				pending.age++;
				continue;
			}

			BlockPos pos = entry.getKey();
			boolean burnContext = pending.burnt || BURN_MARKS.containsKey(pos) || isBurntFireContext(level, pos);
			it.remove();
			if (burnContext) {
				continue;
			}

			// REPLAYING makes hold return false for this call, so the effect is drawn rather than
			// queued again; finally clears it if the call throws.
			REPLAYING.set(Boolean.TRUE);
			try {
				level.addDestroyBlockEffect(pos, pending.state);
			} finally {
				REPLAYING.set(Boolean.FALSE);
			}
		}

		for (Iterator<Map.Entry<BlockPos, Integer>> it = BURN_MARKS.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<BlockPos, Integer> entry = it.next();
			int next = entry.getValue() - 1;
			if (next <= 0) {
				it.remove();
			} else {
				entry.setValue(next);
			}
		}
	}

	private static boolean isVegetation(BlockState state) {
		return state.getBlock() instanceof BushBlock;
	}

	private static boolean isBurntFireContext(ClientLevel level, BlockPos pos) {
		String current = safeId(level.getBlockState(pos));
		if (isFireStage(current) || current.startsWith("burnt_plant_compat:")) {
			return true;
		}

		String below = safeId(level.getBlockState(pos.below()));
		// Here vanilla fire below counts, and burnt ground matches by substring, so
		// "burnt:burnt_path" or any burnt: id containing dirt qualifies.
		if (below.startsWith("burnt_plant_compat:") || isBurntGround(below) || isFireStage(below)) {
			return true;
		}

		return isFireStage(safeId(level.getBlockState(pos.above())))
				|| isFireStage(safeId(level.getBlockState(pos.north())))
				|| isFireStage(safeId(level.getBlockState(pos.south())))
				|| isFireStage(safeId(level.getBlockState(pos.east())))
				|| isFireStage(safeId(level.getBlockState(pos.west())));
	}

	private static boolean isFireStage(String id) {
		if ("minecraft:fire".equals(id) || "minecraft:soul_fire".equals(id)) {
			return true;
		}
		return id != null && id.startsWith("burnt:") && (id.contains("smolder") || id.contains("burning") || id.contains("blazing") || id.contains("ember") || id.contains("fire") || id.contains("flame"));
	}

	private static boolean isBurntGround(String id) {
		if (id == null) {
			return false;
		}
		return id.equals("burnt:burnt_grass")
				|| id.equals("burnt:smoldering_grass")
				|| id.equals("burnt:smoldering_grass_start")
				|| (id.startsWith("burnt:") && (id.contains("dirt") || id.contains("farmland") || id.contains("path") || id.contains("mycelium")));
	}

	/**
	 * Null states and lookups that throw become "", which passes no prefix or id test here.
	 */
	private static String safeId(BlockState state) {
		if (state == null) {
			return "";
		}
		try {
			String id = FloraMappings.id(state);
			return id == null ? "" : id;
		} catch (Throwable ignored) {
			return "";
		}
	}

	private static final class PendingDestroy {
		final BlockState state;
		int age;
		boolean burnt;

		PendingDestroy(BlockState state, int age, boolean burnt) {
			this.state = state;
			this.age = age;
			this.burnt = burnt;
		}
	}
}
