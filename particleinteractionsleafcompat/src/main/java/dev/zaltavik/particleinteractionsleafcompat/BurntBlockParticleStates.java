package dev.zaltavik.particleinteractionsleafcompat;

import java.lang.reflect.Method;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BurntBlockParticleStates {

	private static volatile BlockState burntAzalea;
	private static volatile boolean attempted;

	private BurntBlockParticleStates() {
	}

	/**
	 * Resolves the burnt:burnt_azalea default state once; on any lookup failure every later call
	 * returns the caller's fallback.
	 */
	public static BlockState burntAzalea(BlockState fallback) {
		BlockState cached = burntAzalea;
		if (cached != null) {
			return cached;
		}
		// Set before the lookup, so a failed lookup is never retried.
		if (attempted) {
			return fallback;
		}

		// Double-checked under the class lock so only one thread runs the reflective lookup.
		synchronized (BurntBlockParticleStates.class) {
			cached = burntAzalea;
			if (cached != null) {
				return cached;
			}
			if (attempted) {
				return fallback;
			}
			attempted = true;

			try {
				Class<?> registriesClass = Class.forName("net.minecraft.core.registries.BuiltInRegistries");
				Object blockRegistry = registriesClass.getField("BLOCK").get(null);
				ResourceLocation id = ResourceLocation.fromNamespaceAndPath("burnt", "burnt_azalea");

				Object block = null;
				// Tries both registry getter names; a missing method, or a result that is no block (a
				// holder wrapper), just moves on to the next name.
				for (String method : new String[]{"get", "getValue"}) {
					try {
						Method getter = blockRegistry.getClass().getMethod(method, ResourceLocation.class);
						block = getter.invoke(blockRegistry, id);
						if (block instanceof Block) {
							break;
						}
					} catch (NoSuchMethodException ignored) {
					}
				}

				if (block instanceof Block) {
					Method defaultState = block.getClass().getMethod("defaultBlockState");
					Object state = defaultState.invoke(block);
					// A defaulted registry answers air for a missing id: that is the caller's fallback.
					if (state instanceof BlockState blockState && !blockState.isAir()) {
						burntAzalea = blockState;
						return blockState;
					}
				}
			} catch (ReflectiveOperationException ignored) {
			}

			return fallback;
		}
	}
}
