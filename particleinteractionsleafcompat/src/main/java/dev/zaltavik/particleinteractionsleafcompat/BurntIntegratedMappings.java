/*
 * Holds the ids of Burnt blocks that the merge helpers add to each particle family, and sorts
 * block ids into forced visuals and shade overrides. Each mergeX method combines a caller's set
 * with one fixed set. forcedVisual checks exact ids first, then substrings of the part after
 * "burnt:". isForcedBurntBlock and adjustBurntShade build on the same prefix test.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import java.util.HashSet;
import java.util.Set;

/** Burnt block ids added to the particle families, plus forced visual and shade lookups. */
public final class BurntIntegratedMappings {
    private BurntIntegratedMappings() {}

    private static final Set<String> GRASS = Set.of(
            "burnt:burnt_grass", "burnt:burnt_fern", "burnt:burnt_ivy", "burnt:burnt_vine",
            "burnt:burnt_cave_vines", "burnt:burnt_cave_vines_plant", "burnt:burnt_crops",
            "burnt:burnt_grassy_earthen_clay", "burnt:burnt_grassy_sandy_d_irt",
            "burnt:recovering_grass", "burnt:smoldering_grass", "burnt:smoldering_grass_start",
            "burnt:smoldering_fern", "burnt:smoldering_cave_vines", "burnt:smoldering_cave_vines_plant",
            "burnt:burning_cave_vines_plant", "burnt:smoldering_crops", "burnt:smoldering_beetroot",
            "burnt:grass_flames", "burnt:smoldering_wheat", "burnt:smoldering_carrots", "burnt:smoldering_potatoes",
            "burnt:burnt_hay", "burnt:burnt_hay_block", "burnt:smoldering_hay", "burnt:smoldering_hay_block",
            "burnt:burning_hay", "burnt:burning_hay_block", "burnt:hay_burnt", "burnt:hay_fire");
    private static final Set<String> HEAVY = Set.of(
            "burnt:burnt_high_grass", "burnt:tall_grass_burnt", "burnt:tall_grass_fire",
            "burnt:double_tall_grass_fire", "burnt:smoldering_high_grass");
    private static final Set<String> MOSS = Set.of(
            "burnt:burnt_moss", "burnt:burnt_moss_carpet", "burnt:smoldering_moss",
            "burnt:smoldering_moss_carpet");
    private static final Set<String> LEAVES = Set.of(
            "burnt:__azalea_excluded",
            "burnt:smoldering_azalea",
            "burnt:burnt_leaves", "burnt:blast_leaves", "burnt:smoldering_leaves",
            "burnt:smoldering_leaves_2", "burnt:smoldering_leaves_3", "burnt:smoldering_leaves_4",
            "burnt:smoldering_leaves_5", "burnt:smoldering_oak_leaves",
            "burnt:smoldering_birch_leaves", "burnt:smoldering_spruce_leaves",
            "burnt:smoldering_jungle_leaves", "burnt:smoldering_acacia_leaves",
            "burnt:smoldering_dark_oak_leaves", "burnt:smoldering_mangrove_leaves",
            "burnt:smoldering_cherry_leaves");
    private static final Set<String> LARGE_STICK = Set.of(
            "burnt:burnt_sugar_cane", "burnt:burnt_bamboo_stalk", "burnt:smoldering_bamboo_stalk",
            "burnt:burnt_bamboo", "burnt:smoldering_bamboo", "burnt:bamboo_burnt", "burnt:bamboo_fire",
            "burnt:burnt_mangrove_roots", "burnt:smoldering_mangrove_roots",
            "burnt:mangrove_roots_burnt", "burnt:mangrove_roots_fire");
    private static final Set<String> DUST = Set.of(
            "burnt:burnt_dirt", "burnt:semi_burnt_dirt", "burnt:burnt_farmland",
            "burnt:burnt_farmland_moist", "burnt:burnt_path", "burnt:charred_mycelium");

    // Vanilla bamboo and scaffolding blocks.
    private static final Set<String> VANILLA_BAMBOO_BLOCKS = Set.of(
            "minecraft:bamboo",
            "minecraft:bamboo_sapling",
            "minecraft:bamboo_block",
            "minecraft:stripped_bamboo_block",
            "minecraft:bamboo_planks",
            "minecraft:bamboo_mosaic",
            "minecraft:bamboo_stairs",
            "minecraft:bamboo_mosaic_stairs",
            "minecraft:bamboo_slab",
            "minecraft:bamboo_mosaic_slab",
            "minecraft:bamboo_fence",
            "minecraft:bamboo_fence_gate",
            "minecraft:bamboo_door",
            "minecraft:bamboo_trapdoor",
            "minecraft:bamboo_pressure_plate",
            "minecraft:bamboo_button",
            "minecraft:bamboo_sign",
            "minecraft:bamboo_wall_sign",
            "minecraft:bamboo_hanging_sign",
            "minecraft:bamboo_wall_hanging_sign",
            "minecraft:scaffolding");

    /**
     * Copies base so that neither input is changed, and returns an unmodifiable set in which an id
     * found in both sets appears once.
     */
    private static Set<String> merge(Set<String> base, Set<String> extra) {
        HashSet<String> out = new HashSet<>(base);
        out.addAll(extra);
        return Set.copyOf(out);
    }

    /**
     * Each helper returns a new set, so callers must store the result rather than expect base to
     * grow.
     */
    public static Set<String> mergeGrass(Set<String> base) { return merge(base, GRASS); }
    public static Set<String> mergeHeavy(Set<String> base) { return merge(base, HEAVY); }
    public static Set<String> mergeMoss(Set<String> base) { return merge(base, MOSS); }
    public static Set<String> mergeLeaves(Set<String> base) { return merge(base, LEAVES); }
    public static Set<String> mergeLargeStick(Set<String> base) { return merge(base, LARGE_STICK); }
    public static Set<String> mergeDust(Set<String> base) { return merge(base, DUST); }

    /** 0 = no forced visual; 1 = hay; 2 = bamboo family; 3 = moss; 4 = leaves/azalea. */
    public static int forcedVisual(String id) {
        if (id == null) return 0;

        // The vanilla bamboo ids and the two regions_unexplored bamboo log ids are checked before
        // the prefix test, so they get 2 even though they are not Burnt ids.
        if (VANILLA_BAMBOO_BLOCKS.contains(id)
                || "regions_unexplored:bamboo_log".equals(id)
                || "regions_unexplored:stripped_bamboo_log".equals(id)) return 2;

        if (!id.startsWith("burnt:")) return 0;

        // Six is the length of "burnt:", so "burnt:burnt_hay" gives the path "burnt_hay".
        String path = id.substring(6);

        // These two exact ids return 0 before the leaves test. burnt_leaves is also listed in
        // LEAVES and would otherwise give 4.
        if ("burnt:burnt_azalea".equals(id)) return 0;

        if ("burnt:burnt_leaves".equals(id)) return 0;

        // Order decides overlaps, and leaves and azalea win over the later tests. For example,
        // "burnt:smoldering_azalea" ends with azalea and gives 4.
        if (LEAVES.contains(id) || path.contains("leaves") || path.endsWith("azalea")) return 4;

        // "burnt:mangrove_roots_fire" contains both mangrove and root and gives 2, while a
        // mangrove id without root falls through to the later tests.
        if (path.contains("mangrove") && path.contains("root")) return 2;
        if (path.contains("bamboo") || path.contains("scaffold")) return 2;

        // For example, "burnt:smoldering_hay_block" reaches here and gives 1, while
        // "burnt:smoldering_moss" goes on and gives 3.
        if (path.contains("hay")) return 1;

        if (path.contains("moss")) return 3;

        // Any other Burnt id, such as "burnt:burnt_grass", has no forced visual.
        return 0;
    }

    public static boolean isForcedBurntBlock(String id) {
        // The prefix check excludes the vanilla and regions_unexplored bamboo ids, which
        // forcedVisual maps to 2.
        return id != null && id.startsWith("burnt:") && forcedVisual(id) != 0;
    }

    public static boolean useNativeFoliageColour(String id) {
        // Only this exact id keeps its native foliage colour; a null id gives false.
        return "burnt:burnt_azalea".equals(id);
    }
    /** Burnt moss always uses shade 0; everything else keeps its shade. */
    public static int adjustBurntShade(String id, int mode, int shade) {
        // mode is not used; the moss test looks at the whole id.
        if (id == null || !id.startsWith("burnt:") || !id.contains("moss")) return shade;
        // For example, "burnt:smoldering_moss_carpet" gets 0, while "minecraft:moss_block" keeps
        // its shade because it fails the prefix test.
        return 0;
    }
}
