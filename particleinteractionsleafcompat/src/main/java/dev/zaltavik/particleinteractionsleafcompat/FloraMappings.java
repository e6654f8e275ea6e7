/*
 * Sorts blocks into named categories, each kept as a fixed set of ids in "namespace:path" form.
 * The methods answer two kinds of question about these sets. The ...Ids() methods other than
 * flowerPetalIds() return a category's full id set: they combine the built-in set with ids from
 * SupplementaryFloraData, a merge call in BurntIntegratedMappings, or both, on each call. The
 * is...() predicates take a BlockState, turn it into an id string with id(), and test that string
 * against a built-in set or fixed ids; some also consult the supplementary data. Every lookup
 * relies on id() producing the same "namespace:path" shape the sets are written in, and location()
 * turns such a string back into a ResourceLocation.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public final class FloraMappings {
    /**
     * Built with Set.of, so the set is immutable and a repeated entry or a null entry makes class
     * initialization throw; the same holds for every set below. Besides flowers, it holds birch
     * leaves and several vine ids, so any code that treats all members as flowers sees those too.
     * It also seeds TINTED_LEAF_REGISTRATION, and isActualLeaf reads it to keep its members out of
     * the "_leaves" suffix rule.
     */
    private static final Set<String> FLOWER_PETAL = Set.of(
        "biomesoplenty:blue_hydrangea",
        "biomesoplenty:burning_blossom",
        "biomesoplenty:clover",
        "biomesoplenty:endbloom",
        "biomesoplenty:glowflower",
        "biomesoplenty:goldenrod",
        "biomesoplenty:huge_clover_petal",
        "biomesoplenty:huge_lily_pad",
        "biomesoplenty:icy_iris",
        "biomesoplenty:lavender",
        "biomesoplenty:lumaloop",
        "biomesoplenty:orange_cosmos",
        "biomesoplenty:pink_daffodil",
        "biomesoplenty:pink_hibiscus",
        "biomesoplenty:rose",
        "biomesoplenty:tall_lavender",
        "biomesoplenty:tall_white_lavender",
        "biomesoplenty:violet",
        "biomesoplenty:waterlily",
        "biomesoplenty:white_lavender",
        "biomesoplenty:white_petals",
        "biomesoplenty:wildflower",
        "biomesoplenty:wilted_lily",
        "minecraft:allium",
        "minecraft:azure_bluet",
        "minecraft:birch_leaves",
        "minecraft:blue_orchid",
        "minecraft:cave_vines",
        "minecraft:cave_vines_plant",
        "minecraft:cornflower",
        "minecraft:dandelion",
        "minecraft:lilac",
        "minecraft:lily_of_the_valley",
        "minecraft:orange_tulip",
        "minecraft:oxeye_daisy",
        "minecraft:peony",
        "minecraft:pink_tulip",
        "minecraft:pitcher_plant",
        "minecraft:poppy",
        "minecraft:red_tulip",
        "minecraft:rose_bush",
        "minecraft:sunflower",
        "minecraft:torchflower",
        "minecraft:torchflower_crop",
        "minecraft:twisting_vines",
        "minecraft:twisting_vines_plant",
        "minecraft:weeping_vines",
        "minecraft:weeping_vines_plant",
        "minecraft:white_tulip",
        "minecraft:wither_rose",
        "natures_spirit:anemone",
        "natures_spirit:azolla",
        "natures_spirit:begonia",
        "natures_spirit:black_iris",
        "natures_spirit:bleeding_heart",
        "natures_spirit:blue_bulbs",
        "natures_spirit:blue_iris",
        "natures_spirit:bluebell",
        "natures_spirit:carnation",
        "natures_spirit:dwarf_blossoms",
        "natures_spirit:foxglove",
        "natures_spirit:gardenia",
        "natures_spirit:helvola",
        "natures_spirit:hibiscus",
        "natures_spirit:lavender",
        "natures_spirit:lotus_flower",
        "natures_spirit:marigold",
        "natures_spirit:protea",
        "natures_spirit:purple_heather",
        "natures_spirit:purple_wildflower",
        "natures_spirit:red_heather",
        "natures_spirit:ruby_blossoms",
        "natures_spirit:silverbush",
        "natures_spirit:snapdragon",
        "natures_spirit:tiger_lily",
        "natures_spirit:white_heather",
        "natures_spirit:yellow_wildflower",
        "zaltavik:aconite",
        "zaltavik:autumn_crocus",
        "zaltavik:blue_flowerbed",
        "zaltavik:blue_lupine",
        "zaltavik:clover_patch",
        "zaltavik:duckweed",
        "zaltavik:ground_ivy",
        "zaltavik:lavender_bush",
        "zaltavik:pickleweed",
        "zaltavik:pink_lupine",
        "zaltavik:rafflesia",
        "zaltavik:red_flowerbed",
        "zaltavik:red_lupine",
        "zaltavik:starflower",
        "zaltavik:thistle",
        "zaltavik:violet_flowerbed",
        "zaltavik:water_mosaic",
        "zaltavik:white_flowerbed",
        "zaltavik:wild_mint",
        "zaltavik:yellow_flowerbed",
        "zaltavik:yellow_lupine",
        "regions_unexplored:alpha_dandelion",
        "regions_unexplored:alpha_rose",
        "regions_unexplored:aster",
        "regions_unexplored:bleeding_heart",
        "regions_unexplored:blue_lupine",
        "regions_unexplored:blue_magnolia_flowers",
        "regions_unexplored:cave_hyssop",
        "regions_unexplored:clover",
        "regions_unexplored:cobalt_earlight",
        "regions_unexplored:corpse_flower",
        "regions_unexplored:daisy",
        "regions_unexplored:day_lily",
        "regions_unexplored:dorcel",
        "regions_unexplored:duckweed",
        "regions_unexplored:felicia_daisy",
        "regions_unexplored:fireweed",
        "regions_unexplored:flowering_lily_pad",
        "regions_unexplored:flowering_shrub",
        "regions_unexplored:giant_lily_pad",
        "regions_unexplored:glistering_bloom",
        "regions_unexplored:hanging_earlight",
        "regions_unexplored:hibiscus",
        "regions_unexplored:hyacinth_bloom",
        "regions_unexplored:hyacinth_flowers",
        "regions_unexplored:hyssop",
        "regions_unexplored:mallow",
        "regions_unexplored:meadow_sage",
        "regions_unexplored:orange_coneflower",
        "regions_unexplored:pink_lupine",
        "regions_unexplored:pink_magnolia_flowers",
        "regions_unexplored:poppy_bush",
        "regions_unexplored:purple_coneflower",
        "regions_unexplored:purple_lupine",
        "regions_unexplored:red_lupine",
        "regions_unexplored:saguaro_cactus_flower",
        "regions_unexplored:salmon_poppy",
        "regions_unexplored:salmon_poppy_bush",
        "regions_unexplored:tall_cobalt_earlight",
        "regions_unexplored:tsubaki",
        "regions_unexplored:waratah",
        "regions_unexplored:white_magnolia_flowers",
        "regions_unexplored:white_trillium",
        "regions_unexplored:wilting_trillium",
        "regions_unexplored:yellow_lupine",
        "spawn:sunflower",
        "spawn:sunflower_plant",
        "spawn:tropical_wildflowers",
        "spawn:zombified_flower",
        "windswept:blue_rose",
        "windswept:blue_rose_bush",
        "windswept:bluebells",
        "windswept:brittlebush",
        "windswept:desert_lily",
        "windswept:foxglove",
        "windswept:larkspur",
        "windswept:lavender",
        "windswept:lions_tail",
        "windswept:lupine",
        "windswept:mimosa",
        "windswept:moss_campion",
        "windswept:nightshade",
        "windswept:nightshade_bouquet",
        "windswept:red_rose",
        "windswept:red_rose_bush",
        "windswept:snowdrop",
        "windswept:verbena",
        "windswept:white_rose",
        "windswept:white_rose_bush",
        "windswept:wild_ginger",
        "windswept:yellow_petals",
        "windswept:yellow_rose",
        "windswept:yellow_rose_bush"
    );

    /**
     * All eleven ids in MIXED_FLOWER_VINES, all sixteen in SNOWBELLES, and every RECLASSIFIED id
     * except the bramble also appear here. Removing an id from this set does not remove it from
     * those other sets, or the reverse. The set is read only by grassAdditionIds().
     */
    private static final Set<String> GRASS_ADDITIONS = Set.of(
        "biomesoplenty:barley",
        "biomesoplenty:dead_grass",
        "biomesoplenty:desert_grass",
        "biomesoplenty:dune_grass",
        "biomesoplenty:enderphyte",
        "biomesoplenty:high_grass",
        "biomesoplenty:high_grass_plant",
        "biomesoplenty:lumaloop_plant",
        "biomesoplenty:null_plant",
        "biomesoplenty:origin_grass_block",
        "biomesoplenty:sprout",
        "biomesoplenty:watergrass",
        "biomesoplenty:willow_vine",
        "minecraft:dead_bush",
        "minecraft:fern",
        "minecraft:glow_lichen",
        "minecraft:large_fern",
        "minecraft:vine",
        "natures_spirit:beach_grass",
        "natures_spirit:blue_wisteria_vines",
        "natures_spirit:blue_wisteria_vines_plant",
        "natures_spirit:coconut_sprout",
        "natures_spirit:desert_turnip_stem",
        "natures_spirit:flaxen_fern",
        "natures_spirit:frigid_grass",
        "natures_spirit:green_bitter_sprouts",
        "natures_spirit:lush_fern",
        "natures_spirit:melic_grass",
        "natures_spirit:oat_grass",
        "natures_spirit:pink_wisteria_vines",
        "natures_spirit:pink_wisteria_vines_plant",
        "natures_spirit:purple_bitter_sprouts",
        "natures_spirit:purple_wisteria_vines",
        "natures_spirit:purple_wisteria_vines_plant",
        "natures_spirit:red_bitter_sprouts",
        "natures_spirit:scorched_grass",
        "natures_spirit:sedge_grass",
        "natures_spirit:white_wisteria_vines",
        "natures_spirit:white_wisteria_vines_plant",
        "natures_spirit:willow_vines",
        "natures_spirit:willow_vines_plant",
        "zaltavik:beard_moss",
        "zaltavik:beard_moss_plant",
        "zaltavik:cattail",
        "zaltavik:cave_orchid",
        "zaltavik:cave_weeds",
        "zaltavik:cut_sugar_cane",
        "zaltavik:dried_grass",
        "zaltavik:fiddlehead",
        "zaltavik:frosted_grass",
        "zaltavik:grass_sprouts",
        "zaltavik:mycelium_sprouts",
        "zaltavik:oat_grass",
        "zaltavik:reeds",
        "zaltavik:rose_vines",
        "zaltavik:short_beachgrass",
        "zaltavik:tall_beachgrass",
        "regions_unexplored:alpha_grass_block",
        "regions_unexplored:argillite_grass_block",
        "regions_unexplored:ashen_grass",
        "regions_unexplored:barley",
        "regions_unexplored:black_snowbelle",
        "regions_unexplored:bladed_grass",
        "regions_unexplored:blue_snowbelle",
        "regions_unexplored:brimsprout",
        "regions_unexplored:brimsprout_nylium",
        "regions_unexplored:brown_snowbelle",
        "regions_unexplored:chalk_grass_block",
        "regions_unexplored:cobalt_roots",
        "regions_unexplored:cyan_snowbelle",
        "regions_unexplored:dead_steppe_shrub",
        "regions_unexplored:deepslate_grass_block",
        "regions_unexplored:elephant_ear",
        "regions_unexplored:frozen_grass",
        "regions_unexplored:glistering_fern",
        "regions_unexplored:glistering_ivy",
        "regions_unexplored:glistering_ivy_plant",
        "regions_unexplored:glistering_sprout",
        "regions_unexplored:grass_placement",
        "regions_unexplored:grass_sprouts",
        "regions_unexplored:gray_snowbelle",
        "regions_unexplored:green_snowbelle",
        "regions_unexplored:kapok_vines",
        "regions_unexplored:kapok_vines_plant",
        "regions_unexplored:lavender_wisteria_vines",
        "regions_unexplored:light_blue_snowbelle",
        "regions_unexplored:light_gray_snowbelle",
        "regions_unexplored:lime_snowbelle",
        "regions_unexplored:magenta_snowbelle",
        "regions_unexplored:medium_grass",
        "regions_unexplored:mycotoxic_daisy",
        "regions_unexplored:mycotoxic_grass",
        "regions_unexplored:orange_snowbelle",
        "regions_unexplored:peat_grass_block",
        "regions_unexplored:pink_snowbelle",
        "regions_unexplored:prismoss_sprout",
        "regions_unexplored:purple_snowbelle",
        "regions_unexplored:red_snowbelle",
        "regions_unexplored:salmon_wisteria_vines",
        "regions_unexplored:sandy_grass",
        "regions_unexplored:silt_grass_block",
        "regions_unexplored:sky_wisteria_vines",
        "regions_unexplored:small_desert_shrub",
        "regions_unexplored:steppe_grass",
        "regions_unexplored:steppe_shrub",
        "regions_unexplored:stone_grass_block",
        "regions_unexplored:tassel",
        "regions_unexplored:white_snowbelle",
        "regions_unexplored:windswept_grass",
        "regions_unexplored:yellow_snowbelle",
        "spawn:broad_grass",
        "spawn:red_algae",
        "spawn:winter_dragon_reeds",
        "spawn:short_windswept_grass",
        "spawn:trimmed_seagrass",
        "spelunkery:tangle_roots",
        "windswept:gelisol_grass",
        "windswept:ginger",
        "windswept:sandy_sprouts",
        "windswept:snowy_sprouts"
    );

    /**
     * Lists the summer dragon reeds, but heavyGrassAdditionIds() removes that id before adding the
     * supplementary ids. It stays here only as input to that method, which copies the set first
     * because a Set.of set rejects remove().
     */
    private static final Set<String> HEAVY_GRASS_ADDITIONS = Set.of(
        "biomesoplenty:cattail",
        "biomesoplenty:reed",
        "biomesoplenty:sea_oats",
        "biomesoplenty:spanish_moss",
        "biomesoplenty:spanish_moss_plant",
        "natures_spirit:cattail",
        "natures_spirit:large_flaxen_fern",
        "natures_spirit:large_lush_fern",
        "natures_spirit:lotus_stem",
        "natures_spirit:tall_beach_grass",
        "natures_spirit:tall_frigid_grass",
        "natures_spirit:tall_melic_grass",
        "natures_spirit:tall_oat_grass",
        "natures_spirit:tall_scorched_grass",
        "natures_spirit:tall_sedge_grass",
        "zaltavik:cut_vine",
        "regions_unexplored:bladed_tall_grass",
        "regions_unexplored:cattail",
        "regions_unexplored:hanging_earlight_plant",
        "regions_unexplored:joshua_beard",
        "regions_unexplored:palm_beard",
        "regions_unexplored:sandy_tall_grass",
        "regions_unexplored:spanish_moss",
        "regions_unexplored:spanish_moss_plant",
        "regions_unexplored:steppe_tall_grass",
        "regions_unexplored:tall_hyacinth_stock",
        "spawn:fall_dragon_reeds",
        "spawn:spring_dragon_reeds",
        "spawn:summer_dragon_reeds",
        "spawn:tall_windswept_grass"
    );

    /**
     * Four entries end in "_leaves", the fallen-leaf ids, so isActualLeaf also returns true for
     * them even though they sit in this vegetation set. The set is read by
     * isGenericLeafVegetation, genericLeafVegetationIds() and TINTED_LEAF_REGISTRATION.
     */
    private static final Set<String> GENERIC_LEAF_VEGETATION = Set.of(
        "biomesoplenty:bush",
        "biomesoplenty:orange_maple_leaf_pile",
        "biomesoplenty:red_maple_leaf_pile",
        "biomesoplenty:tundra_shrub",
        "biomesoplenty:yellow_maple_leaf_pile",
        "natures_spirit:green_bearberries",
        "natures_spirit:olive_branch",
        "natures_spirit:purple_bearberries",
        "natures_spirit:red_bearberries",
        "regions_unexplored:acacia_shrub",
        "regions_unexplored:ashen_shrub",
        "regions_unexplored:baobab_shrub",
        "regions_unexplored:birch_shrub",
        "regions_unexplored:blackwood_shrub",
        "regions_unexplored:blue_magnolia_shrub",
        "regions_unexplored:brimwood_shrub",
        "regions_unexplored:cherry_shrub",
        "regions_unexplored:cypress_shrub",
        "regions_unexplored:dark_oak_shrub",
        "regions_unexplored:dead_pine_shrub",
        "regions_unexplored:dead_shrub",
        "regions_unexplored:dropleaf",
        "regions_unexplored:dropleaf_plant",
        "regions_unexplored:enchanted_birch_leaf_litter",
        "regions_unexplored:eucalyptus_shrub",
        "regions_unexplored:golden_larch_shrub",
        "regions_unexplored:joshua_shrub",
        "regions_unexplored:jungle_shrub",
        "regions_unexplored:kapok_shrub",
        "regions_unexplored:larch_shrub",
        "regions_unexplored:lavender_wisteria_shrub",
        "regions_unexplored:magnolia_shrub",
        "regions_unexplored:mangrove_shrub",
        "regions_unexplored:maple_leaf_litter",
        "regions_unexplored:maple_shrub",
        "regions_unexplored:oak_shrub",
        "regions_unexplored:orange_maple_leaf_litter",
        "regions_unexplored:orange_maple_shrub",
        "regions_unexplored:palm_shrub",
        "regions_unexplored:pine_shrub",
        "regions_unexplored:pink_magnolia_shrub",
        "regions_unexplored:red_maple_leaf_litter",
        "regions_unexplored:red_maple_shrub",
        "regions_unexplored:redwood_shrub",
        "regions_unexplored:salmon_wisteria_shrub",
        "regions_unexplored:salmonberry_bush",
        "regions_unexplored:silver_birch_leaf_litter",
        "regions_unexplored:silver_birch_shrub",
        "regions_unexplored:sky_wisteria_shrub",
        "regions_unexplored:socotra_shrub",
        "regions_unexplored:spruce_shrub",
        "regions_unexplored:white_magnolia_shrub",
        "regions_unexplored:willow_shrub",
        "spawn:fallen_leaves",
        "kubejs:autumnal_oak_fallen_leaves",
        "kubejs:red_fallen_leaves",
        "kubejs:yellow_fallen_leaves",
        "windswept:chestnut_leaf_pile",
        "windswept:flowering_acacia_leaf_pile",
        "windswept:holly_leaf_pile",
        "windswept:pine_leaf_pile",
        "windswept:wild_berry_bush"
    );

    /**
     * Read by isMossClump and mossClumpIds(); both add SupplementaryFloraData.moss() on top.
     */
    private static final Set<String> MOSS_CLUMP = Set.of(
        "biomesoplenty:glowing_moss_block",
        "biomesoplenty:glowing_moss_carpet",
        "natures_spirit:red_moss_block",
        "natures_spirit:red_moss_carpet",
        "regions_unexplored:mycotoxic_moss",
        "regions_unexplored:prismoss",
        "spawn:hazy_algae_block",
        "spawn:red_algae_block",
        "spawn:red_algae_carpet",
        "windswept:dry_moss_block",
        "windswept:dry_moss_carpet",
        "windswept:dry_mossy_sprouts",
        "windswept:mossy_sprouts"
    );

    /**
     * Each of the eleven ids is also in GRASS_ADDITIONS, so a wisteria vine state can match both
     * this check and the grass category. Only isMixedFlowerVine reads this set, and it adds no
     * supplementary ids.
     */
    private static final Set<String> MIXED_FLOWER_VINES = Set.of(
        "natures_spirit:blue_wisteria_vines",
        "natures_spirit:blue_wisteria_vines_plant",
        "natures_spirit:pink_wisteria_vines",
        "natures_spirit:pink_wisteria_vines_plant",
        "natures_spirit:purple_wisteria_vines",
        "natures_spirit:purple_wisteria_vines_plant",
        "natures_spirit:white_wisteria_vines",
        "natures_spirit:white_wisteria_vines_plant",
        "regions_unexplored:lavender_wisteria_vines",
        "regions_unexplored:salmon_wisteria_vines",
        "regions_unexplored:sky_wisteria_vines"
    );

    /**
     * Holds exactly the four ids that the four season checks test one by one. Any state for which
     * a season check returns true therefore also passes isWreath.
     */
    private static final Set<String> WREATHS = Set.of(
        "windswept:cherry_wreath",
        "windswept:holly_wreath",
        "windswept:pinecone_wreath",
        "windswept:vine_wreath"
    );

    /**
     * A one-entry set rather than a string comparison, so it can join TINTED_LEAF_REGISTRATION
     * through merge like the other sets.
     */
    private static final Set<String> MIXED_BLOCK_PETAL = Set.of(
        "regions_unexplored:dusktrap"
    );

    /**
     * The same sixteen ids appear in GRASS_ADDITIONS and RECLASSIFIED. Adding a new snowbelle here
     * alone leaves it out of both of those categories.
     */
    private static final Set<String> SNOWBELLES = Set.of(
        "regions_unexplored:black_snowbelle",
        "regions_unexplored:blue_snowbelle",
        "regions_unexplored:brown_snowbelle",
        "regions_unexplored:cyan_snowbelle",
        "regions_unexplored:gray_snowbelle",
        "regions_unexplored:green_snowbelle",
        "regions_unexplored:light_blue_snowbelle",
        "regions_unexplored:light_gray_snowbelle",
        "regions_unexplored:lime_snowbelle",
        "regions_unexplored:magenta_snowbelle",
        "regions_unexplored:orange_snowbelle",
        "regions_unexplored:pink_snowbelle",
        "regions_unexplored:purple_snowbelle",
        "regions_unexplored:red_snowbelle",
        "regions_unexplored:white_snowbelle",
        "regions_unexplored:yellow_snowbelle"
    );

    /**
     * Every entry except the bramble is also in GRASS_ADDITIONS, and the bramble is also in
     * FORCE_VANILLA_BLOCK. Both sets are only exposed as id sets, through reclassifiedIds() and
     * forceVanillaBlockIds(), with no per-state predicate here.
     */
    private static final Set<String> RECLASSIFIED = Set.of(
        "biomesoplenty:bramble",
        "spawn:winter_dragon_reeds",
        "regions_unexplored:dead_steppe_shrub",
        "regions_unexplored:steppe_shrub",
        "regions_unexplored:small_desert_shrub",
        "regions_unexplored:elephant_ear",
        "regions_unexplored:mycotoxic_daisy",
        "regions_unexplored:black_snowbelle",
        "regions_unexplored:blue_snowbelle",
        "regions_unexplored:brown_snowbelle",
        "regions_unexplored:cyan_snowbelle",
        "regions_unexplored:gray_snowbelle",
        "regions_unexplored:green_snowbelle",
        "regions_unexplored:light_blue_snowbelle",
        "regions_unexplored:light_gray_snowbelle",
        "regions_unexplored:lime_snowbelle",
        "regions_unexplored:magenta_snowbelle",
        "regions_unexplored:orange_snowbelle",
        "regions_unexplored:pink_snowbelle",
        "regions_unexplored:purple_snowbelle",
        "regions_unexplored:red_snowbelle",
        "regions_unexplored:white_snowbelle",
        "regions_unexplored:yellow_snowbelle"
    );

    /**
     * Exposed only through dustAdditionIds(), which adds no SupplementaryFloraData ids.
     */
    private static final Set<String> DUST_ADDITIONS = Set.of(
        "zaltavik:coarse_silt",
        "zaltavik:gravel_path",
        "zaltavik:red_sand_path",
        "zaltavik:sand_path",
        "zaltavik:silt",
        "zaltavik:silt_path"
    );

    /**
     * Read by isLargeStick and largeStickIds(); neither consults SupplementaryFloraData.
     */
    private static final Set<String> LARGE_STICK = Set.of(
        "minecraft:sugar_cane",
        "minecraft:bamboo",
        "minecraft:mangrove_roots"
    );

    /**
     * Checked only by isPineLeaf, with no supplementary ids. Every entry but the sapling ends in
     * "_leaves", so those states also pass isActualLeaf.
     */
    private static final Set<String> PINE_LEAF = Set.of(
        "minecraft:spruce_leaves",
        "minecraft:spruce_sapling",
        "zaltavik:pine_leaves",
        "natures_spirit:fir_leaves",
        "natures_spirit:frosty_fir_leaves",
        "natures_spirit:larch_leaves",
        "natures_spirit:sugi_leaves",
        "natures_spirit:redwood_leaves",
        "natures_spirit:frosty_redwood_leaves",
        "biomesoplenty:fir_leaves",
        "biomesoplenty:pine_leaves",
        "biomesoplenty:redwood_leaves",
        "regions_unexplored:pine_leaves",
        "regions_unexplored:dead_pine_leaves",
        "regions_unexplored:larch_leaves",
        "regions_unexplored:golden_larch_leaves",
        "regions_unexplored:redwood_leaves",
        "regions_unexplored:joshua_leaves",
        "windswept:pine_leaves"
    );

    /**
     * Exposed only through forceVanillaBlockIds(), where the supplementary forceVanilla ids are
     * merged in.
     */
    private static final Set<String> FORCE_VANILLA_BLOCK = Set.of(
        "biomesoplenty:blackstone_bulb",
        "biomesoplenty:bramble",
        "biomesoplenty:eyebulb",
        "biomesoplenty:glowshroom",
        "biomesoplenty:tiny_cactus",
        "biomesoplenty:toadstool",
        "minecraft:brown_mushroom",
        "minecraft:red_mushroom",
        "natures_spirit:aureate_succulent",
        "natures_spirit:aureate_wall_succulent",
        "natures_spirit:drowsy_succulent",
        "natures_spirit:drowsy_wall_succulent",
        "natures_spirit:foamy_succulent",
        "natures_spirit:foamy_wall_succulent",
        "natures_spirit:imperial_succulent",
        "natures_spirit:imperial_wall_succulent",
        "natures_spirit:ornate_succulent",
        "natures_spirit:ornate_wall_succulent",
        "natures_spirit:regal_succulent",
        "natures_spirit:regal_wall_succulent",
        "natures_spirit:sage_succulent",
        "natures_spirit:sage_wall_succulent",
        "natures_spirit:shiitake_mushroom",
        "natures_spirit:shiitake_mushroom_block",
        "zaltavik:barrel_cactus",
        "zaltavik:field_mushroom",
        "zaltavik:field_mushroom_colony",
        "zaltavik:shelf_mushroom",
        "zaltavik:succulent",
        "regions_unexplored:barrel_cactus",
        "regions_unexplored:blue_bioshroom",
        "regions_unexplored:brown_wall_mushroom",
        "regions_unexplored:glister_bulb",
        "regions_unexplored:glister_spire",
        "regions_unexplored:green_bioshroom",
        "regions_unexplored:mycotoxic_mushrooms",
        "regions_unexplored:pink_bioshroom",
        "regions_unexplored:redstone_bud",
        "regions_unexplored:redstone_bulb",
        "regions_unexplored:saguaro_cactus",
        "regions_unexplored:saguaro_cactus_corner",
        "regions_unexplored:tall_blue_bioshroom",
        "regions_unexplored:tall_green_bioshroom",
        "regions_unexplored:tall_pink_bioshroom",
        "regions_unexplored:tall_yellow_bioshroom",
        "regions_unexplored:yellow_bioshroom",
        "regions_unexplored:yellow_wall_bioshroom",
        "spawn:big_sea_pickle"
    );

    /**
     * Built once when the class loads, from flower petals, generic leaf vegetation, mixed block
     * petals and wreaths. Entries added to those four sets later in this file are picked up
     * automatically. SupplementaryFloraData ids are added only in tintedLeafRegistrationIds().
     */
    private static final Set<String> TINTED_LEAF_REGISTRATION = merge(
        merge(merge(FLOWER_PETAL, GENERIC_LEAF_VEGETATION), MIXED_BLOCK_PETAL),
        WREATHS
    );

    /**
     * Private and empty, so the class cannot be instantiated and everything is reached statically.
     */
    private FloraMappings() {
    }

    /**
     * Copies base into a fresh HashSet first, so neither input is changed. Set.copyOf then freezes
     * the union, so callers cannot modify it. A null argument or a null element fails here: addAll
     * rejects a null collection and Set.copyOf rejects null elements. Example: merging {a, b} with
     * {b, c} gives the immutable set {a, b, c}, in no guaranteed iteration order.
     */
    private static Set<String> merge(final Set<String> base, final Set<String> extra) {
        final Set<String> result = new HashSet<>(base);
        result.addAll(extra);
        return Set.copyOf(result);
    }

    /**
     * Returns the shared constant directly. It is already immutable through Set.of, so no copy is
     * needed, and no SupplementaryFloraData ids are added.
     */
    public static Set<String> flowerPetalIds() { return FLOWER_PETAL; }
    /**
     * Built again on every call. The result is an immutable set of TINTED_LEAF_REGISTRATION plus
     * the extra ids from SupplementaryFloraData and Burnt's leaves, with duplicates collapsed.
     */
    public static Set<String> tintedLeafRegistrationIds() { return BurntIntegratedMappings.mergeLeaves(merge(TINTED_LEAF_REGISTRATION, SupplementaryFloraData.tintedLeaf())); }
    /**
     * The base and SupplementaryFloraData.grass() are merged into an immutable set, which is then
     * handed to mergeGrass, whose result is returned as is. A new set is built on every call, so
     * callers on hot paths may want to keep the result.
     */
    public static Set<String> grassAdditionIds() { return BurntIntegratedMappings.mergeGrass(merge(GRASS_ADDITIONS, SupplementaryFloraData.grass())); }
    /**
     * Unlike the merge-based methods, this builds the set by hand. It has to, because it removes
     * one id between copying the base and adding the supplementary ids.
     */
    public static Set<String> heavyGrassAdditionIds() {
        // A mutable copy is needed because HEAVY_GRASS_ADDITIONS comes from Set.of, and calling
        // remove on it directly would throw UnsupportedOperationException.
        final Set<String> ids = new HashSet<>(HEAVY_GRASS_ADDITIONS);
        // "spawn:summer_dragon_reeds" is removed from the base set before
        // SupplementaryFloraData.heavyGrass() is added. If that data also lists it, it comes back, so the
        // order of these two steps matters.
        ids.remove("spawn:summer_dragon_reeds");
        ids.addAll(SupplementaryFloraData.heavyGrass());
        // The mutable HashSet goes straight to mergeHeavy without an immutable copy, so what the
        // caller receives depends entirely on what mergeHeavy returns.
        return BurntIntegratedMappings.mergeHeavy(ids);
    }
    /**
     * Adds the supplementary genericLeaf ids but calls no BurntIntegratedMappings merge. It is one
     * of the categories whose set depends only on this class and SupplementaryFloraData.
     */
    public static Set<String> genericLeafVegetationIds() { return merge(GENERIC_LEAF_VEGETATION, SupplementaryFloraData.genericLeaf()); }
    /**
     * Builds the same union merge would, but as a mutable HashSet passed straight to mergeMoss, so
     * no immutable copy is made here.
     */
    public static Set<String> mossClumpIds() {
        final Set<String> ids = new HashSet<>(MOSS_CLUMP);
        ids.addAll(SupplementaryFloraData.moss());
        return BurntIntegratedMappings.mergeMoss(ids);
    }
    /**
     * Passes the built-in set alone, with no SupplementaryFloraData ids, to mergeDust.
     */
    public static Set<String> dustAdditionIds() { return BurntIntegratedMappings.mergeDust(DUST_ADDITIONS); }
    /**
     * As with dust, only the built-in set is passed, to mergeLargeStick.
     */
    public static Set<String> largeStickIds() { return BurntIntegratedMappings.mergeLargeStick(LARGE_STICK); }
    /**
     * A fresh immutable union on each call; no BurntIntegratedMappings merge is applied.
     */
    public static Set<String> forceVanillaBlockIds() { return merge(FORCE_VANILLA_BLOCK, SupplementaryFloraData.forceVanilla()); }
    /**
     * Same shape as forceVanillaBlockIds(): the built-in set plus supplementary ids, frozen by
     * merge.
     */
    public static Set<String> reclassifiedIds() { return merge(RECLASSIFIED, SupplementaryFloraData.reclassified()); }

    public static boolean isFlowerPetal(final BlockState state) {
        // The id is computed once and reused for both lookups, so the description id is parsed
        // only once per check.
        final String id = id(state);
        // Both the built-in set and the SupplementaryFloraData flowers are checked. Unlike isFlowerPetal,
        // the isActualLeaf exclusion and flowerPetalIds() look only at FLOWER_PETAL.
        return FLOWER_PETAL.contains(id) || SupplementaryFloraData.flowers().contains(id);
    }

    /**
     * Accepts an id found in either the built-in set or the supplementary list. The order of the
     * two checks only affects speed, not the result.
     */
    public static boolean isGenericLeafVegetation(final BlockState state) {
        final String id = id(state);
        return GENERIC_LEAF_VEGETATION.contains(id) || SupplementaryFloraData.genericLeaf().contains(id);
    }

    /**
     * Same two-source test as the flower and leaf checks: the built-in moss set first, then
     * SupplementaryFloraData.moss().
     */
    public static boolean isMossClump(final BlockState state) {
        final String id = id(state);
        return MOSS_CLUMP.contains(id) || SupplementaryFloraData.moss().contains(id);
    }

    /**
     * Built-in ids only. A large stick added through SupplementaryFloraData would not be seen
     * here, but largeStickIds() would still list whatever mergeLargeStick adds.
     */
    public static boolean isLargeStick(final BlockState state) { return LARGE_STICK.contains(id(state)); }
    /**
     * Built-in ids only. The sapling entry means a non-leaf block also counts as a pine leaf here.
     */
    public static boolean isPineLeaf(final BlockState state) { return PINE_LEAF.contains(id(state)); }
    /**
     * The rose vine id is also in GRASS_ADDITIONS, so such a state belongs to the grass category
     * and also matches this narrower check.
     */
    public static boolean isRoseVine(final BlockState state) { return "zaltavik:rose_vines".equals(id(state)); }
    public static boolean isMixedFlowerVine(final BlockState state) { return MIXED_FLOWER_VINES.contains(id(state)); }
    /**
     * A single-id test; the mycelium sprouts id is also a member of GRASS_ADDITIONS.
     */
    public static boolean isMyceliumSprouts(final BlockState state) { return "zaltavik:mycelium_sprouts".equals(id(state)); }
    /**
     * A single-id test; the tassel id is also a member of GRASS_ADDITIONS.
     */
    public static boolean isTassel(final BlockState state) { return "regions_unexplored:tassel".equals(id(state)); }
    public static boolean isMixedBlockPetal(final BlockState state) { return MIXED_BLOCK_PETAL.contains(id(state)); }
    public static boolean isWreath(final BlockState state) { return WREATHS.contains(id(state)); }
    /**
     * Each of the four season checks compares against one literal id from WREATHS, so renaming a
     * wreath means changing both the set and the matching check.
     */
    public static boolean isSpringWreath(final BlockState state) { return "windswept:cherry_wreath".equals(id(state)); }
    public static boolean isWinterWreath(final BlockState state) { return "windswept:holly_wreath".equals(id(state)); }
    public static boolean isAutumnWreath(final BlockState state) { return "windswept:pinecone_wreath".equals(id(state)); }
    public static boolean isSummerWreath(final BlockState state) { return "windswept:vine_wreath".equals(id(state)); }
    /**
     * Both ids are in FLOWER_PETAL, so these states also pass isFlowerPetal.
     */
    public static boolean isNightshadeOrBouquet(final BlockState state) { final String id = id(state); return "windswept:nightshade".equals(id) || "windswept:nightshade_bouquet".equals(id); }
    /**
     * Reads only the built-in set, so snowbelles added through supplementary data would not match.
     */
    public static boolean isSnowbelle(final BlockState state) { return SNOWBELLES.contains(id(state)); }
    /**
     * Matches both the winter and the summer dragon reeds. Only the winter variant is in
     * GRASS_ADDITIONS and RECLASSIFIED.
     */
    public static boolean isDragonReeds(final BlockState state) { final String id = id(state); return "spawn:winter_dragon_reeds".equals(id) || "spawn:summer_dragon_reeds".equals(id); }
    /**
     * Whether a block gets the direct grass tint is decided entirely by SupplementaryFloraData for the id.
     * An unmatched state is passed as "".
     */
    public static boolean useDirectGrassTint(final BlockState state) { return SupplementaryFloraData.useDirectTint(id(state)); }
    /**
     * Neither date leaf id appears in any set in this class, so this check is the only place here
     * that recognises them.
     */
    public static boolean isBirchStyleLeaf(final BlockState state) { final String id = id(state); return "spawn:date_leaves".equals(id) || "spawn:dangling_date_leaves".equals(id); }
    /**
     * Because && binds tighter than ||, this reads as (suffix match and not a flower petal) or
     * birch. Example: "minecraft:oak_leaves" ends with "_leaves" and is not in FLOWER_PETAL, so it
     * returns true. "minecraft:birch_leaves" fails the first clause because it is in FLOWER_PETAL,
     * but passes the second, so it also returns true. An unparsable state yields "", which fails
     * both clauses.
     */
    public static boolean isActualLeaf(final BlockState state) { final String id = id(state); return id.endsWith("_leaves") && !FLOWER_PETAL.contains(id) || "minecraft:birch_leaves".equals(id); }

    // Derives "namespace:path" from a description id of the form "block.namespace.path"; "" if it doesn't fit.
    public static String id(final BlockState state) {
        // A null state or block returns "" instead of throwing, so every predicate can be called
        // with any state. No set in this class contains "", so these predicates return false for
        // it.
        if (state == null || state.getBlock() == null) {
            return "";
        }
        // The id is rebuilt from the block's description id rather than read from a registry. It
        // only matches the sets when the description id follows the "block.namespace.path"
        // pattern.
        final String key = state.getBlock().getDescriptionId();
        if (key == null || !key.startsWith("block.")) {
            return "";
        }
        // Example: "block.minecraft.oak_leaves" leaves "minecraft.oak_leaves" here, indexOf finds
        // the dot at 9, and the result is "minecraft:oak_leaves".
        final String tail = key.substring("block.".length());
        final int split = tail.indexOf('.');
        // A split of -1 means there is no dot after the prefix, and 0 means the tail starts with a
        // dot, so there is no namespace. Either way the key does not fit the pattern and "" is
        // returned.
        if (split <= 0) {
            return "";
        }
        // Only the first dot is turned into a colon, so "block.ns.a.b" becomes "ns:a.b" and any
        // later dots stay in the path.
        return tail.substring(0, split) + ":" + tail.substring(split + 1);
    }

    /**
     * Expects an id containing a colon, such as those in the sets above. "minecraft:poppy" splits
     * into namespace "minecraft" and path "poppy". With no colon, indexOf returns -1 and
     * substring(0, -1) throws, and ResourceLocation validates the characters of both parts.
     */
    public static ResourceLocation location(final String id) {
        final int split = id.indexOf(':');
        return ResourceLocation.fromNamespaceAndPath(id.substring(0, split), id.substring(split + 1));
    }
}
