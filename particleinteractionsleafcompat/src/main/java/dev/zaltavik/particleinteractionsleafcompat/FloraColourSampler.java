/*
 * Chooses the colour of one falling particle for a block state, returned as a four-entry array of
 * alpha, red, green and blue, each 0–255. The style argument decides which branches apply. A long
 * chain of id- and style-specific checks runs first, and the first one that yields a colour
 * returns it; palette lookups signal no match with a negative value. When nothing matches, a base
 * colour comes from a weighted table for bamboo or sugar cane, or from a random texture pixel, and
 * is then multiplied by the block's colour tint at the position. All randomness is drawn from the
 * level's random source.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import games.enchanted.blockplaceparticles.util.ColourUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public final class FloraColourSampler {
    /**
     * Style codes that callers pass to pick branches below; the three-argument overload uses
     * STYLE_DEFAULT.
     */
    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_HEAVY = 1;
    public static final int STYLE_LARGE_STICK = 2;
    public static final int STYLE_PETAL = 3;
    public static final int STYLE_GRASS = 4;
    public static final int STYLE_MOSS = 5;
    public static final int STYLE_EXACT_TEXTURE = 6;
    public static final int STYLE_PIXEL = 7;

    /**
     * Weighted bamboo palette where repeats set the odds: the first colour is drawn 9 times in 20
     * (45%), the second also 9 in 20, and the last two 1 in 20 each.
     */
    private static final int[] BAMBOO = {
            rgba(77, 125, 3), rgba(77, 125, 3), rgba(77, 125, 3), rgba(77, 125, 3), rgba(77, 125, 3), rgba(77, 125, 3),
            rgba(77, 125, 3), rgba(77, 125, 3), rgba(77, 125, 3), rgba(72, 113, 8), rgba(72, 113, 8), rgba(72, 113, 8),
            rgba(72, 113, 8), rgba(72, 113, 8), rgba(72, 113, 8), rgba(72, 113, 8), rgba(72, 113, 8), rgba(72, 113, 8),
            rgba(61, 95, 10), rgba(84, 132, 19)
    };

    /**
     * Weighted sugar-cane palette: the first colour comes up 4 times in 7, the second 2 in 7 and
     * the third 1 in 7.
     */
    private static final int[] SUGAR_CANE = {
            rgba(163, 210, 111), rgba(163, 210, 111), rgba(163, 210, 111), rgba(163, 210, 111),
            rgba(131, 169, 89), rgba(131, 169, 89),
            rgba(198, 255, 135)
    };

    private FloraColourSampler() {}

    public static int[] sample(BlockState state, ClientLevel level, BlockPos pos) {
        return sample(state, level, pos, STYLE_DEFAULT);
    }

    public static int[] sample(BlockState state, ClientLevel level, BlockPos pos, int style) {
        String id = FloraMappings.id(state);
        // Exact-texture style skips every other rule and always yields opaque white.
        if (style == STYLE_EXACT_TEXTURE) return rgb(0xFFFFFF);

        if (FloraMappings.isNightshadeOrBouquet(state) && style == STYLE_PETAL) {
            return rgb(CrossModPaletteData.pickNightshade(level.random));
        }

        if (FloraMappings.isWreath(state)) {
            if (style == STYLE_PIXEL && FloraMappings.isWinterWreath(state)) {
                return rgb(CrossModPaletteData.pickWreathWinterRed(level.random));
            }
            if (style == STYLE_PIXEL && FloraMappings.isAutumnWreath(state)) {
                return rgb(CrossModPaletteData.pickWreathAutumnBrown(level.random));
            }
        }

        if (FloraMappings.isSnowbelle(state)) {
            if (style == STYLE_PIXEL) return rgb(CrossModPaletteData.pickSnowbelleFlower(id, level.random));
            if (style == STYLE_GRASS) return rgb(CrossModPaletteData.pickSnowbelleStem(level.random));
        }

        // For the two dragon reed ids, a palette miss in grass or petal style does not return; it
        // falls through to the later generic checks.
        if ("spawn:winter_dragon_reeds".equals(id) || "spawn:summer_dragon_reeds".equals(id)) {
            if (style == STYLE_GRASS) {
                int grass = SupplementaryFloraData.pickDragonGrass(id, level.random);
                if (grass >= 0) return rgb(grass);
            }
            if (style == STYLE_PETAL) {
                int petal = SupplementaryFloraData.pickSpecialPetal(id, level.random);
                if (petal >= 0) return rgb(petal);
            }
        }

        // Runs before the per-id petal palettes below, so an entry here takes precedence for the
        // same id.
        if (style == STYLE_PETAL) {
            int special = SupplementaryFloraData.pickSpecialPetal(id, level.random);
            if (special >= 0) return rgb(special);
        }

        if ("regions_unexplored:purple_coneflower".equals(id) && style == STYLE_PETAL) {
            return rgb(CrossModPaletteData.pickPurpleConeflower(level.random));
        }
        if ("regions_unexplored:orange_coneflower".equals(id) && style == STYLE_PETAL) {
            return rgb(CrossModPaletteData.pickOrangeConeflower(level.random));
        }
        if ("natures_spirit:azolla".equals(id) && style == STYLE_PETAL) {
            return rgb(CrossModPaletteData.pickAzolla(level.random));
        }
        if ("regions_unexplored:dusktrap".equals(id) && style == STYLE_PETAL) {
            return rgb(CrossModPaletteData.pickDusktrapPetal(level.random));
        }

        if (style == STYLE_MOSS && ("spawn:red_algae_block".equals(id) || "spawn:red_algae_carpet".equals(id) || "spawn:hazy_algae_block".equals(id))) {
            return rgb(CrossModPaletteData.pickRedAlgaeBlock(level.random));
        }
        if (style == STYLE_MOSS && ("biomesoplenty:glowing_moss_block".equals(id) || "biomesoplenty:glowing_moss_carpet".equals(id))) {
            return rgb(CrossModPaletteData.pickGlowingMossBlock(level.random));
        }
        if (style == STYLE_MOSS && "biomesoplenty:mossy_black_sand".equals(id)) {
            int tint = tint(state, level, pos);
            if (validTint(tint)) {
                int shade = CrossModPaletteData.pickMossyBlackSandMask(level.random);
                // Scales each tint channel by shade out of 255, with alpha fixed at 255; e.g. tint
                // red 200 with shade 128 gives 200*128/255 = 100. An invalid tint falls through to
                // the later checks.
                int red = (tint >> 16 & 255) * shade / 255;
                int green = (tint >> 8 & 255) * shade / 255;
                int blue = (tint & 255) * shade / 255;
                return new int[]{255, red, green, blue};
            }
        }
        if (style == STYLE_MOSS && "biomesoplenty:algal_end_stone".equals(id)) {
            return rgb(CrossModPaletteData.pickAlgalEndStoneMoss(level.random));
        }

        if (style == STYLE_HEAVY && "biomesoplenty:spider_egg".equals(id)) {
            return rgb(CrossModPaletteData.pickSpiderWeb(level.random));
        }
        if (style == STYLE_GRASS && "biomesoplenty:origin_grass_block".equals(id)) {
            return rgb(CrossModPaletteData.pickOriginGrass(level.random));
        }

        // Grass and moss styles use the raw tint as the whole colour and skip texture sampling; an
        // invalid tint falls through.
        if ((style == STYLE_GRASS || style == STYLE_MOSS) && FloraMappings.useDirectGrassTint(state)) {
            int direct = tint(state, level, pos);
            if (validTint(direct)) return rgb(direct);
        }

        // Checked for every style; a non-negative result ends the search.
        int kube = CrossModPaletteData.pickKubeFallenLeaves(id, level.random);
        if (kube >= 0) return rgb(kube);

        if ("zaltavik:rose_vines".equals(id)) {
            if (style == STYLE_PETAL) return rgb(NmlPaletteData.pickRoseVinePetal(level.random));
            if (style == STYLE_GRASS) return rgb(NmlPaletteData.pickRoseVineGreen(level.random));
        }
        if ("zaltavik:oat_grass".equals(id)) {
            // Half the time the biome tint is tried first; otherwise, or when the tint is invalid,
            // a palette colour is used.
            if (level.random.nextInt(2) == 0) {
                int tint = tint(state, level, pos);
                if (validTint(tint)) return rgb(tint);
            }
            return rgb(NmlPaletteData.pickBeach(level.random));
        }
        if ("zaltavik:frosted_grass".equals(id)) {
            if (level.random.nextInt(2) == 0) {
                int tint = tint(state, level, pos);
                if (validTint(tint)) return rgb(tint);
            }
            return rgb(NmlPaletteData.pickFrost(level.random));
        }

        int nml = NmlPaletteData.pick(id, level.random);
        if (nml >= 0) return rgb(nml);

        int[] base;
        if ("minecraft:bamboo".equals(id)) {
            // unpack keeps the table's alpha, which rgba always sets to 255.
            base = unpack(BAMBOO[level.random.nextInt(BAMBOO.length)]);
        } else if ("minecraft:sugar_cane".equals(id)) {
            base = unpack(SUGAR_CANE[level.random.nextInt(SUGAR_CANE.length)]);
        } else {
            base = sampleValidTexturePixel(state);
        }

        // Multiplies each colour channel by the matching tint channel out of 255 and leaves alpha
        // unchanged; e.g. green 200 with tint green 0x80 gives 200*128/255 = 100. Bamboo and sugar
        // cane are tinted too.
        int tint = tint(state, level, pos);
        if (validTint(tint)) {
            base[1] = base[1] * (tint >> 16 & 255) / 255;
            base[2] = base[2] * (tint >> 8 & 255) / 255;
            base[3] = base[3] * (tint & 255) / 255;
        }
        return base;
    }

    private static int tint(BlockState state, ClientLevel level, BlockPos pos) {
        // Asks the client's block colour registry for tint index 0 at this position.
        return Minecraft.getInstance().getBlockColors().getColor(state, level, pos, 0);
    }

    private static boolean validTint(int rgb) {
        // Both -1 and pure white count as no tint; multiplying by white would leave every channel
        // as it was, since x*255/255 = x.
        return rgb != -1 && rgb != 0xFFFFFF;
    }

    private static int[] sampleValidTexturePixel(BlockState state) {
        // Draws up to 256 random texture pixels and keeps the first whose index-0 entry, the alpha
        // in this layout, exceeds 20, so near-transparent pixels are skipped. If none qualifies,
        // it uses the texture average, and then opaque white. The result is copied into a new
        // array because sample then changes it in place.
        for (int attempt = 0; attempt < 256; attempt++) {
            int[] sampled = ColourUtil.getRandomBlockColour(state);
            if (sampled != null && sampled.length >= 4 && sampled[0] > 20) {
                return new int[]{sampled[0], sampled[1], sampled[2], sampled[3]};
            }
        }

        int[] average = ColourUtil.getAverageBlockColour(state);
        if (average != null && average.length >= 4) {
            return new int[]{average[0], average[1], average[2], average[3]};
        }
        return new int[]{255, 255, 255, 255};
    }

    /**
     * Packs an opaque ARGB int.
     */
    private static int rgba(int red, int green, int blue) { return 0xFF000000 | (red << 16) | (green << 8) | blue; }
    /**
     * Uses >>> so the alpha byte, set high by rgba, does not sign-extend.
     */
    private static int[] unpack(int argb) { return new int[]{(argb >>> 24) & 255, (argb >>> 16) & 255, (argb >>> 8) & 255, argb & 255}; }
    /**
     * Ignores any alpha in the input and always reports 255.
     */
    private static int[] rgb(int rgb) { return new int[]{255, (rgb >>> 16) & 255, (rgb >>> 8) & 255, rgb & 255}; }
}
