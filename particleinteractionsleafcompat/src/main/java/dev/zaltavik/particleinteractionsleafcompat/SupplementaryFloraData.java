/*
 * Holds fixed tables of block id strings sorted into particle categories, plus weighted colour
 * palettes for a few of those blocks. The set accessors hand out the unmodifiable sets themselves,
 * and useDirectTint tests one table. The two pick methods return a packed 0xRRGGBB colour drawn by
 * weight, or -1 when the id has no palette. All tables are static and built once when the class
 * initialises.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.util.RandomSource;

public final class SupplementaryFloraData {
    private SupplementaryFloraData() {
    }

    public static Set<String> flowers() {
        return FLOWER;
    }

    public static Set<String> grass() {
        return GRASS;
    }

    public static Set<String> moss() {
        return MOSS;
    }

    public static Set<String> heavyGrass() {
        return HEAVY_GRASS;
    }

    public static Set<String> genericLeaf() {
        return GENERIC_LEAF;
    }

    public static Set<String> tintedLeaf() {
        return TINTED;
    }

    public static Set<String> forceVanilla() {
        return FORCE_VANILLA;
    }

    public static Set<String> reclassified() {
        return RECLASSIFIED;
    }

    public static boolean useDirectTint(String blockId) {
        return DIRECT_TINT_GRASS.contains(blockId);
    }

    /**
     * Flower ids are tested first, then the two reeds ids by exact match; -1 cannot clash with a
     * real colour because rgb packs into the low 24 bits, so every colour is non-negative.
     */
    public static int pickSpecialPetal(String blockId, RandomSource random) {
        if (blockId == null) {
            return -1;
        }
        if (FLOWER.contains(blockId)) {
            return weighted(LAVENDER, LAVENDER_W, random);
        }
        if ("spawn:winter_dragon_reeds".equals(blockId)) {
            return weighted(WINTER_DRAGON_PETAL, WINTER_DRAGON_PETAL_W, random);
        }
        if ("spawn:summer_dragon_reeds".equals(blockId)) {
            return weighted(SUMMER_DRAGON_PETAL, SUMMER_DRAGON_PETAL_W, random);
        }
        return -1;
    }

    /**
     * Both reeds ids share one grass palette; a null id fails both equals tests and gives -1.
     */
    public static int pickDragonGrass(String blockId, RandomSource random) {
        if ("spawn:winter_dragon_reeds".equals(blockId) || "spawn:summer_dragon_reeds".equals(blockId)) {
            return weighted(DRAGON_GRASS, DRAGON_GRASS_W, random);
        }
        return -1;
    }

    // Picks a colour with probability proportional to its weight.
    private static int weighted(int[] colours, int[] weights, RandomSource random) {
        int total = 0;
        for (int weight : weights) {
            total += weight;
        }
        // Example with LAVENDER_W {39, 23, 19, 8}: the total is 89, and a roll of 50 drops to 11
        // after the first weight and to -12 after the second, so the second colour is returned;
        // the first colour is chosen with chance 39 in 89. Weights are read by index alongside
        // colours, so both arrays need the same length.
        int roll = random.nextInt(total);
        for (int i = 0; i < colours.length; i++) {
            roll -= weights[i];
            if (roll < 0) {
                return colours[i];
            }
        }
        return colours[colours.length - 1];
    }

    /**
     * Static fields initialise in textual order, so FLOWER and GENERIC_LEAF must stay above
     * TINTED, which copies them.
     */
    private static final Set<String> FLOWER = Set.of(
            "windswept:lavender_thatch", "windswept:lavender_thatch_slab",
            "windswept:lavender_thatch_stairs", "windswept:lavender_bale"
    );

    private static final Set<String> GRASS = Set.of(
            "spawn:summer_dragon_reeds",
            "natures_spirit:xeric_thatch", "natures_spirit:xeric_thatch_slab", "natures_spirit:xeric_thatch_stairs", "natures_spirit:xeric_thatch_carpet",
            "natures_spirit:coconut_thatch", "natures_spirit:coconut_thatch_slab", "natures_spirit:coconut_thatch_stairs", "natures_spirit:coconut_thatch_carpet",
            "natures_spirit:evergreen_thatch", "natures_spirit:evergreen_thatch_slab", "natures_spirit:evergreen_thatch_stairs", "natures_spirit:evergreen_thatch_carpet",
            "zaltavik:thatch", "zaltavik:thatch_slab", "zaltavik:thatch_stairs", "zaltavik:straw_bed",
            "regions_unexplored:argillite_grass_block", "regions_unexplored:silt_grass_block", "regions_unexplored:chalk_grass_block", "regions_unexplored:peat_grass_block",
            "regions_unexplored:alpha_grass_block", "regions_unexplored:deepslate_viridescent_nylium", "regions_unexplored:viridescent_nylium",
            "regions_unexplored:deepslate_grass_block", "regions_unexplored:stone_grass_block"
    );

    private static final Set<String> MOSS = Set.of(
            "biomesoplenty:mossy_black_sand", "biomesoplenty:algal_end_stone", "regions_unexplored:prismoss",
            "regions_unexplored:deepslate_prismoss"
    );

    private static final Set<String> HEAVY_GRASS = Set.of(
            "biomesoplenty:hanging_cobweb", "biomesoplenty:webbing", "biomesoplenty:spider_egg"
    );

    private static final Set<String> GENERIC_LEAF = Set.of("natures_spirit:saxaul_sapling");

    /**
     * Every id here also appears in GRASS.
     */
    private static final Set<String> DIRECT_TINT_GRASS = Set.of(
            "regions_unexplored:argillite_grass_block", "regions_unexplored:silt_grass_block",
            "regions_unexplored:chalk_grass_block", "regions_unexplored:peat_grass_block",
            "regions_unexplored:alpha_grass_block", "regions_unexplored:deepslate_viridescent_nylium",
            "regions_unexplored:viridescent_nylium", "regions_unexplored:deepslate_grass_block",
            "regions_unexplored:stone_grass_block"
    );

    /**
     * Empty, so forceVanilla() yields a set with no ids.
     */
    private static final Set<String> FORCE_VANILLA = Set.of();

    /**
     * Each id here also belongs to GRASS, MOSS or HEAVY_GRASS.
     */
    private static final Set<String> RECLASSIFIED = Set.of(
            "spawn:summer_dragon_reeds", "regions_unexplored:prismoss", "regions_unexplored:deepslate_prismoss",
            "biomesoplenty:hanging_cobweb", "biomesoplenty:webbing", "biomesoplenty:spider_egg"
    );

    /**
     * Five ids: concat merges them into a mutable HashSet, then Set.copyOf makes the result
     * unmodifiable like the other tables.
     */
    private static final Set<String> TINTED = immutable(concat(FLOWER, GENERIC_LEAF));

    private static final int[] LAVENDER = {
            rgb(0x76, 0x45, 0xA3), rgb(0x98, 0x4F, 0xF7), rgb(0xAF, 0x72, 0xFF), rgb(0xBC, 0x6D, 0xF8)
    };
    /**
     * Weights line up by index with LAVENDER and sum to 89.
     */
    private static final int[] LAVENDER_W = {39, 23, 19, 8};
    private static final int[] DRAGON_GRASS = {
            rgb(0x5D, 0x72, 0x29), rgb(0x4A, 0x62, 0x20), rgb(0x4B, 0x55, 0x1A), rgb(0x3F, 0x44, 0x0F),
            rgb(0x70, 0x79, 0x2E)
    };
    /**
     * Weights for DRAGON_GRASS sum to 181, so the first colour comes up 74 times in 181.
     */
    private static final int[] DRAGON_GRASS_W = {74, 38, 35, 19, 15};
    private static final int[] WINTER_DRAGON_PETAL = {
            rgb(0x40, 0x7F, 0xBE), rgb(0x36, 0xA5, 0xCE), rgb(0x35, 0x58, 0x93), rgb(0xAC, 0xBB, 0xCD)
    };
    /**
     * Weights sum to 43, and the first two colours take 35 of them.
     */
    private static final int[] WINTER_DRAGON_PETAL_W = {18, 17, 4, 4};
    private static final int[] SUMMER_DRAGON_PETAL = {
            rgb(0x46, 0x15, 0x29), rgb(0x55, 0x00, 0x22), rgb(0x6E, 0x00, 0x40), rgb(0x84, 0x01, 0x6A),
            rgb(0xBD, 0x88, 0x0D), rgb(0xE5, 0xCA, 0x2E)
    };
    /**
     * Weights sum to 72; the fourth colour is the likeliest at 20 in 72.
     */
    private static final int[] SUMMER_DRAGON_PETAL_W = {6, 18, 16, 20, 8, 4};

    /**
     * Packs three channels into 0xRRGGBB, masking each to 8 bits; rgb(0x76, 0x45, 0xA3) gives
     * 0x7645A3.
     */
    private static int rgb(int r, int g, int b) {
        return ((r & 255) << 16) | ((g & 255) << 8) | (b & 255);
    }

    @SafeVarargs
    private static Set<String> concat(Set<String>... sets) {
        HashSet<String> out = new HashSet<>();
        for (Set<String> set : sets) {
            out.addAll(set);
        }
        return out;
    }

    private static Set<String> immutable(Set<String> values) {
        return Set.copyOf(values);
    }
}
