/*
 * Sorts Burnt block ids into particle groups, appends them to BPI's config lists by reflection,
 * and replays break particles for plants that fire removed. observeRemoval queues a position when
 * a bush or known modded plant becomes a burnt or fire stage or air, and observeNormalDestroyEvent
 * marks positions whose break was already shown. clientTick handles each queued position on its
 * second call, skipping marked ones and spawning BPI's break particle with FORCE_BLACK set, which
 * shouldBlacken and fallbackVisual read. The id sets are fixed at class load, with modded burn
 * targets read from JSON resources.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import games.enchanted.blockplaceparticles.particle_spawning.SpawnParticles;
import games.enchanted.blockplaceparticles.particle_spawning.override.BlockParticleOverride;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Bridges Burnt's burning behavior into Block Particle Interactions.
 * <p>
 * Burn removals observed on the client are kept in a small pending queue, and
 * BPI's block-break particle is spawned for them on a later client tick.
 */
public final class BurntCompat {
	/**
	 * Each set feeds the BPI list paired with it in applyMappings, and visual checks them in
	 * declaration order.
	 */
	private static final Set<String> GRASS = Set.of(
			"burnt:burnt_grass",
			"burnt:burnt_fern",
			"burnt:burnt_ivy",
			"burnt:burnt_vine",
			"burnt:burnt_cave_vines",
			"burnt:burnt_cave_vines_plant",
			"burnt:burnt_crops",
			"burnt:burnt_grassy_earthen_clay",
			"burnt:burnt_grassy_sandy_d_irt",
			"burnt:recovering_grass",
			"burnt:smoldering_grass",
			"burnt:smoldering_grass_start",
			"burnt:smoldering_fern",
			"burnt:smoldering_cave_vines",
			"burnt:smoldering_cave_vines_plant",
			"burnt:burning_cave_vines_plant",
			"burnt:smoldering_crops",
			"burnt:smoldering_beetroot",
			"burnt:grass_flames",
			"burnt:smoldering_wheat",
			"burnt:smoldering_carrots",
			"burnt:smoldering_potatoes");

	private static final Set<String> HEAVY_GRASS = Set.of(
			"burnt:burnt_high_grass",
			"burnt:tall_grass_burnt",
			"burnt:tall_grass_fire",
			"burnt:double_tall_grass_fire",
			"burnt:smoldering_high_grass");

	private static final Set<String> MOSS = Set.of(
			"burnt:burnt_moss",
			"burnt:burnt_moss_carpet",
			"burnt:smoldering_moss",
			"burnt:smoldering_moss_carpet");

	private static final Set<String> LEAF = Set.of(
			"burnt:__azalea_excluded",
			"burnt:smoldering_azalea",
			"burnt:burnt_leaves",
			"burnt:blast_leaves",
			"burnt:smoldering_leaves",
			"burnt:smoldering_leaves_2",
			"burnt:smoldering_leaves_3",
			"burnt:smoldering_leaves_4",
			"burnt:smoldering_leaves_5",
			"burnt:smoldering_oak_leaves",
			"burnt:smoldering_birch_leaves",
			"burnt:smoldering_spruce_leaves",
			"burnt:smoldering_jungle_leaves",
			"burnt:smoldering_acacia_leaves",
			"burnt:smoldering_dark_oak_leaves",
			"burnt:smoldering_mangrove_leaves",
			"burnt:smoldering_cherry_leaves");

	private static final Set<String> LARGE_STICK = Set.of(
			"burnt:burnt_sugar_cane",
			"burnt:burnt_bamboo_stalk",
			"burnt:smoldering_bamboo_stalk",
			"burnt:burnt_mangrove_roots",
			"burnt:smoldering_mangrove_roots");

	/**
	 * DUST ids also count as burnt ground below a plant in isBurntFireContext, but visual gives
	 * them no group.
	 */
	private static final Set<String> DUST = Set.of(
			"burnt:burnt_dirt",
			"burnt:semi_burnt_dirt",
			"burnt:burnt_farmland",
			"burnt:burnt_farmland_moist",
			"burnt:burnt_path",
			"burnt:charred_mycelium");

	/**
	 * shouldBlacken returns true for these ids even outside a forced spawn.
	 */
	private static final Set<String> BLACK_BLOCKS;
	/**
	 * True only while clientTick spawns a queued burn particle on this thread.
	 */
	private static final ThreadLocal<Boolean> FORCE_BLACK = ThreadLocal.withInitial(() -> Boolean.FALSE);
	/**
	 * A later removal at the same position replaces the entry and restarts its wait.
	 */
	private static final Map<BlockPos, Pending> PENDING = new HashMap<>();
	/**
	 * Positions whose normal destroy was seen, mapped to ticks left; a queued burn there is
	 * dropped rather than drawn twice.
	 */
	private static final Map<BlockPos, Integer> COVERED = new HashMap<>();

	/**
	 * Captures the namespaced id in text such as "from": "mod:plant"; ID_PATTERN does the same for
	 * "id" keys, so plain string entries in a tag's values list are not matched.
	 */
	private static final java.util.regex.Pattern FROM_PATTERN = java.util.regex.Pattern.compile("\\\"from\\\"\\s*:\\s*\\\"([a-z0-9_.-]+:[a-z0-9_./-]+)\\\"");
	private static final java.util.regex.Pattern ID_PATTERN = java.util.regex.Pattern.compile("\\\"id\\\"\\s*:\\s*\\\"([a-z0-9_.-]+:[a-z0-9_./-]+)\\\"");
	private static final String[] BURN_COMPAT_RESOURCES = {
			"data/burnt_plant_compat/burn_mappings/modded_plants.json",
			"data/burnt/tags/block/destroy_in_burn.json",
			"data/burnt/tags/block/burns_to_smoldering_moss.json",
			"data/burnt/tags/block/burns_to_smoldering_moss_carpet.json",
			"data/burnt/tags/block/burns_to_smoldering_fern.json"
	};
	/**
	 * Keep these three in this order: static fields initialise top to bottom, and
	 * buildFallbackVisualIds reads both sets above it.
	 */
	private static final Set<String> MODDED_BURN_TARGETS = loadModdedBurnTargets();
	private static final Set<String> CUSTOM_VISUAL_IDS = buildCustomVisualIds();
	private static final Set<String> FALLBACK_VISUAL_IDS = buildFallbackVisualIds();

	static {
		Set<String> all = new HashSet<>();
		all.addAll(GRASS);
		all.addAll(HEAVY_GRASS);
		all.addAll(MOSS);
		all.addAll(LEAF);
		all.addAll(LARGE_STICK);
		all.addAll(DUST);
		all.add("burnt:burnt_cactus");
		all.add("burnt:smoldering_cactus");
		BLACK_BLOCKS = Set.copyOf(all);
	}

	private BurntCompat() {
	}

	/** Adds the Burnt blocks to Block Particle Interactions' block lists. */
	public static void applyMappings() {
		// Lists are updated one by one, so a missing later field leaves the earlier lists already
		// extended.
		try {
			Class<?> configHandler = Class.forName("games.enchanted.blockplaceparticles.config.ConfigHandler");
			append(configHandler, "grassBlade_Blocks", GRASS);
			append(configHandler, "heavyGrassBlade_Blocks", HEAVY_GRASS);
			// Appending twice to one list works because append rereads the field, which already
			// holds the HEAVY_GRASS result.
			append(configHandler, "heavyGrassBlade_Blocks", LARGE_STICK);
			append(configHandler, "mossClump_Blocks", MOSS);
			append(configHandler, "tintedLeaves_Blocks", LEAF);
			append(configHandler, "dust_Blocks", DUST);
		} catch (ReflectiveOperationException ignored) {
			// BPI not present
		}
	}

	/**
	 * Sets the static field to a new list of the old entries plus each id as a ResourceLocation
	 * not yet present; a non-List field is left alone. For "burnt:burnt_grass" the colon is at
	 * index 5, giving "burnt" and "burnt_grass"; ids with no colon or a leading one are skipped.
	 */
	@SuppressWarnings("unchecked")
	private static void append(Class<?> config, String field, Collection<String> ids) throws ReflectiveOperationException {
		Field f = config.getField(field);
		Object value = f.get(null);
		if (!(value instanceof List<?> currentRaw)) {
			return;
		}
		Method fromNamespaceAndPath = Class.forName("net.minecraft.resources.ResourceLocation")
				.getMethod("fromNamespaceAndPath", String.class, String.class);
		List<Object> updated = new ArrayList<>(currentRaw.size() + ids.size());
		updated.addAll(currentRaw);
		for (String id : ids) {
			int colon = id.indexOf(':');
			if (colon <= 0) {
				continue;
			}
			Object loc = fromNamespaceAndPath.invoke(null, id.substring(0, colon), id.substring(colon + 1));
			if (!updated.contains(loc)) {
				updated.add(loc);
			}
		}
		f.set(null, updated);
	}

	public enum Visual {
		GRASS,
		HEAVY_GRASS,
		MOSS,
		LEAF,
		LARGE_STICK,
		NONE
	}

	/**
	 * Codes 1, 2 and 3 from forcedVisual win over the sets; any other code falls through to the
	 * set checks.
	 */
	public static Visual visual(BlockState state) {
		String id = FloraMappings.id(state);
		int forced = BurntIntegratedMappings.forcedVisual(id);
		if (forced == 1) return Visual.GRASS;
		if (forced == 2) return Visual.LARGE_STICK;
		if (forced == 3) return Visual.MOSS;
		if (GRASS.contains(id)) return Visual.GRASS;
		if (HEAVY_GRASS.contains(id)) return Visual.HEAVY_GRASS;
		if (MOSS.contains(id)) return Visual.MOSS;
		if (LEAF.contains(id)) return Visual.LEAF;
		if (LARGE_STICK.contains(id)) return Visual.LARGE_STICK;
		return Visual.NONE;
	}

	/**
	 * Gives a group only during a forced-black spawn, and only to modded burn targets with no
	 * custom visual: ids containing "cactus", and the bramble, get LARGE_STICK, two named ids get
	 * GRASS and MOSS, and every other id gets LEAF.
	 */
	public static Visual fallbackVisual(BlockState state) {
		if (!isForceBlack()) {
			return Visual.NONE;
		}
		String id = FloraMappings.id(state);
		if (!FALLBACK_VISUAL_IDS.contains(id)) {
			return Visual.NONE;
		}
		if (id.equals("immersive_weathering:frosty_fern")) return Visual.GRASS;
		if (id.equals("zaltavik:mycelium_growths")) return Visual.MOSS;
		if (id.contains("cactus") || id.equals("biomesoplenty:bramble")) return Visual.LARGE_STICK;
		if (id.contains("succulent")) return Visual.LEAF;
		return Visual.LEAF;
	}

	/**
	 * Inside a forced spawn every particle is blackened, whatever its block.
	 */
	public static boolean shouldBlacken(BlockState state) {
		if (isForceBlack()) {
			return true;
		}
		String id = FloraMappings.id(state);
		if (BurntIntegratedMappings.isForcedBurntBlock(id)) {
			return true;
		}
		return BLACK_BLOCKS.contains(id);
	}

	public static boolean isForceBlack() {
		return FORCE_BLACK.get();
	}

	/**
	 * Only bushes and ids from the modded burn resources or custom visuals qualify, and only when
	 * BPI has an override to draw with.
	 */
	public static void observeRemoval(ClientLevel level, BlockPos pos, BlockState oldState, BlockState newState) {
		if (level == null || pos == null || oldState == null || newState == null) {
			return;
		}

		String before = FloraMappings.id(oldState);
		if (!MODDED_BURN_TARGETS.contains(before) && !CUSTOM_VISUAL_IDS.contains(before) && !(oldState.getBlock() instanceof BushBlock)) {
			return;
		}

		BlockParticleOverride override = burnOverride(oldState);
		if (override == null) {
			return;
		}

		String after = FloraMappings.id(newState);
		boolean burntStage = after.startsWith("burnt:") || after.startsWith("burnt_plant_compat:");
		// Example: a bush becoming air gives directBurn false, so clientTick must still find fire
		// nearby; becoming minecraft:fire or any burnt: or compat id gives true.
		boolean cleared = newState.isAir() || isFireStage(after);
		if (!burntStage && !cleared) {
			return;
		}

		PENDING.put(pos.immutable(), new Pending(oldState, override, 0, burntStage || isFireStage(after)));
	}

	/**
	 * Applies the same filters as observeRemoval, then marks the position for two ticks.
	 */
	public static void observeNormalDestroyEvent(BlockPos pos, BlockState oldState) {
		if (pos == null || oldState == null) {
			return;
		}

		String before = FloraMappings.id(oldState);
		if (!MODDED_BURN_TARGETS.contains(before) && !CUSTOM_VISUAL_IDS.contains(before) && !(oldState.getBlock() instanceof BushBlock)) {
			return;
		}

		if (burnOverride(oldState) == null) {
			return;
		}

		COVERED.put(pos.immutable(), 2);
	}

	/**
	 * A null level discards every queued and marked position.
	 */
	public static void clientTick(ClientLevel level) {
		if (level == null) {
			PENDING.clear();
			COVERED.clear();
			return;
		}
		if (PENDING.isEmpty() && COVERED.isEmpty()) {
			return;
		}

		for (Iterator<Map.Entry<BlockPos, Pending>> it = PENDING.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<BlockPos, Pending> entry = it.next();
			Pending pending = entry.getValue();
			// A new entry waits one tick, leaving time for a mark. Example: queued and marked
			// together, COVERED 2; tick one ages the entry and drops the mark to 1; tick two finds
			// the mark and drops the entry unspawned.
			if (pending.age < 1) {
				pending.age++;
				continue;
			}

			BlockPos pos = entry.getKey();
			// Air removals need fire, burnt ground or compat blocks around the position now;
			// direct burns do not.
			if (!COVERED.containsKey(pos) && (pending.directBurn || isBurntFireContext(level, pos))) {
				FORCE_BLACK.set(Boolean.TRUE);
				// The finally block clears the flag even if BPI throws, so later particles are not
				// blackened.
				try {
					SpawnParticles.spawnBlockBreakParticle(level, pending.state, pos, pending.override);
				} finally {
					FORCE_BLACK.set(Boolean.FALSE);
				}
			}
			it.remove();
		}
		// Marks age after the queue pass, so a mark is still seen by the pass that follows it.
		for (Iterator<Map.Entry<BlockPos, Integer>> it = COVERED.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<BlockPos, Integer> entry = it.next();
			int age = entry.getValue() - 1;
			if (age <= 0) {
				it.remove();
			} else {
				entry.setValue(age);
			}
		}
	}

	/**
	 * Any Throwable, including linkage errors, counts as no override, which stops both observe
	 * methods.
	 */
	private static BlockParticleOverride burnOverride(BlockState state) {
		try {
			return BlockParticleOverride.getOverrideForBlockState(state, 2);
		} catch (Throwable ignored) {
			return null;
		}
	}

	/**
	 * The && in the below test binds first, so a burnt: block below counts only as a fire stage or
	 * burnt ground, while any compat block below counts; other neighbours count only as fire
	 * stages.
	 */
	private static boolean isBurntFireContext(ClientLevel level, BlockPos pos) {
		String current = FloraMappings.id(level.getBlockState(pos));
		if (isFireStage(current) || current.startsWith("burnt_plant_compat:")) {
			return true;
		}

		String below = FloraMappings.id(level.getBlockState(pos.below()));
		if (below.startsWith("burnt:") && (isFireStage(below) || isBurntGround(below)) || below.startsWith("burnt_plant_compat:")) {
			return true;
		}

		return isFireStage(FloraMappings.id(level.getBlockState(pos.above())))
				|| isFireStage(FloraMappings.id(level.getBlockState(pos.north())))
				|| isFireStage(FloraMappings.id(level.getBlockState(pos.south())))
				|| isFireStage(FloraMappings.id(level.getBlockState(pos.east())))
				|| isFireStage(FloraMappings.id(level.getBlockState(pos.west())));
	}

	/**
	 * Example: "burnt:smoldering_grass" and "burnt:grass_flames" are fire stages,
	 * "burnt:burnt_grass" is not.
	 */
	private static boolean isFireStage(String id) {
		if ("minecraft:fire".equals(id) || "minecraft:soul_fire".equals(id)) {
			return true;
		}
		if (id == null || !id.startsWith("burnt:")) {
			return false;
		}
		return id.contains("smolder") || id.contains("burning") || id.contains("blazing")
				|| id.contains("ember") || id.contains("fire") || id.contains("flame");
	}

	private static boolean isBurntGround(String id) {
		return DUST.contains(id)
				|| "burnt:burnt_grass".equals(id)
				|| "burnt:smoldering_grass".equals(id)
				|| "burnt:smoldering_grass_start".equals(id);
	}

	/**
	 * getResources returns every copy of each path on the class path, so files from several jars
	 * merge; an exception abandons only that path's remaining copies.
	 */
	private static Set<String> loadModdedBurnTargets() {
		Set<String> ids = new HashSet<>();
		ClassLoader loader = BurntCompat.class.getClassLoader();
		for (String resource : BURN_COMPAT_RESOURCES) {
			try {
				Enumeration<URL> resources = loader.getResources(resource);
				while (resources.hasMoreElements()) {
					URL url = resources.nextElement();
					try (InputStream in = url.openStream()) {
						String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
						java.util.regex.Pattern pattern = resource.endsWith("modded_plants.json") ? FROM_PATTERN : ID_PATTERN;
						Matcher matcher = pattern.matcher(json);
						while (matcher.find()) {
							String id = matcher.group(1);
							// Only ids from other mods are collected.
							if (!id.startsWith("minecraft:") && !id.startsWith("burnt:") && !id.startsWith("burnt_plant_compat:")) {
								ids.add(id);
							}
						}
					}
				}
			} catch (Exception ignored) {
			}
		}
		return Set.copyOf(ids);
	}

	/**
	 * Each source is guarded alone, so one failing lookup keeps the others' ids.
	 */
	private static Set<String> buildCustomVisualIds() {
		Set<String> ids = new HashSet<>();
		try { ids.addAll(FloraMappings.flowerPetalIds()); } catch (Throwable ignored) {}
		try { ids.addAll(FloraMappings.tintedLeafRegistrationIds()); } catch (Throwable ignored) {}
		try { ids.addAll(FloraMappings.grassAdditionIds()); } catch (Throwable ignored) {}
		try { ids.addAll(FloraMappings.heavyGrassAdditionIds()); } catch (Throwable ignored) {}
		try { ids.addAll(FloraMappings.genericLeafVegetationIds()); } catch (Throwable ignored) {}
		try { ids.addAll(FloraMappings.mossClumpIds()); } catch (Throwable ignored) {}
		try { ids.addAll(FloraMappings.largeStickIds()); } catch (Throwable ignored) {}
		return Set.copyOf(ids);
	}

	private static Set<String> buildFallbackVisualIds() {
		Set<String> ids = new HashSet<>(MODDED_BURN_TARGETS);
		ids.removeAll(CUSTOM_VISUAL_IDS);
		return Set.copyOf(ids);
	}

	/**
	 * One queued burn: the state before removal, its override, ticks waited, and whether the new
	 * state itself was burnt or fire.
	 */
	private static final class Pending {
		final BlockState state;
		final BlockParticleOverride override;
		int age;
		final boolean directBurn;

		Pending(BlockState state, BlockParticleOverride override, int age, boolean directBurn) {
			this.state = state;
			this.override = override;
			this.age = age;
			this.directBurn = directBurn;
		}
	}
}
