/*
 * Colour tables are stored as packed 0xRRGGBB ints and drawn from by weight. Every public method
 * passes one palette and its weights to weighted, which sums the weights, rolls below the sum and
 * walks the table. pick chooses the table from one of five flowerbed ids and answers -1 for any
 * other id. The class keeps no state, so its results depend only on the RandomSource passed in.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import net.minecraft.util.RandomSource;

/**
 * Weighted color tables for No Man's Land blocks; each palette array pairs index by index with its
 * "_W" weight array.
 */
public final class NmlPaletteData {
    private NmlPaletteData() {
    }

    private static final int[] ROSE_VINE_PETAL = {
        rgb(178, 34, 52), rgb(204, 51, 71), rgb(140, 22, 40), rgb(222, 93, 110), rgb(110, 18, 32)
    };
    /**
     * These weights sum to 84, so the first colour comes up 30 times in 84 draws on average.
     */
    private static final int[] ROSE_VINE_PETAL_W = {30, 22, 16, 10, 6};
    private static final int[] ROSE_VINE_GREEN = {
        rgb(63, 111, 47), rgb(52, 94, 39), rgb(78, 130, 58), rgb(42, 76, 33)
    };
    /**
     * Sum 70.
     */
    private static final int[] ROSE_VINE_GREEN_W = {28, 20, 14, 8};

    private static final int[] BEACH = {
        rgb(201, 186, 130), rgb(181, 164, 108), rgb(219, 205, 152), rgb(160, 143, 92)
    };
    /**
     * Sum 68.
     */
    private static final int[] BEACH_W = {26, 20, 14, 8};
    private static final int[] FROST = {
        rgb(168, 196, 186), rgb(200, 220, 214), rgb(140, 172, 160), rgb(226, 238, 236)
    };
    /**
     * Sum 67.
     */
    private static final int[] FROST_W = {24, 20, 14, 9};

    private static final int[] BLUE_FLOWERBED = {
        rgb(63, 95, 208), rgb(95, 127, 224), rgb(44, 70, 170), rgb(150, 175, 240)
    };
    /**
     * Sum 56. All five flowerbeds share these weights, so each of their first colours comes up 22
     * times in 56.
     */
    private static final int[] BLUE_FLOWERBED_W = {22, 18, 10, 6};
    private static final int[] RED_FLOWERBED = {
        rgb(190, 30, 40), rgb(220, 60, 60), rgb(150, 20, 30), rgb(240, 110, 100)
    };
    private static final int[] RED_FLOWERBED_W = {22, 18, 10, 6};
    private static final int[] VIOLET_FLOWERBED = {
        rgb(128, 70, 190), rgb(160, 100, 220), rgb(100, 50, 150), rgb(190, 150, 235)
    };
    private static final int[] VIOLET_FLOWERBED_W = {22, 18, 10, 6};
    private static final int[] WHITE_FLOWERBED = {
        rgb(240, 240, 235), rgb(220, 222, 215), rgb(250, 250, 250), rgb(200, 205, 200)
    };
    private static final int[] WHITE_FLOWERBED_W = {22, 18, 10, 6};
    private static final int[] YELLOW_FLOWERBED = {
        rgb(240, 200, 40), rgb(250, 220, 90), rgb(210, 170, 30), rgb(255, 235, 150)
    };
    private static final int[] YELLOW_FLOWERBED_W = {22, 18, 10, 6};

    public static int pickRoseVinePetal(RandomSource source) {
        return weighted(ROSE_VINE_PETAL, ROSE_VINE_PETAL_W, source);
    }

    public static int pickRoseVineGreen(RandomSource source) {
        return weighted(ROSE_VINE_GREEN, ROSE_VINE_GREEN_W, source);
    }

    public static int pickBeach(RandomSource source) {
        return weighted(BEACH, BEACH_W, source);
    }

    public static int pickFrost(RandomSource source) {
        return weighted(FROST, FROST_W, source);
    }

    /**
     * Returns -1 for any id other than the five flowerbeds, so callers can tell "no palette" apart
     * from a packed color.
     */
    public static int pick(String id, RandomSource source) {
        // Calling equals on the literal lets a null id fall through to -1 without an exception.
        if ("zaltavik:blue_flowerbed".equals(id)) {
            return weighted(BLUE_FLOWERBED, BLUE_FLOWERBED_W, source);
        }
        if ("zaltavik:red_flowerbed".equals(id)) {
            return weighted(RED_FLOWERBED, RED_FLOWERBED_W, source);
        }
        if ("zaltavik:violet_flowerbed".equals(id)) {
            return weighted(VIOLET_FLOWERBED, VIOLET_FLOWERBED_W, source);
        }
        if ("zaltavik:white_flowerbed".equals(id)) {
            return weighted(WHITE_FLOWERBED, WHITE_FLOWERBED_W, source);
        }
        if ("zaltavik:yellow_flowerbed".equals(id)) {
            return weighted(YELLOW_FLOWERBED, YELLOW_FLOWERBED_W, source);
        }
        return -1;
    }

    /**
     * A roll in [0, total) is walked down the weights; the color whose weight takes it below zero
     * is chosen.
     */
    private static int weighted(int[] values, int[] weights, RandomSource source) {
        // Precondition: weights must be at least as long as values and sum to more than zero,
        // since the sum is the bound for nextInt.
        int total = 0;
        for (int weight : weights) {
            total += weight;
        }
        // Example with the blue flowerbed: the total is 56. A roll of 30 becomes 8 after the first
        // weight (22) and -10 after the second (18), so the second colour is chosen. Rolls 0 to 21
        // pick the first.
        int roll = source.nextInt(total);
        for (int i = 0; i < values.length; i++) {
            roll -= weights[i];
            if (roll < 0) {
                return values[i];
            }
        }
        // Reached only when weights has more entries than values; otherwise the sum of every
        // weight exceeds the roll and the loop returns first.
        return values[values.length - 1];
    }

    private static int rgb(int r, int g, int b) {
        // No alpha byte is set. Each channel must be 0 to 255, or it spills into the next one:
        // rgb(63, 95, 208) gives 0x3F5FD0.
        return (r << 16) | (g << 8) | b;
    }
}
