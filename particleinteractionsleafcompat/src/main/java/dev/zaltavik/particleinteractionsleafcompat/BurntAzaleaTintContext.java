/*
 * Passes a burnt-azalea block state, its position and a mode from mark to a later take on the same
 * thread, through one thread-local slot that take always empties.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public final class BurntAzaleaTintContext {

	public static final class Pending {
		public final BlockState state;
		public final BlockPos pos;
		public final int mode;

		private Pending(BlockState state, BlockPos pos, int mode) {
			this.state = state;
			this.pos = pos;
			this.mode = mode;
		}
	}

	private static final ThreadLocal<Pending> PENDING = new ThreadLocal<>();

	private BurntAzaleaTintContext() {
	}

	public static void mark(BlockState state, BlockPos pos, int mode) {
		// Clearing first means a null or other state leaves take returning null, not an older
		// mark.
		PENDING.remove();
		if (state == null) {
			return;
		}
		if ("burnt:burnt_azalea".equals(FloraMappings.id(state))) {
			PENDING.set(new Pending(state, pos, mode));
		}
	}

	public static Pending take() {
		Pending pending = PENDING.get();
		PENDING.remove();
		return pending;
	}
}
