/*
 * Tests the compat rules by calling them directly: flora id lookups, weighted palettes, colour
 * sampling, particle providers, density and per-tick caps, the tick-delayed removal fallbacks,
 * burnt mappings, the config overlay, runtime category lookups and the straw bed break. JUnit
 * builds a new instance per test, so the particle list and level are fresh each time, while the
 * @BeforeEach reloads the config from an empty directory so every list starts at its defaults.
 * Spawned particles reach the test as text lines, and the tests read positions from those lines by
 * substring or pattern.
 */
package dev.zaltavik.particleinteractionsleafcompat.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zaltavik.particleinteractionsleafcompat.BulkLeafParticleLimiter;
import dev.zaltavik.particleinteractionsleafcompat.BurntCompat;
import dev.zaltavik.particleinteractionsleafcompat.BurntDestroyEffectGate;
import dev.zaltavik.particleinteractionsleafcompat.BurntIntegratedMappings;
import dev.zaltavik.particleinteractionsleafcompat.CrossModPaletteData;
import dev.zaltavik.particleinteractionsleafcompat.FloraColourSampler;
import dev.zaltavik.particleinteractionsleafcompat.FloraMappings;
import dev.zaltavik.particleinteractionsleafcompat.InteractionDensity;
import dev.zaltavik.particleinteractionsleafcompat.LeafCompatRegistry;
import dev.zaltavik.particleinteractionsleafcompat.LeafRemovalFallback;
import dev.zaltavik.particleinteractionsleafcompat.NmlPaletteData;
import dev.zaltavik.particleinteractionsleafcompat.PaletteFallingParticle;
import dev.zaltavik.particleinteractionsleafcompat.RuntimeCompatRegistry;
import dev.zaltavik.particleinteractionsleafcompat.SpecialBreakParticles;

import games.enchanted.blockplaceparticles.config.ConfigHandler;
import games.enchanted.blockplaceparticles.particle_spawning.override.BlockParticleOverride;
import games.enchanted.blockplaceparticles.particle_spawning.override.BlockParticleOverrides;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules the jobs rest on, called directly. These classes load without the mod's mixins, so the stand-in
 * Particle Interactions answers with its own overrides and block particles.
 */
class ModRulesTest {
    /**
     * Each spawned particle arrives here as one line in the form "type block at x y z" with two
     * decimals, so " at 0." means the x coordinate starts with 0.
     */
    private final List<String> particles = new ArrayList<>();
    private final ClientLevel level = new ClientLevel(5);

    @BeforeEach
    void defaults() throws Exception {
        // Rewired before every test because the list and level belong to this instance.
        level.particleSink = particles::add;
        // A fresh empty directory holds no properties file, so load gives each list a mutable copy
        // of its default. Edits a test makes to the lists then stay inside that test.
        ConfigHandler.gameDir = Files.createTempDirectory("rules");
        ConfigHandler.load();
    }

    /**
     * Takes a block from the registry by id, unlike block below, which builds a new Block from an
     * id, a tint and texture pixels.
     */
    private static BlockState state(String id) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id)).defaultBlockState();
    }

    private static BlockState block(String id, int tint, int... pixels) {
        return new Block(ResourceLocation.parse(id), tint, pixels).defaultBlockState();
    }

    /**
     * Places a block in the level so that rules which read neighbours, such as the fire check, can
     * see it.
     */
    private void set(BlockPos pos, String id) {
        level.setServerVerifiedBlockState(pos, state(id), 3);
    }

    /**
     * Runs a tick method count times against the shared level, for rules that count ticks.
     */
    private void ticks(Consumer<ClientLevel> tick, int count) {
        for (int i = 0; i < count; i++) tick.accept(level);
    }

    @Test
    void floraIdsAndFamilies() {
        // A null state gives the empty id rather than an exception.
        assertEquals("", FloraMappings.id(null));
        // A dot inside the path is kept as it is.
        assertEquals("mymod:a.b", FloraMappings.id(block("mymod:a.b", -1, 0)));
        // The registry name "x:y" is ignored here. Once the description id is overridden with an
        // item key, the expected id is empty, so the id follows the description id.
        assertEquals("", FloraMappings.id(new Block(ResourceLocation.parse("x:y"), -1, new int[]{0}) {
            @Override
            public String getDescriptionId() {
                return "item.x.y";
            }
        }.defaultBlockState()));
        assertTrue(FloraMappings.isActualLeaf(state("minecraft:birch_leaves")));
        assertTrue(FloraMappings.isActualLeaf(state("natures_spirit:aspen_leaves")));
        assertFalse(FloraMappings.isActualLeaf(state("minecraft:poppy")));
        // Summer dragon reeds must be a plain grass addition and the fall ones heavy. Both lists
        // are checked so that a move between them fails the test.
        assertFalse(FloraMappings.heavyGrassAdditionIds().contains("spawn:summer_dragon_reeds"));
        assertTrue(FloraMappings.heavyGrassAdditionIds().containsAll(Set.of("spawn:fall_dragon_reeds", "biomesoplenty:spider_egg", "burnt:burnt_high_grass")));
        assertTrue(FloraMappings.grassAdditionIds().containsAll(Set.of("spawn:summer_dragon_reeds", "burnt:burnt_grass")));
        assertTrue(FloraMappings.tintedLeafRegistrationIds().containsAll(Set.of("windswept:lavender_thatch", "burnt:smoldering_oak_leaves", "minecraft:poppy")));
        assertTrue(FloraMappings.mossClumpIds().contains("burnt:burnt_moss") && FloraMappings.dustAdditionIds().contains("burnt:burnt_dirt")
                && FloraMappings.largeStickIds().contains("burnt:burnt_bamboo"));
    }

    @Test
    void weightedPalettesPickTheirOwnColoursTheHeaviestMostOften() {
        // A fixed seed keeps the 4000 draws reproducible.
        RandomSource random = RandomSource.create(3);
        Map<Integer, Integer> counts = new HashMap<>();
        // Each drawn colour is counted, keyed by its packed 0xRRGGBB value.
        for (int i = 0; i < 4000; i++) counts.merge(NmlPaletteData.pick("zaltavik:blue_flowerbed", random), 1, Integer::sum);
        // All four palette colours must turn up and nothing else.
        assertEquals(Set.of(0x3F5FD0, 0x5F7FE0, 0x2C46AA, 0x96AFF0), counts.keySet());
        // The blue flowerbed weights 22, 18, 10 and 6 sum to 56, so the heaviest colour should
        // take about 0.393 of the draws (roughly 1571 of 4000), within 0.03.
        assertEquals(22 / 56.0, counts.get(0x3F5FD0) / 4000.0, 0.03);
        // The lightest weight, 6 of 56, gives about 0.107, roughly 429 draws.
        assertEquals(6 / 56.0, counts.get(0x96AFF0) / 4000.0, 0.03);
        // An id without a palette and a null id both give -1, the "no palette" answer.
        assertEquals(-1, NmlPaletteData.pick("minecraft:poppy", random));
        assertEquals(-1, NmlPaletteData.pick(null, random));
        assertTrue(Set.of(0x75CCE4, 0x6FB7D6).contains(CrossModPaletteData.pickSnowbelleFlower("regions_unexplored:light_blue_snowbelle", random)));
        assertTrue(Set.of(0x3B90EB, 0x3475D8).contains(CrossModPaletteData.pickSnowbelleFlower("regions_unexplored:blue_snowbelle", random)));
    }

    @Test
    void colourSamplerTakesTheFirstRuleThatMatches() {
        BlockPos pos = new BlockPos(0, 64, 0);
        Set<Integer> lavender = Set.of(0x7645A3, 0x984FF7, 0xAF72FF, 0xBC6DF8);
        // In the petal style, lavender thatch must draw from the four-colour lavender palette.
        int[] petal = FloraColourSampler.sample(state("windswept:lavender_thatch"), level, pos, FloraColourSampler.STYLE_PETAL);
        // sample returns alpha, red, green and blue. The shift packs indices 1 to 3 into 0xRRGGBB
        // for comparison with the palette set, so the pixel 0xFFC86432 further down yields 255,
        // 200, 100 and 50.
        assertTrue(lavender.contains(petal[1] << 16 | petal[2] << 8 | petal[3]));
        // The default style must answer from a different two-colour set, which shows that the
        // style chooses the rule.
        int[] plain = FloraColourSampler.sample(state("windswept:lavender_thatch"), level, pos, FloraColourSampler.STYLE_DEFAULT);
        assertTrue(Set.of(0x8a63b8, 0x6e4a9a).contains(plain[1] << 16 | plain[2] << 8 | plain[3]));
        // The fallen leaves palette is checked for every style, before the texture.
        int[] fallen = FloraColourSampler.sample(block("kubejs:yellow_fallen_leaves", -1, 0xFF0000FF), level, pos, FloraColourSampler.STYLE_DEFAULT);
        // The only pixel is opaque blue, so any fallen leaves palette colour proves that the
        // palette is consulted ahead of the texture.
        assertTrue(Set.of(0xAC822F, 0x845E2A, 0x9B6E2E, 0xC09843).contains(fallen[1] << 16 | fallen[2] << 8 | fallen[3]));
        // A white tint counts as none; a transparent pixel is skipped.
        assertEquals(List.of(255, 200, 100, 50), List.of(box(FloraColourSampler.sample(block("x:white_tinted", 0xFFFFFF, 0xFFC86432, 0x00000000), level, pos))));
    }

    /**
     * List.of spreads an Integer[] into separate elements, while an int[] would become one
     * element. Boxing lets the four channels compare as a list.
     */
    private static Integer[] box(int[] values) {
        Integer[] boxed = new Integer[values.length];
        for (int i = 0; i < values.length; i++) boxed[i] = values[i];
        return boxed;
    }

    @Test
    void paletteParticlesTakeTheirStylesSizeAndSheet() {
        // Each provider is paired with the smallest and largest size its particles may take. Each
        // one gets a supplier that returns null.
        Map<ParticleProvider<BlockParticleOption>, double[]> sizes = Map.of(
                new PaletteFallingParticle.HeavyProvider(random -> null), new double[]{0.1, 0.12},
                new PaletteFallingParticle.LargeStickProvider(random -> null), new double[]{0.098, 0.102},
                new PaletteFallingParticle.MossProvider(random -> null), new double[]{0.08, 0.12},
                new PaletteFallingParticle.ExactTextureProvider(random -> null), new double[]{0.09375, 0.09375},
                new PaletteFallingParticle.PixelProvider(random -> null), new double[]{0.032, 0.044});
        for (Map.Entry<ParticleProvider<BlockParticleOption>, double[]> style : sizes.entrySet()) {
            // Twenty particles per provider, because sizes are random within the range.
            for (int i = 0; i < 20; i++) {
                String[] made = describe(style.getKey(), "minecraft:oak_leaves");
                double size = Double.parseDouble(made[5]);
                // The 1e-4 slack allows for the rounding in the printed size.
                assertTrue(size >= style.getValue()[0] - 1e-4 && size <= style.getValue()[1] + 1e-4, style.getKey() + " " + size);
                // The exact texture provider, found by its 0.09375 size, must leave alpha and all
                // three colour channels at 255.
                if (style.getValue()[0] == 0.09375) assertEquals("255 255 255 255", String.join(" ", List.of(made).subList(0, 4)));
                // The heavy provider must give sizes near the two ends of 0.1 to 0.12 and nothing
                // in between, for example 0.1 or 0.12 but never 0.11.
                if (style.getValue()[0] == 0.1) assertTrue(size < 0.1001 || size > 0.1199);
            }
        }
        // Field 6 is the render type: ashen leaves go to the translucent sheet and oak leaves to
        // the opaque one.
        assertEquals("PARTICLE_SHEET_TRANSLUCENT", describe(new PaletteFallingParticle.NormalProvider(random -> null), "regions_unexplored:ashen_leaves")[6]);
        assertEquals("PARTICLE_SHEET_OPAQUE", describe(new PaletteFallingParticle.NormalProvider(random -> null), "minecraft:oak_leaves")[6]);
    }

    /** alpha, red, green, blue, "size", size, render type of a particle the provider makes. */
    private String[] describe(ParticleProvider<BlockParticleOption> provider, String id) {
        // The particle is made at the centre of the block at 0, 64, 0 with no velocity, and its
        // toString must start with "colour " followed by space-separated fields.
        String made = provider.createParticle(new BlockParticleOption(ParticleTypes.BLOCK, state(id)), level, 0.5, 64.5, 0.5, 0, 0, 0).toString();
        return made.substring("colour ".length()).split(" ");
    }

    @Test
    void densityDoublesTangleRootsAndCutsKelpBreaks() {
        // begin sets the state that later adjust calls answer for, until end or the next begin.
        InteractionDensity.begin(state("spelunkery:tangle_roots"));
        // Tangle roots double counts up to a point: 5 becomes 10 but 7 becomes only 12, not 14.
        // Zero stays zero, and a break count of 7 also gives 12.
        assertEquals(List.of(10, 12, 0, 12), List.of(InteractionDensity.adjust(5), InteractionDensity.adjust(7), InteractionDensity.adjust(0), InteractionDensity.adjustBreak(7)));
        InteractionDensity.end();
        // After end, counts pass through unchanged.
        assertEquals(5, InteractionDensity.adjust(5));
        // begin replaces the previous state directly, with no end in between.
        InteractionDensity.begin(state("minecraft:kelp"));
        // Kelp leaves plain counts alone but takes one off break counts: 4 gives 3 and 3 gives 2,
        // while 1 stays 1 and 0 stays 0.
        assertEquals(List.of(4, 3, 2, 1, 0), List.of(InteractionDensity.adjust(4), InteractionDensity.adjustBreak(4), InteractionDensity.adjustBreak(3),
                InteractionDensity.adjustBreak(1), InteractionDensity.adjustBreak(0)));
        // A null state clears the adjustment, so 4 stays 4.
        InteractionDensity.begin(null);
        assertEquals(4, InteractionDensity.adjustBreak(4));
    }

    @Test
    void onlyTheFifthLeafBreakOfATickIsCapped() {
        // Starts a new level tick, so the per-tick break count begins from zero.
        level.tick(() -> true);
        for (int i = 1; i <= 5; i++) {
            BulkLeafParticleLimiter.begin(level, state("minecraft:oak_leaves"));
            assertTrue(BulkLeafParticleLimiter.shouldForceLeafVisibility());
            // Leaf breaks 1 to 4 keep their multiplier. On the fifth, 5 drops to 2, while 1 and 0
            // are left as they are.
            assertEquals(i < 5 ? List.of(5, 1, 0) : List.of(2, 1, 0), List.of(BulkLeafParticleLimiter.adjustBreakMultiplier(5),
                    BulkLeafParticleLimiter.adjustBreakMultiplier(1), BulkLeafParticleLimiter.adjustBreakMultiplier(0)));
            BulkLeafParticleLimiter.end();
        }
        // Outside a begin/end pair nothing is capped.
        assertEquals(5, BulkLeafParticleLimiter.adjustBreakMultiplier(5));
        // A poppy is not a leaf: it is not forced visible and is not capped, even after five leaf
        // breaks in this tick.
        BulkLeafParticleLimiter.begin(level, state("minecraft:poppy"));
        assertFalse(BulkLeafParticleLimiter.shouldForceLeafVisibility());
        assertEquals(5, BulkLeafParticleLimiter.adjustBreakMultiplier(5));
        // The next tick resets the count, so the first leaf break gets its full 5 again.
        level.tick(() -> true);
        BulkLeafParticleLimiter.begin(level, state("minecraft:oak_leaves"));
        assertEquals(5, BulkLeafParticleLimiter.adjustBreakMultiplier(5));
        BulkLeafParticleLimiter.end();
    }

    @Test
    void leafRemovalWaitsATickAndSkipsSpotsADestroyEventCovered() {
        // A null level drops any pending removals, so nothing queued by another test is replayed
        // here.
        LeafRemovalFallback.clientTick(null);
        BlockState air = state("minecraft:air");
        BlockPos removed = new BlockPos(0, 64, 0);
        // Only the first of these three counts: the poppy is not a leaf, and the third leaf is
        // replaced by stone rather than removed to air.
        LeafRemovalFallback.observeRemoval(level, removed, state("minecraft:oak_leaves"), air);
        LeafRemovalFallback.observeRemoval(level, new BlockPos(1, 64, 0), state("minecraft:poppy"), air);
        LeafRemovalFallback.observeRemoval(level, new BlockPos(2, 64, 0), state("minecraft:oak_leaves"), state("minecraft:stone"));
        LeafRemovalFallback.clientTick(level);
        // The first tick after the removal spawns nothing.
        assertEquals(0, particles.size());
        LeafRemovalFallback.clientTick(level);
        // The second tick spawns four particles, and all of them must be at x 0.
        assertEquals(4, particles.size());
        assertTrue(particles.stream().allMatch(line -> line.contains(" at 0.")));
        BlockPos covered = new BlockPos(5, 64, 0);
        // A normal destroy event at this spot covers the removal seen right after it, so the
        // fallback stays silent.
        LeafRemovalFallback.observeNormalDestroyEvent(covered, state("minecraft:oak_leaves"));
        LeafRemovalFallback.observeRemoval(level, covered, state("minecraft:oak_leaves"), air);
        // Three ticks, one more than the two-tick wait, yet no new particles.
        ticks(LeafRemovalFallback::clientTick, 3);
        assertEquals(4, particles.size());
        // The cover lasts two ticks; a removal after that gets its particles.
        LeafRemovalFallback.observeRemoval(level, covered, state("minecraft:oak_leaves"), air);
        // This removal is not covered and spawns four more particles after the usual two ticks.
        ticks(LeafRemovalFallback::clientTick, 2);
        assertEquals(8, particles.size());
        LeafRemovalFallback.observeRemoval(level, removed, state("minecraft:oak_leaves"), air);
        // A null-level tick must drop the queued removal, so the next two ticks spawn nothing.
        LeafRemovalFallback.clientTick(null);
        ticks(LeafRemovalFallback::clientTick, 2);
        assertEquals(8, particles.size());
    }

    @Test
    void burntRemovalsSpawnOnTheSecondTickWhenBurntOrBesideFire() {
        // Clears anything queued by another test.
        BurntCompat.clientTick(null);
        BlockState grass = state("minecraft:short_grass");
        // Grass turning into burnt grass counts.
        BurntCompat.observeRemoval(level, new BlockPos(0, 64, 0), grass, state("burnt:burnt_grass"));
        // Grass turning into air with no fire beside it does not count.
        BurntCompat.observeRemoval(level, new BlockPos(2, 64, 0), grass, state("minecraft:air"));
        // A removed stone does not count, even when it turns into fire.
        BurntCompat.observeRemoval(level, new BlockPos(4, 64, 0), state("minecraft:stone"), state("minecraft:fire"));
        BurntCompat.clientTick(level);
        assertEquals(0, particles.size());
        BurntCompat.clientTick(level);
        // Only the spot at x 0 spawns, with four particles on the second tick.
        assertEquals(4, particles.size());
        assertTrue(particles.stream().allMatch(line -> line.contains(" at 0.")), particles.toString());
        set(new BlockPos(7, 64, 0), "minecraft:fire");
        // The fire placed at x 7 sits beside this spot, so grass turning into air here counts.
        BurntCompat.observeRemoval(level, new BlockPos(6, 64, 0), grass, state("minecraft:air"));
        BlockPos covered = new BlockPos(8, 64, 0);
        // The destroy event covers the burnt transition at x 8, so it adds nothing.
        BurntCompat.observeNormalDestroyEvent(covered, grass);
        BurntCompat.observeRemoval(level, covered, grass, state("burnt:burnt_grass"));
        ticks(BurntCompat::clientTick, 2);
        assertEquals(8, particles.size());
        // The four new particles must all come from x 6.
        assertTrue(particles.subList(4, 8).stream().allMatch(line -> line.contains(" at 6.")), particles.toString());
    }

    @Test
    void plantDestroyEffectsAreHeldThenReplayedUnlessTheyBurnt() {
        // Clears held effects left by another test.
        BurntDestroyEffectGate.clientTick(null);
        BlockPos plant = new BlockPos(0, 64, 0);
        BlockPos burning = new BlockPos(3, 64, 0);
        // Stone is not held, so hold returns false.
        assertFalse(BurntDestroyEffectGate.hold(level, plant, state("minecraft:stone")));
        assertTrue(BurntDestroyEffectGate.hold(level, plant, state("minecraft:poppy")));
        // Both poppies are held.
        assertTrue(BurntDestroyEffectGate.hold(level, burning, state("minecraft:poppy")));
        // The poppy at x 3 burns, so its held effect must not be replayed.
        BurntDestroyEffectGate.observeTransition(level, burning, state("minecraft:poppy"), state("burnt:burnt_grass"));
        BurntDestroyEffectGate.clientTick(level);
        assertEquals(0, particles.size());
        BurntDestroyEffectGate.clientTick(level);
        // On the second tick only the unburnt poppy at x 0 replays its four block particles.
        assertEquals(4, particles.size());
        assertTrue(particles.stream().allMatch(line -> line.startsWith("minecraft:block minecraft:poppy at 0.")), particles.toString());
        // The burn mark outlasts the hold, so a destroy effect that comes after the burn is dropped too.
        assertTrue(BurntDestroyEffectGate.hold(level, burning, state("minecraft:poppy")));
        ticks(BurntDestroyEffectGate::clientTick, 2);
        assertEquals(4, particles.size());
    }

    @Test
    void burntForcedVisualsAndShades() {
        // Map.of takes at most ten pairs, so the eleventh entry is added with put, which needs the
        // mutable HashMap copy.
        Map<String, Integer> expected = new HashMap<>(Map.of("minecraft:bamboo", 2, "regions_unexplored:bamboo_log", 2, "minecraft:oak_leaves", 0,
                "burnt:burnt_azalea", 0, "burnt:burnt_leaves", 0, "burnt:smoldering_oak_leaves", 4, "burnt:charred_azalea", 4,
                "burnt:burnt_mangrove_roots", 2, "burnt:hay_moss", 1, "burnt:burnt_moss", 3));
        expected.put("burnt:burnt_grass", 0);
        expected.forEach((id, visual) -> assertEquals(visual, BurntIntegratedMappings.forcedVisual(id), id));
        // A null id gives 0, the same answer as oak leaves.
        assertEquals(0, BurntIntegratedMappings.forcedVisual(null));
        // Bamboo has a forced visual but is not a forced burnt block, so the two lookups are
        // separate.
        assertFalse(BurntIntegratedMappings.isForcedBurntBlock("minecraft:bamboo"));
        assertTrue(BurntIntegratedMappings.isForcedBurntBlock("burnt:burnt_moss"));
        // With the same inputs, burnt moss gives 0, while burnt grass gives back its third
        // argument unchanged.
        assertEquals(List.of(0, 5), List.of(BurntIntegratedMappings.adjustBurntShade("burnt:burnt_moss", 3, 5), BurntIntegratedMappings.adjustBurntShade("burnt:burnt_grass", 3, 5)));
    }

    @Test
    void theOverlayComesOffBeforeASaveAndGoesOnAfterALoad() {
        ResourceLocation stone = ResourceLocation.parse("minecraft:stone");
        ResourceLocation aspen = ResourceLocation.parse("natures_spirit:aspen_leaves");
        ResourceLocation mushroom = ResourceLocation.parse("minecraft:red_mushroom");
        List<ResourceLocation> tinted = new ArrayList<>(ConfigHandler.tintedLeaves_Blocks_DEFAULT);
        // Aspen appears twice to check that duplicates are stripped too, and stone stands in for
        // an entry the user added.
        tinted.addAll(List.of(aspen, stone, aspen));
        ConfigHandler.tintedLeaves_Blocks = tinted;
        // true reports that something was removed. Both aspen entries go, while stone and the
        // defaults stay.
        assertTrue(LeafCompatRegistry.cleanInMemory());
        List<ResourceLocation> cleaned = new ArrayList<>(ConfigHandler.tintedLeaves_Blocks_DEFAULT);
        cleaned.add(stone);
        assertEquals(cleaned, ConfigHandler.tintedLeaves_Blocks);
        // A second clean finds nothing left to remove and reports false.
        assertFalse(LeafCompatRegistry.cleanInMemory());
        List<ResourceLocation> grass = new ArrayList<>(ConfigHandler.grassBlade_Blocks);
        grass.add(mushroom);
        ConfigHandler.grassBlade_Blocks = grass;
        // apply adds the compat ids back, keeps stone, and must remove the mushroom from the grass
        // list.
        LeafCompatRegistry.apply();
        assertTrue(ConfigHandler.tintedLeaves_Blocks.contains(aspen) && ConfigHandler.tintedLeaves_Blocks.contains(stone));
        assertFalse(ConfigHandler.grassBlade_Blocks.contains(mushroom));
        assertTrue(ConfigHandler.grassBlade_Blocks.contains(ResourceLocation.parse("biomesoplenty:dune_grass")));
        assertTrue(ConfigHandler.dust_Blocks.contains(ResourceLocation.parse("zaltavik:silt")));
    }

    @Test
    void runtimeCategoriesAnswerTheLiveConfigLists() {
        ResourceLocation aspen = ResourceLocation.parse("natures_spirit:aspen_leaves");
        ResourceLocation mushroom = ResourceLocation.parse("minecraft:red_mushroom");
        ResourceLocation burntAzalea = ResourceLocation.parse("burnt:burnt_azalea");
        // Aspen is not in the default list, yet the live list answers true because its category
        // adds the compat blocks.
        assertTrue(RuntimeCompatRegistry.contains(ConfigHandler.tintedLeaves_Blocks, aspen));
        // A copy with the same entries is not taken for the category, so only its literal contents
        // count and aspen is missing.
        assertFalse(RuntimeCompatRegistry.contains(new ArrayList<>(ConfigHandler.tintedLeaves_Blocks), aspen));
        List<ResourceLocation> grass = new ArrayList<>(ConfigHandler.grassBlade_Blocks);
        grass.add(mushroom);
        // Once the field holds the new list, that list is the live one and answers for the
        // category.
        ConfigHandler.grassBlade_Blocks = grass;
        // The mushroom is in the list but the category leaves it out, so the answer is false.
        assertFalse(RuntimeCompatRegistry.contains(ConfigHandler.grassBlade_Blocks, mushroom));
        assertTrue(RuntimeCompatRegistry.contains(ConfigHandler.grassBlade_Blocks, ResourceLocation.parse("minecraft:short_grass")));
        // Even with the list replaced, burnt azalea does not count as a tinted leaf; it belongs to
        // the azalea category instead.
        ConfigHandler.tintedLeaves_Blocks = List.of(burntAzalea);
        assertFalse(RuntimeCompatRegistry.contains(ConfigHandler.tintedLeaves_Blocks, burntAzalea));
        assertTrue(RuntimeCompatRegistry.contains(ConfigHandler.azaleaLeaf_Blocks, burntAzalea));
        assertTrue(RuntimeCompatRegistry.contains(ConfigHandler.grassBlade_Blocks, ResourceLocation.parse("burnt:smoldering_hay")));
        assertTrue(RuntimeCompatRegistry.contains(ConfigHandler.heavyGrassBlade_Blocks, ResourceLocation.parse("minecraft:bamboo_planks")));
        assertTrue(RuntimeCompatRegistry.contains(ConfigHandler.mossClump_Blocks, ResourceLocation.parse("burnt:smoldering_moss_block")));
        assertTrue(RuntimeCompatRegistry.contains(ConfigHandler.dust_Blocks, ResourceLocation.parse("zaltavik:silt")));
        assertFalse(RuntimeCompatRegistry.contains(ConfigHandler.dust_Blocks, aspen));
    }

    @Test
    void aStrawBedFindsItsOtherHalfFromItsProperties() {
        BlockParticleOverride grass = BlockParticleOverrides.GRASS_BLADE;
        Block bed = BuiltInRegistries.BLOCK.get(ResourceLocation.parse("zaltavik:straw_bed"));
        // A head facing east at x 10 must find its foot one block west, at x 9.
        SpecialBreakParticles.onBreak(level, new BlockState(bed, "[facing=east,part=head]"), new BlockPos(10, 64, 0), grass);
        // The order of the properties in the string does not matter. A foot facing south at z 0
        // finds its head at z 1.
        SpecialBreakParticles.onBreak(level, new BlockState(bed, "[part=foot,facing=south]"), new BlockPos(20, 64, 0), grass);
        // Each break spawns four particles, all at the other half and none at the broken block.
        assertEquals(8, particles.size());
        assertTrue(particles.subList(0, 4).stream().allMatch(line -> line.contains(" at 9.")), particles.toString());
        assertTrue(particles.subList(4, 8).stream().allMatch(line -> line.matches("minecraft:block zaltavik:straw_bed at 20\\.\\d\\d 64\\.\\d\\d 1\\.\\d\\d")), particles.toString());
        // An upward facing, a missing part, the default state and the vanilla override each give
        // no particles.
        SpecialBreakParticles.onBreak(level, new BlockState(bed, "[facing=up,part=foot]"), new BlockPos(30, 64, 0), grass);
        SpecialBreakParticles.onBreak(level, new BlockState(bed, "[facing=north]"), new BlockPos(30, 64, 0), grass);
        SpecialBreakParticles.onBreak(level, bed.defaultBlockState(), new BlockPos(30, 64, 0), grass);
        SpecialBreakParticles.onBreak(level, new BlockState(bed, "[facing=north,part=foot]"), new BlockPos(30, 64, 0), BlockParticleOverride.VANILLA);
        assertEquals(8, particles.size());
    }
}
