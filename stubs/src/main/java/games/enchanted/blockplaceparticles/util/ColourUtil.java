// Stand-in for Particle Interactions' colour helpers: {alpha, red, green, blue} read from the block's texture
// pixels in the block table.
package games.enchanted.blockplaceparticles.util;

import java.util.Random;

import net.minecraft.world.level.block.state.BlockState;

public final class ColourUtil {
    private static final Random RANDOM = new Random(0);

    private ColourUtil() {
    }

    public static int[] getRandomBlockColour(BlockState state) {
        int[] texture = state.getBlock().texture;
        int pixel = texture[RANDOM.nextInt(texture.length)];
        return new int[]{pixel >>> 24, pixel >> 16 & 255, pixel >> 8 & 255, pixel & 255};
    }

    /** The average of the pixels that are not fully transparent. */
    public static int[] getAverageBlockColour(BlockState state) {
        int[] sum = new int[4];
        int count = 0;
        for (int pixel : state.getBlock().texture) {
            if (pixel >>> 24 == 0) continue;
            sum[0] += pixel >>> 24;
            sum[1] += pixel >> 16 & 255;
            sum[2] += pixel >> 8 & 255;
            sum[3] += pixel & 255;
            count++;
        }
        if (count == 0) return new int[]{0, 0, 0, 0};
        return new int[]{sum[0] / count, sum[1] / count, sum[2] / count, sum[3] / count};
    }
}
