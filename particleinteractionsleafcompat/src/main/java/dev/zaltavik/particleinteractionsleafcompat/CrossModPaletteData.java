/*
 * Holds fixed, weighted color palettes for particles of blocks from other mods, and picks one
 * color per call using a RandomSource supplied by the caller. Most pick methods pass a color table
 * and its weight table to weighted, which rolls once against the sum of the weights. The
 * fallen-leaves and snowbelle pickers first choose a table from a block id string. The tables are
 * static and only read, and every picker draws only from the given source, so the class keeps no
 * state between calls.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import net.minecraft.util.RandomSource;

/**
 * Only static pickers are exposed; the private constructor keeps the class from being
 * instantiated.
 */
public final class CrossModPaletteData {
    private CrossModPaletteData() {
    }

    /**
     * Each color table pairs index for index with the _W table after it, and the weights are
     * relative. These nine sum to 85, so the first color is picked in 16 of 85 rolls on average.
     */
    private static final int[] NIGHTSHADE = {
        rgb(39, 112, 54), rgb(60, 141, 90), rgb(148, 170, 255), rgb(35, 82, 44),
        rgb(213, 247, 255), rgb(72, 106, 232), rgb(49, 183, 77), rgb(88, 142, 252),
        rgb(91, 199, 213)
    };
    /**
     * A color table and its weight table must keep the same length. weighted reads weights by each
     * position in values, so a shorter weight array throws, and extra weights only enlarge the
     * total.
     */
    private static final int[] NIGHTSHADE_W = {16, 13, 12, 10, 9, 8, 8, 6, 3};

    private static final int[] WREATH_WINTER_RED = {
        rgb(165, 20, 27), rgb(102, 17, 21), rgb(234, 43, 28), rgb(209, 105, 89), rgb(252, 71, 76), rgb(232, 163, 152)
    };
    private static final int[] WREATH_WINTER_RED_W = {17, 8, 7, 7, 4, 4};
    private static final int[] WREATH_AUTUMN_BROWN = {
        rgb(121, 71, 40), rgb(74, 55, 45), rgb(133, 93, 70), rgb(172, 116, 82),
        rgb(203, 141, 103), rgb(101, 51, 37), rgb(157, 100, 79), rgb(120, 62, 40)
    };
    private static final int[] WREATH_AUTUMN_BROWN_W = {31, 16, 14, 9, 8, 3, 2, 1};

    private static final int[] WINTER_REED_GRASS = {
        rgb(93, 114, 41), rgb(74, 98, 32), rgb(75, 85, 26), rgb(63, 68, 15), rgb(112, 121, 46)
    };
    private static final int[] WINTER_REED_GRASS_W = {74, 38, 35, 19, 15};
    private static final int[] WINTER_REED_LEAF = {
        rgb(64, 127, 190), rgb(54, 165, 206), rgb(53, 88, 147), rgb(172, 187, 205)
    };
    private static final int[] WINTER_REED_LEAF_W = {18, 17, 4, 4};

    private static final int[] RED_ALGAE_BLOCK = {
        rgb(95, 55, 36), rgb(106, 67, 42), rgb(84, 49, 37), rgb(105, 75, 36), rgb(75, 41, 32), rgb(124, 78, 57)
    };
    private static final int[] RED_ALGAE_BLOCK_W = {91, 55, 54, 29, 15, 12};

    private static final int[] GLOWING_MOSS_BLOCK = {
        rgb(32, 72, 102), rgb(43, 96, 123), rgb(37, 81, 115), rgb(39, 102, 140), rgb(31, 113, 160),
        rgb(40, 66, 91), rgb(64, 138, 218), rgb(114, 169, 221)
    };
    private static final int[] GLOWING_MOSS_BLOCK_W = {68, 66, 43, 30, 23, 18, 6, 2};

    private static final int[] ALGAL_END_STONE_MOSS = {
        rgb(165, 118, 42), rgb(191, 143, 67), rgb(216, 162, 76), rgb(234, 179, 93)
    };
    private static final int[] ALGAL_END_STONE_MOSS_W = {64, 54, 20, 7};

    /**
     * Unlike the other tables, these entries are not built with rgb. weightedValue returns them as
     * plain ints.
     */
    private static final int[] MOSSY_BLACK_SAND_MASK = {108, 131, 145, 118, 160, 184};
    private static final int[] MOSSY_BLACK_SAND_MASK_W = {82, 64, 54, 29, 20, 7};

    private static final int[] SPIDER_WEB = {
        rgb(234, 231, 226), rgb(255, 255, 255), rgb(213, 208, 190), rgb(188, 193, 193), rgb(156, 166, 170), rgb(215, 215, 215)
    };
    /**
     * The weights need not be in descending order, because weighted walks the entries in order and
     * order only changes which roll maps to which entry, not how often each is chosen.
     */
    private static final int[] SPIDER_WEB_W = {37, 20, 8, 42, 17, 14};
    private static final int[] PURPLE_CONEFLOWER = {
        rgb(142, 115, 228), rgb(115, 116, 228), rgb(170, 126, 217), rgb(132, 85, 215),
        rgb(145, 85, 177), rgb(120, 74, 188), rgb(162, 98, 202), rgb(91, 74, 188)
    };
    private static final int[] PURPLE_CONEFLOWER_W = {24, 18, 12, 10, 8, 6, 4, 4};
    private static final int[] ORANGE_CONEFLOWER = {
        rgb(225, 75, 58), rgb(234, 105, 49), rgb(234, 167, 49), rgb(181, 74, 41), rgb(214, 92, 39),
        rgb(205, 64, 48), rgb(214, 150, 39), rgb(181, 121, 41), rgb(174, 52, 48), rgb(140, 57, 32),
        rgb(158, 61, 31), rgb(158, 103, 31)
    };
    private static final int[] ORANGE_CONEFLOWER_W = {26, 16, 14, 10, 8, 8, 6, 5, 4, 2, 2, 1};

    private static final int[] KUBE_RED_FALLEN = {
        rgb(137, 60, 48), rgb(118, 50, 43), rgb(99, 44, 41), rgb(162, 68, 56), rgb(76, 37, 40)
    };
    private static final int[] KUBE_RED_FALLEN_W = {18, 12, 11, 9, 6};

    private static final int[] KUBE_YELLOW_FALLEN = {
        rgb(172, 130, 47), rgb(132, 94, 42), rgb(155, 110, 46), rgb(192, 152, 67)
    };
    private static final int[] KUBE_YELLOW_FALLEN_W = {18, 17, 12, 9};

    private static final int[] KUBE_AUTUMNAL_FALLEN = {
        rgb(133, 82, 44), rgb(109, 63, 39), rgb(103, 60, 38), rgb(156, 99, 46), rgb(91, 57, 37)
    };
    private static final int[] KUBE_AUTUMNAL_FALLEN_W = {18, 12, 11, 9, 6};

    private static final int[] AZOLLA = {
        rgb(80, 118, 36), rgb(76, 101, 36), rgb(61, 81, 28), rgb(97, 138, 51),
        rgb(91, 58, 45), rgb(123, 71, 51), rgb(48, 71, 16), rgb(60, 84, 26), rgb(68, 96, 29)
    };
    private static final int[] AZOLLA_W = {56, 47, 33, 21, 21, 8, 6, 1, 1};

    private static final int[] DUSKTRAP_PETAL = {rgb(181, 151, 172), rgb(140, 245, 203), rgb(123, 212, 199)};
    private static final int[] DUSKTRAP_PETAL_W = {16, 9, 18};

    private static final int[] SNOWBELLE_STEM = {
        rgb(40, 143, 59), rgb(42, 112, 62), rgb(37, 90, 52), rgb(32, 70, 49), rgb(35, 77, 54)
    };
    private static final int[] SNOWBELLE_STEM_W = {29, 17, 12, 10, 5};

    /**
     * Grass uses a long table with many small weights. Every color still needs its own matching
     * weight, at the same index in ORIGIN_GRASS_W.
     */
    private static final int[] ORIGIN_GRASS = {
        rgb(119, 183, 77), rgb(103, 167, 61), rgb(104, 168, 62), rgb(111, 175, 69), rgb(106, 170, 64),
        rgb(114, 178, 72), rgb(97, 161, 55), rgb(95, 159, 53), rgb(93, 157, 51), rgb(100, 164, 58),
        rgb(99, 163, 57), rgb(116, 180, 74), rgb(108, 172, 66), rgb(109, 173, 67), rgb(117, 181, 75),
        rgb(121, 185, 79), rgb(112, 176, 70), rgb(151, 198, 103), rgb(113, 177, 71), rgb(105, 169, 63),
        rgb(135, 199, 93), rgb(96, 160, 54), rgb(98, 162, 56), rgb(107, 171, 65), rgb(146, 193, 98),
        rgb(101, 165, 59), rgb(150, 197, 102), rgb(94, 158, 52), rgb(110, 174, 68), rgb(157, 204, 109),
        rgb(125, 172, 77), rgb(173, 220, 125), rgb(115, 179, 73), rgb(102, 166, 60), rgb(126, 190, 84),
        rgb(118, 182, 76), rgb(147, 194, 99), rgb(141, 188, 93), rgb(160, 207, 112), rgb(143, 190, 95),
        rgb(148, 195, 100), rgb(89, 153, 47), rgb(138, 185, 90), rgb(144, 191, 96), rgb(86, 150, 44),
        rgb(152, 199, 104), rgb(164, 211, 116), rgb(145, 192, 97), rgb(149, 196, 101), rgb(120, 184, 78),
        rgb(88, 152, 46), rgb(133, 180, 85), rgb(134, 181, 86), rgb(135, 182, 87), rgb(92, 156, 50),
        rgb(132, 196, 90), rgb(137, 201, 95), rgb(123, 187, 81), rgb(170, 217, 122), rgb(91, 155, 49),
        rgb(139, 186, 91), rgb(80, 144, 38), rgb(129, 176, 81), rgb(131, 178, 83), rgb(127, 191, 85),
        rgb(87, 151, 45), rgb(130, 194, 88), rgb(114, 161, 66), rgb(85, 149, 43), rgb(159, 206, 111),
        rgb(121, 168, 73), rgb(161, 208, 113), rgb(130, 177, 82), rgb(136, 183, 88), rgb(90, 154, 48),
        rgb(137, 184, 89), rgb(128, 192, 86), rgb(169, 216, 121)
    };
    private static final int[] ORIGIN_GRASS_W = {
        11, 9, 8, 7, 7, 7, 7, 6, 6, 6, 6, 5, 5, 5, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
        3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1,
        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1
    };

    public static int pickNightshade(RandomSource source) {
        return weighted(NIGHTSHADE, NIGHTSHADE_W, source);
    }

    public static int pickWreathWinterRed(RandomSource source) {
        return weighted(WREATH_WINTER_RED, WREATH_WINTER_RED_W, source);
    }

    public static int pickWreathAutumnBrown(RandomSource source) {
        return weighted(WREATH_AUTUMN_BROWN, WREATH_AUTUMN_BROWN_W, source);
    }

    public static int pickWinterReedGrass(RandomSource source) {
        return weighted(WINTER_REED_GRASS, WINTER_REED_GRASS_W, source);
    }

    public static int pickWinterReedLeaf(RandomSource source) {
        return weighted(WINTER_REED_LEAF, WINTER_REED_LEAF_W, source);
    }

    public static int pickRedAlgaeBlock(RandomSource source) {
        return weighted(RED_ALGAE_BLOCK, RED_ALGAE_BLOCK_W, source);
    }

    public static int pickGlowingMossBlock(RandomSource source) {
        return weighted(GLOWING_MOSS_BLOCK, GLOWING_MOSS_BLOCK_W, source);
    }

    public static int pickOriginGrass(RandomSource source) {
        return weighted(ORIGIN_GRASS, ORIGIN_GRASS_W, source);
    }

    public static int pickAlgalEndStoneMoss(RandomSource source) {
        return weighted(ALGAL_END_STONE_MOSS, ALGAL_END_STONE_MOSS_W, source);
    }

    public static int pickMossyBlackSandMask(RandomSource source) {
        return weightedValue(MOSSY_BLACK_SAND_MASK, MOSSY_BLACK_SAND_MASK_W, source);
    }

    public static int pickSpiderWeb(RandomSource source) {
        return weighted(SPIDER_WEB, SPIDER_WEB_W, source);
    }

    public static int pickPurpleConeflower(RandomSource source) {
        return weighted(PURPLE_CONEFLOWER, PURPLE_CONEFLOWER_W, source);
    }

    public static int pickOrangeConeflower(RandomSource source) {
        return weighted(ORANGE_CONEFLOWER, ORANGE_CONEFLOWER_W, source);
    }

    /**
     * The id is compared with equals on the literal, so a null or unknown id falls through to -1
     * rather than throwing. The caller must treat -1 as meaning no palette.
     */
    public static int pickKubeFallenLeaves(String id, RandomSource source) {
        if ("kubejs:red_fallen_leaves".equals(id)) {
            return weighted(KUBE_RED_FALLEN, KUBE_RED_FALLEN_W, source);
        }
        if ("kubejs:yellow_fallen_leaves".equals(id)) {
            return weighted(KUBE_YELLOW_FALLEN, KUBE_YELLOW_FALLEN_W, source);
        }
        if ("kubejs:autumnal_oak_fallen_leaves".equals(id)) {
            return weighted(KUBE_AUTUMNAL_FALLEN, KUBE_AUTUMNAL_FALLEN_W, source);
        }
        return -1;
    }

    public static int pickAzolla(RandomSource source) {
        return weighted(AZOLLA, AZOLLA_W, source);
    }

    public static int pickDusktrapPetal(RandomSource source) {
        return weighted(DUSKTRAP_PETAL, DUSKTRAP_PETAL_W, source);
    }

    public static int pickSnowbelleStem(RandomSource source) {
        return weighted(SNOWBELLE_STEM, SNOWBELLE_STEM_W, source);
    }

    /**
     * The id is matched by its suffix, so id must not be null. Branch order matters, because
     * several suffixes contain shorter ones.
     */
    public static int pickSnowbelleFlower(String id, RandomSource source) {
        int[] colors;
        if (id.endsWith("black_snowbelle")) {
            colors = two(30, 42, 51, 18, 30, 39);
        } else if (id.endsWith("blue_snowbelle") && !id.endsWith("light_blue_snowbelle")) {
            colors = two(59, 144, 235, 52, 117, 216);
        } else if (id.endsWith("brown_snowbelle")) {
            colors = two(126, 73, 49, 118, 49, 46);
        } else if (id.endsWith("cyan_snowbelle")) {
            colors = two(109, 230, 163, 104, 217, 183);
        } else if (id.endsWith("gray_snowbelle") && !id.endsWith("light_gray_snowbelle")) {
            colors = two(143, 154, 165, 99, 126, 147);
        } else if (id.endsWith("green_snowbelle")) {
            colors = two(67, 184, 47, 41, 169, 54);
        } else if (id.endsWith("light_blue_snowbelle")) {
            colors = two(117, 204, 228, 111, 183, 214);
        } else if (id.endsWith("light_gray_snowbelle")) {
            colors = two(218, 218, 218, 167, 189, 203);
        } else if (id.endsWith("lime_snowbelle")) {
            colors = two(172, 216, 70, 123, 198, 63);
        } else if (id.endsWith("magenta_snowbelle")) {
            colors = two(181, 59, 235, 144, 52, 216);
        } else if (id.endsWith("orange_snowbelle")) {
            colors = two(235, 141, 59, 216, 113, 52);
        } else if (id.endsWith("pink_snowbelle")) {
            colors = two(214, 112, 207, 192, 106, 200);
        } else if (id.endsWith("purple_snowbelle")) {
            colors = two(128, 69, 211, 129, 64, 196);
        } else if (id.endsWith("red_snowbelle")) {
            // Checked only after every other color, so any id ending in red_snowbelle that reaches
            // this point takes this pair.
            colors = two(228, 55, 55, 211, 49, 83);
        } else if (id.endsWith("white_snowbelle")) {
            colors = two(255, 255, 255, 217, 232, 239);
        } else {
            // Ids that match none of the listed colors get this pair as a default.
            colors = two(235, 211, 59, 216, 171, 52);
        }
        // First color weighted 28 of 52, second 24 of 52.
        return colors[source.nextInt(52) < 28 ? 0 : 1];
    }

    /**
     * Packs two colors given as six 0 to 255 components into a fresh two-element array, one array
     * per snowbelle call.
     */
    private static int[] two(int r1, int g1, int b1, int r2, int g2, int b2) {
        return new int[] {rgb(r1, g1, b1), rgb(r2, g2, b2)};
    }

    /**
     * Draws a roll in [0, total) and subtracts each weight in turn, returning the first entry that
     * drives the roll below zero. With weights 16, 9 and 18 (total 43), a roll of 20 becomes 4
     * after the first entry and -5 after the second, so the second value is returned.
     */
    private static int weighted(int[] values, int[] weights, RandomSource source) {
        int total = 0;
        for (int weight : weights) {
            total += weight;
        }
        // The sum of the weights must be positive for a valid bound; an empty or all-zero weight
        // table gives a total of 0.
        int roll = source.nextInt(total);
        for (int i = 0; i < values.length; i++) {
            roll -= weights[i];
            if (roll < 0) {
                return values[i];
            }
        }
        // When the weights match the values, the roll is always below the total, so the loop
        // returns first and this line only serves as a fallback.
        return values[values.length - 1];
    }

    /**
     * Uses the same roll-and-subtract selection as weighted. It is applied to the mask table,
     * whose entries are returned unchanged as plain ints rather than as colors.
     */
    private static int weightedValue(int[] values, int[] weights, RandomSource source) {
        int total = 0;
        for (int weight : weights) {
            total += weight;
        }
        int roll = source.nextInt(total);
        for (int i = 0; i < values.length; i++) {
            roll -= weights[i];
            if (roll < 0) {
                return values[i];
            }
        }
        return values[values.length - 1];
    }

    /**
     * Packs 0 to 255 components into 0xRRGGBB with no alpha. rgb(39, 112, 54) gives 2555904 +
     * 28672 + 54 = 2584630. A component above 255 would spill into the next channel.
     */
    private static int rgb(int r, int g, int b) {
        return (r << 16) | (g << 8) | b;
    }
}
