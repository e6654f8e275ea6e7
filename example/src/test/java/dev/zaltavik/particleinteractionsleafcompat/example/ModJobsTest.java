/*
 * Drives the example host with text commands and checks the particle lines it prints, one test per
 * behaviour of the mod: its mixins apply and its class is constructed, its types are registered,
 * other mods' blocks join categories, the config saves, flora get their types and colours, density
 * is capped, removals and burns give delayed particles, and some blocks affect their neighbours.
 * Every test shares one game started once, with a temporary game directory whose config lists
 * extra block ids. The world persists between tests, so each one works in its own x columns and
 * keeps only the particles printed there. at and between run commands, fail on any error line and
 * parse the rest into Particle records; placedTypes places a block twice and gathers the distinct
 * types.
 */
package dev.zaltavik.particleinteractionsleafcompat.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/** One test a job, each through the example host with the mod's mixins applied; each test keeps to its own x. */
class ModJobsTest {
    /**
     * Prefix of this mod's particle type ids, joined to a name with concat.
     */
    private static final String MOD = "particle_interactions_leaf_compat:";
    /**
     * Kept so the save test can read back the config file written at start.
     */
    private static Path gameDir;
    private static Function<String, String> game;

    /**
     * One printed line, read by word position around the word at; colour, size and render are
     * filled only when a colour section follows the coordinates.
     */
    record Particle(String type, String block, double x, double z, int[] colour, double size, String render, boolean alwaysVisible) {
        static Particle parse(String line) {
            String[] w = line.split(" ");
            // With at at index 2, w[1] is the block; with at at index 1 there is no block.
            int at = List.of(w).indexOf("at");
            int[] colour = null;
            double size = 0;
            String render = null;
            // With at at index 2: x is w[3], y (w[4]) is skipped, z is w[5], colour is w[7] to
            // w[10], w[11] is passed over, size is w[12] and render w[13].
            if (w.length > at + 4 && w[at + 4].equals("colour")) {
                colour = new int[]{Integer.parseInt(w[at + 5]), Integer.parseInt(w[at + 6]), Integer.parseInt(w[at + 7]), Integer.parseInt(w[at + 8])};
                size = Double.parseDouble(w[at + 10]);
                render = w[at + 11];
            }
            // alwaysVisible is true only when the line's last word is always-visible.
            return new Particle(w[0], at == 2 ? w[1] : null, Double.parseDouble(w[at + 1]), Double.parseDouble(w[at + 3]), colour, size, render,
                    line.endsWith("always-visible"));
        }

        int rgb() {
            // Packs the last three colour numbers as red, green, blue, e.g. 72 181 24 gives
            // 0x48B518; it needs a colour section and numbers from 0 to 255.
            return colour[1] << 16 | colour[2] << 8 | colour[3];
        }
    }

    @BeforeAll
    static void start() throws Exception {
        // The game lives in a static field, so a repeated call makes no second directory or game.
        if (game != null) return;
        gameDir = Files.createTempDirectory("leafcompat");
        Files.createDirectories(gameDir.resolve("config"));
        // The config lists ids from other mods, a plain vanilla id (stone) that saving must keep,
        // and red_mushroom as grass, which the mod must keep vanilla.
        Files.writeString(gameDir.resolve("config/blockplaceparticles.properties"), """
                tintedLeaves_Blocks=minecraft:oak_leaves,minecraft:spruce_leaves,natures_spirit:aspen_leaves,minecraft:stone
                grassBlade_Blocks=minecraft:short_grass,minecraft:kelp,minecraft:kelp_plant,minecraft:red_mushroom,biomesoplenty:dune_grass
                """);
        // Seed 7 fixes the random draws, so counts and colours repeat from run to run.
        game = ExampleHost.start(gameDir, 7);
    }

    /** Runs the commands and returns the particles printed at block column x. */
    private static List<Particle> at(int x, String... commands) {
        return between(x, x, commands);
    }

    private static List<Particle> between(int from, int to, String... commands) {
        List<Particle> particles = new ArrayList<>();
        for (String command : commands) {
            // An empty output splits to one empty string, which is skipped; any error line fails
            // the test at once.
            for (String line : game.apply(command).split("\n")) {
                assertTrue(!line.startsWith("error"), line);
                // A line counts when floor(x) lies in from..to, so x 90.7 belongs to column 90.
                if (!line.isEmpty() && Math.floor(Particle.parse(line).x()) >= from && Math.floor(Particle.parse(line).x()) <= to) {
                    particles.add(Particle.parse(line));
                }
            }
        }
        return particles;
    }

    private static Set<String> placedTypes(int x, String id) {
        // Both placements at the same position are collected; the TreeSet keeps only the distinct
        // types, sorted.
        return at(x, "place " + id + " " + x + " 64 0", "place " + id + " " + x + " 64 0").stream().map(Particle::type).collect(Collectors.toCollection(TreeSet::new));
    }

    private static boolean charcoal(Particle particle) {
        // Charcoal is a grey, equal red, green and blue, no higher than 0x3c; 0x30 0x30 0x30
        // passes, 0x30 0x31 0x30 does not.
        return particle.colour()[1] == particle.colour()[2] && particle.colour()[2] == particle.colour()[3] && particle.colour()[1] <= 0x3c;
    }

    @Test
    void startFindsTheModAppliesEveryMixinAndConstructsIt() throws Exception {
        assertEquals(List.of("dev.zaltavik.particleinteractionsleafcompat.ParticleInteractionsLeafCompat"),
                ExampleHost.mods().stream().map(mod -> mod.getClass().getName()).toList());
        // Runs a placement, a break and a tick at column 1000, away from every other test, before
        // the targets are inspected.
        at(1000, "place minecraft:azalea_leaves 1000 64 0", "break 1000 64 0", "tick");
        // Mixin marks each method it merges into a target with the mixin it came from.
        Set<String> applied = new TreeSet<>();
        for (String target : List.of("net.minecraft.client.multiplayer.ClientLevel", "net.minecraft.client.renderer.LevelRenderer",
                "games.enchanted.blockplaceparticles.config.ConfigHandler", "games.enchanted.blockplaceparticles.particle.ModParticleTypes",
                "games.enchanted.blockplaceparticles.particle.petal.FallingPetal$Provider",
                "games.enchanted.blockplaceparticles.particle_spawning.SpawnParticles",
                "games.enchanted.blockplaceparticles.particle_spawning.override.BlockParticleOverride",
                "dev.zaltavik.particleinteractionsleafcompat.FloraColourSampler")) {
            // Loaded from the game's own loader without initialising, so the transformed class is
            // inspected and no static initialiser runs.
            for (Method method : Class.forName(target, false, game.getClass().getClassLoader()).getDeclaredMethods()) {
                MixinMerged merged = method.getAnnotation(MixinMerged.class);
                if (merged != null) applied.add(merged.mixin());
            }
        }
        // 15 distinct mixin names across the eight targets; a mixin merged into several of them
        // counts once.
        assertEquals(15, applied.size(), applied.toString());
    }

    @Test
    void itsElevenParticleTypesAreRegisteredAfterParticleInteractionsOwn() throws Exception {
        // Read from the game loader's copy of the class, the one the mod's registrations went
        // into.
        Map<?, ?> registered = (Map<?, ?>) Class.forName("games.enchanted.blockplaceparticles.particle.ModParticleTypes", true,
                game.getClass().getClassLoader()).getField("REGISTERED").get(null);
        List<String> ids = registered.keySet().stream().map(Object::toString).toList();
        // The first two ids must be Particle Interactions' own, in this order; the eleven after
        // them are compared as a set, so their order is free.
        assertEquals(List.of("blockplaceparticles:falling_cherry_petal", "blockplaceparticles:falling_azalea_leaf"), ids.subList(0, 2));
        assertEquals(Set.of("flower_petal", "kelp_tetris", "generic_leaf", "pine_leaf", "grass_blade_backport", "heavy_grass_blade_backport",
                "large_stick", "tinted_moss_clump", "tassel_flower", "snowbelle_speck", "maple_leaf").stream().map(MOD::concat).collect(Collectors.toSet()),
                Set.copyOf(ids.subList(2, ids.size())));
        // 13 is 2 plus 11, so no extra or repeated type passes.
        assertEquals(13, ids.size());
    }

    @Test
    void otherModsBlocksJoinTheCategoriesAtRunTime() {
        // Other mods' blocks, whether the user config names them or not, get this mod's types at
        // run time.
        assertEquals(Set.of(MOD + "generic_leaf"), placedTypes(10, "natures_spirit:aspen_leaves"));
        assertEquals(Set.of(MOD + "grass_blade_backport"), placedTypes(11, "biomesoplenty:dune_grass"));
        assertEquals(Set.of(MOD + "heavy_grass_blade_backport"), placedTypes(12, "biomesoplenty:cattail"));
        assertEquals(Set.of(MOD + "tinted_moss_clump"), placedTypes(13, "windswept:dry_moss_block"));
        assertEquals(Set.of("minecraft:falling_dust"), placedTypes(14, "zaltavik:silt"));
        assertEquals(Set.of("blockplaceparticles:falling_azalea_leaf"), placedTypes(15, "burnt:burnt_azalea"));
        // Listed by the user's config as grass, but forced to stay vanilla.
        assertEquals(Set.of("minecraft:block"), placedTypes(16, "minecraft:red_mushroom"));
    }

    @Test
    void theSavedConfigLosesTheModsIdsAndTheCategoriesStillAnswer() throws Exception {
        // Saves through the game, then reads back the file the test wrote at start.
        at(20, "save");
        String saved = Files.readString(gameDir.resolve("config/blockplaceparticles.properties"));
        assertTrue(saved.contains("minecraft:stone"), saved);
        // Ids from other mods, any id in the zaltavik or burnt namespaces and the red mushroom
        // must be gone, while stone, a plain user entry, stays.
        for (String id : List.of("natures_spirit:aspen_leaves", "biomesoplenty:dune_grass", "minecraft:red_mushroom", "zaltavik:", "burnt:")) {
            assertTrue(!saved.contains(id), id + " in " + saved);
        }
        // After saving, aspen leaves still get the leaf type, so membership does not depend on the
        // saved file.
        assertEquals(Set.of(MOD + "generic_leaf"), placedTypes(20, "natures_spirit:aspen_leaves"));
    }

    @Test
    void floraGetTheirVisuals() {
        assertEquals(Set.of(MOD + "flower_petal"), placedTypes(30, "minecraft:poppy"));
        assertEquals(Set.of(MOD + "pine_leaf"), placedTypes(31, "minecraft:spruce_leaves"));
        assertEquals(Set.of(MOD + "generic_leaf"), placedTypes(32, "minecraft:oak_leaves"));
        assertEquals(Set.of(MOD + "large_stick"), placedTypes(33, "minecraft:sugar_cane"));
        // Either type may appear for these blocks, so only other types are refused; an empty
        // result also passes.
        assertTrue(Set.of(MOD + "tassel_flower", MOD + "grass_blade_backport").containsAll(placedTypes(34, "regions_unexplored:tassel")));
        assertTrue(Set.of(MOD + "snowbelle_speck", MOD + "grass_blade_backport").containsAll(placedTypes(35, "regions_unexplored:blue_snowbelle")));
        assertTrue(Set.of("blockplaceparticles:falling_cherry_petal", MOD + "flower_petal").containsAll(placedTypes(36, "windswept:cherry_wreath")));
        for (Particle petal : at(37, "place windswept:holly_wreath 37 64 0", "place windswept:holly_wreath 37 64 0")) {
            // A holly wreath particle must be either a snowbelle speck or one reported for oak
            // leaves.
            assertTrue(petal.type().equals(MOD + "snowbelle_speck") || petal.block().equals("minecraft:oak_leaves"), petal.toString());
        }
        assertEquals(Set.of("minecraft:block zaltavik:mycelium_growths"),
                at(38, "place zaltavik:mycelium_sprouts 38 64 0").stream().map(p -> p.type() + " " + p.block()).collect(Collectors.toSet()));
        assertEquals(Set.of(MOD + "kelp_tetris"), placedTypes(39, "minecraft:kelp"));
        // Burnt's forced visuals: leaves 4, hay 1, the bamboo family 2.
        assertEquals(Set.of(MOD + "kelp_tetris"), placedTypes(40, "burnt:smoldering_oak_leaves"));
        assertEquals(Set.of(MOD + "grass_blade_backport"), placedTypes(41, "burnt:burnt_hay_block"));
        assertEquals(Set.of(MOD + "large_stick"), placedTypes(42, "minecraft:bamboo"));
    }

    @Test
    void mapleLeavesFallAsMapleLeaves() {
        assertEquals(Set.of(MOD + "maple_leaf"), placedTypes(50, "zaltavik:maple_leaves"));
    }

    @Test
    void coloursComeFromPalettesTintAndTexture() {
        Set<Integer> lavender = Set.of(0x7645A3, 0x984FF7, 0xAF72FF, 0xBC6DF8);
        for (Particle petal : at(60, "place windswept:lavender_thatch 60 64 0", "break 60 64 0")) assertTrue(lavender.contains(petal.rgb()));
        Set<Integer> blueFlowerbed = Set.of(0x3F5FD0, 0x5F7FE0, 0x2C46AA, 0x96AFF0);
        for (Particle petal : at(61, "place zaltavik:blue_flowerbed 61 64 0")) assertTrue(blueFlowerbed.contains(petal.rgb()));
        Set<Integer> tintedOak = new TreeSet<>();
        // Each grey scales the oak tint channel by channel with integer division, e.g. 0x8f (143):
        // 143*0x48/255 = 40, 143*0xb5/255 = 101, 143*0x18/255 = 13.
        for (int grey : new int[]{0x8f, 0x74, 0xa6}) tintedOak.add(grey * 0x48 / 255 << 16 | grey * 0xb5 / 255 << 8 | grey * 0x18 / 255);
        for (Particle leaf : at(62, "place minecraft:oak_leaves 62 64 0")) {
            assertTrue(tintedOak.contains(leaf.rgb()), leaf.toString());
            assertEquals("PARTICLE_SHEET_OPAQUE", leaf.render());
        }
        for (Particle leaf : at(63, "place regions_unexplored:ashen_leaves 63 64 0")) {
            // Ashen leaves carry 0x80 as their first colour number and render in the translucent
            // sheet.
            assertEquals(0x80, leaf.colour()[0]);
            assertEquals("PARTICLE_SHEET_TRANSLUCENT", leaf.render());
        }
    }

    @Test
    void densityCapsBusyLeafBreaksAndScalesTangleRootsAndKelp() {
        // Five oak leaves at columns 70 to 74, with one tick passed before any break.
        for (int x = 70; x < 75; x++) at(x, "place minecraft:oak_leaves " + x + " 64 0");
        at(70, "tick");
        for (int x = 70; x < 75; x++) {
            List<Particle> broken = at(x, "break " + x + " 64 0");
            // Broken one after another, the first four give 4 particles each and the fifth only 2,
            // all marked always-visible.
            assertEquals(x < 74 ? 4 : 2, broken.size());
            assertTrue(broken.stream().allMatch(Particle::alwaysVisible));
        }
        assertEquals(4, at(75, "place spelunkery:tangle_roots 75 64 0").size());
        assertEquals(2, at(76, "place biomesoplenty:dune_grass 76 64 0").size());
        // The kelp place and break together must print 5 lines.
        assertEquals(3, at(77, "place minecraft:kelp 77 64 0", "break 77 64 0").size() - 2);
    }

    @Test
    void leavesRemovedWithoutADestroyEventGetParticlesALittleLater() {
        at(80, "place minecraft:oak_leaves 80 64 0");
        // remove and the first tick print nothing; the second tick prints 4.
        assertEquals(List.of(), at(80, "remove 80 64 0", "tick"));
        assertEquals(4, at(80, "tick").size());
        at(81, "place minecraft:oak_leaves 81 64 0", "break 81 64 0");
        // A real break leaves nothing pending, so three more ticks print nothing at 81.
        assertEquals(0, at(81, "tick 3").size());
    }

    @Test
    void burntPlantsGetCharcoalParticlesOnTheNextTickWithGrassBladesHalved() {
        // set swaps the grass for burnt grass with no place particles; fire at 92 stands next to
        // the poppy at 91.
        at(90, "place minecraft:short_grass 90 64 0", "set burnt:burnt_grass 90 64 0", "place minecraft:poppy 91 64 0", "place minecraft:fire 92 64 0");
        assertEquals(List.of(), at(91, "remove 91 64 0"));
        // Columns 90 and 91 are read together over two ticks, then split by x: 2 charcoal grass
        // blades below 91 and 4 charcoal petals from 91 on.
        List<Particle> ticked = between(90, 91, "tick 2");
        List<Particle> grass = ticked.stream().filter(p -> p.x() < 91).toList();
        assertEquals(2, grass.size());
        assertTrue(grass.stream().allMatch(p -> p.type().equals(MOD + "grass_blade_backport") && charcoal(p)), grass.toString());
        List<Particle> petals = ticked.stream().filter(p -> p.x() >= 91).toList();
        assertEquals(4, petals.size());
        assertTrue(petals.stream().allMatch(p -> p.type().equals(MOD + "flower_petal") && charcoal(p)), petals.toString());
    }

    @Test
    void aPlantsDestroyEffectIsHeldATickThenReplayedOrDroppedWhenItBurnt() {
        at(100, "place minecraft:short_grass 100 64 0", "place minecraft:poppy 102 64 0", "place minecraft:fire 103 64 0");
        // The grass at 100 prints nothing on its break or the next tick, and its 4 particles come
        // uncharred on the tick after; the poppy at 102, beside fire at 103, gives only charcoal
        // particles within three ticks.
        assertEquals(List.of(), at(100, "break 100 64 0", "tick"));
        List<Particle> replayed = at(100, "tick");
        assertEquals(4, replayed.size());
        assertTrue(replayed.stream().noneMatch(ModJobsTest::charcoal));
        assertEquals(List.of(), at(102, "break 102 64 0"));
        List<Particle> burnt = at(102, "tick 3");
        assertTrue(!burnt.isEmpty() && burnt.stream().allMatch(ModJobsTest::charcoal), burnt.toString());
    }

    @Test
    void burntsBridgeMarksTheBurnSoItsParticlesComeWithNoFireAround() {
        at(110, "place minecraft:poppy 110 64 0");
        // burn runs the bridge on the poppy with no fire placed; nothing comes on the first tick
        // and four petals with green at most 73 on the second.
        assertEquals(List.of(), at(110, "burn 110 64 0", "tick"));
        List<Particle> petals = at(110, "tick");
        assertEquals(4, petals.size());
        assertTrue(petals.stream().allMatch(p -> p.type().equals(MOD + "flower_petal") && p.colour()[2] <= 73), petals.toString());
    }

    @Test
    void burntAzaleaLeavesTakeTheirColourFromTheSampler() {
        Set<String> expected = new TreeSet<>();
        for (int pixel : new int[]{0x4d5a30, 0x3b4626, 0x5b6a38}) {
            // Each channel of a pixel is divided by a fixed divisor, capped at 1.5 and scaled by
            // 255, e.g. red 0x4d (77): 77/99.81818 is about 0.7714, times 255 is about 196.7,
            // rounded to 197.
            expected.add(Math.round(Math.min(1.5F, (pixel >> 16) / 99.81818F) * 255) + " " + Math.round(Math.min(1.5F, (pixel >> 8 & 255) / 124.375F) * 255)
                    + " " + Math.round(Math.min(1.5F, (pixel & 255) / 46.42045F) * 255));
        }
        List<Particle> leaves = at(120, "place burnt:burnt_azalea 120 64 0", "break 120 64 0");
        // The place and the break together must give six leaves, each coloured from one of the
        // three pixels.
        assertEquals(6, leaves.size());
        for (Particle leaf : leaves) assertTrue(expected.contains(leaf.colour()[1] + " " + leaf.colour()[2] + " " + leaf.colour()[3]), leaf.toString());
    }

    @Test
    void frostedLeavesAddFourSnowflakes() {
        // Among the place and break lines, exactly four are snowflakes.
        assertEquals(4, at(130, "place zaltavik:frosted_leaves 130 64 0", "break 130 64 0").stream().filter(p -> p.type().equals("minecraft:snowflake")).count());
    }

    @Test
    void aStrawBedsOtherHalfBreaksToo() {
        // Foot at z 0 and head at z -1; breaking the foot must also break the head, giving 4
        // particles at z below 0 and 6 at z 0 or above.
        List<Particle> broken = at(140, "place zaltavik:straw_bed[facing=north,part=foot] 140 64 0", "set zaltavik:straw_bed[facing=north,part=head] 140 64 -1",
                "break 140 64 0");
        assertEquals(4, broken.stream().filter(p -> p.z() < 0).count());
        assertEquals(6, broken.stream().filter(p -> p.z() >= 0).count(), broken.toString());
    }

    @Test
    void aSnowCoveredBlockBreaksWithSnow() {
        List<Particle> broken = at(150, "place snowrealmagic:snowy_short_grass 150 64 0", "break 150 64 0");
        // Four particles name minecraft:snow as their block, and exactly two others come with
        // them.
        assertEquals(4, broken.stream().filter(p -> "minecraft:snow".equals(p.block())).count());
        assertEquals(2, broken.size() - 4);
    }

    @Test
    void aBadLinePrintsAnErrorAndTheRunGoesOn() {
        // The error line is the whole output, since the id check fails before any particle; the
        // next line checks the coordinate count, and the poppy afterwards shows the game still
        // runs.
        assertEquals("error: unknown block bogus:block\n", game.apply("place bogus:block 1 64 0"));
        assertEquals("error: break needs x y z\n", game.apply("break 1 64"));
        assertEquals(2, at(160, "place minecraft:poppy 160 64 0").size());
    }
}
