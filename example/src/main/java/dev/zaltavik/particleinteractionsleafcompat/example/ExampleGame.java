/*
 * Stands up a client level and a server level that wraps it, gives each registered particle type a
 * provider built on a sprite set read from the class path, and loads the config from the given
 * game directory. Each call to apply then turns one text command into block changes, particle
 * spawns, burns, ticks or a config save. The level's particle sink and apply share the out buffer:
 * apply clears it, runs the command, and returns whatever lines the level wrote meanwhile, plus an
 * error line if the command threw.
 */
package dev.zaltavik.particleinteractionsleafcompat.example;

import dev.zaltavik.particleinteractionsleafcompat.BurntFireCauseBridge;
import dev.zaltavik.particleinteractionsleafcompat.BurntFireCauseClientBridge;

import games.enchanted.blockplaceparticles.config.ConfigHandler;
import games.enchanted.blockplaceparticles.particle.ModParticleTypes;
import games.enchanted.blockplaceparticles.particle_spawning.SpawnParticles;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The game's part, as Minecraft with Particle Interactions starts and drives it: registers the particle types,
 * builds each one's sprite set from its particle definition, loads the config, then runs one command a line and
 * returns a line for each particle the client level received.
 */
public final class ExampleGame implements Function<String, String> {
    /**
     * Any quoted namespace:path string in a definition counts as a texture, whatever key it sits
     * under; for a quoted ns:leaf/a, group 1 is ns and group 2 is leaf/a.
     */
    private static final Pattern TEXTURE = Pattern.compile("\"([a-z0-9_.-]+):([a-z0-9_/.-]+)\"");

    private final ClientLevel level;
    private final ServerLevel server;
    /**
     * Holds only the current command's lines, because apply empties it first.
     */
    private final StringBuilder out = new StringBuilder();

    public ExampleGame(Path gameDir, long seed) {
        level = new ClientLevel(seed);
        server = new ServerLevel(level, new LevelRenderer(level));
        // Each particle the client level reports becomes one newline-terminated line in out.
        level.particleSink = line -> out.append(line).append('\n');
        ModParticleTypes.registerParticles();
        // Each type's provider gets a sprite set built from that type's own id, so a missing
        // definition or texture stops construction here.
        for (Map.Entry<ParticleType<?>, ModParticleTypes.SpriteProviderReg<?>> type : ModParticleTypes.REGISTERED.entrySet()) {
            level.registerProvider(type.getKey(), type.getValue().create(spriteSet(type.getKey().id)));
        }
        // Assigned before load, so load and later saves see the directory passed to the host.
        ConfigHandler.gameDir = gameDir;
        ConfigHandler.load();
    }

    /** The textures that assets/&lt;namespace&gt;/particles/&lt;path&gt;.json names; a missing file is an error. */
    private static SpriteSet spriteSet(ResourceLocation type) {
        // For type ns:p this is assets/ns/particles/p.json on the class path.
        String definition = "assets/" + type.getNamespace() + "/particles/" + type.getPath() + ".json";
        List<ResourceLocation> sprites = new ArrayList<>();
        try (InputStream in = ExampleGame.class.getClassLoader().getResourceAsStream(definition)) {
            if (in == null) throw new IllegalStateException("missing particle definition " + definition + " for " + type);
            // Every match becomes one sprite, in the order it appears; a texture named twice stays
            // twice, so it is drawn twice as often.
            for (Matcher texture = TEXTURE.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8)); texture.find(); ) {
                String file = "assets/" + texture.group(1) + "/textures/particle/" + texture.group(2) + ".png";
                // A named texture must exist as a PNG under that namespace's textures/particle
                // folder, or construction fails.
                if (ExampleGame.class.getClassLoader().getResource(file) == null) throw new IllegalStateException("missing texture " + file);
                sprites.add(ResourceLocation.fromNamespaceAndPath(texture.group(1), texture.group(2)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Refusing an empty list here keeps the picker below from ever calling nextInt(0), which
        // would throw.
        if (sprites.isEmpty()) throw new IllegalStateException(definition + " names no texture");
        // Picks uniformly with the random it is given; with three sprites nextInt(3) yields 0, 1
        // or 2.
        return random -> sprites.get(random.nextInt(sprites.size()));
    }

    @Override
    public String apply(String line) {
        out.setLength(0);
        // Blank input splits to a single empty word, which run ignores, so the result is an empty
        // string.
        String[] words = line.trim().split("\\s+");
        try {
            run(words);
        } catch (RuntimeException e) {
            out.append("error: ").append(e.getMessage()).append('\n');
        }
        return out.toString();
    }

    private void run(String[] words) {
        switch (words[0]) {
            case "" -> { }
            // place changes the block through the server and then spawns placement particles for
            // it; set makes the same change without those particles.
            case "place" -> {
                BlockState state = state(words);
                BlockPos pos = pos(words, 2);
                server.setBlock(pos, state);
                SpawnParticles.spawnBlockPlaceParticle(level, pos, state);
            }
            case "set" -> server.setBlock(pos(words, 2), state(words));
            case "break" -> server.destroyBlock(pos(words, 1), true);
            // remove writes air with setBlock rather than destroyBlock, so there is no destroy
            // event as there is with break.
            case "remove" -> server.setBlock(pos(words, 1), Blocks.AIR.defaultBlockState());
            case "burn" -> {
                BlockPos pos = pos(words, 1);
                // Read before the bridge calls, so prepareDirectBurn gets the block as it stood
                // before destroyFromBurnt ran.
                BlockState burning = level.getBlockState(pos);
                BurntFireCauseBridge.destroyFromBurnt(server, pos, false);
                BurntFireCauseClientBridge.prepareDirectBurn(level, pos, burning);
            }
            case "tick" -> {
                // tick alone runs one tick and tick 3 runs three; a zero or negative count runs
                // none.
                int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < ticks; i++) level.tick(() -> true);
            }
            case "save" -> ConfigHandler.save();
            // Blank lines never reach here, because the empty word has its own case above.
            default -> throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    /** words[1] as id[key=value,...]; an id the block table lacks is refused. */
    private static BlockState state(String[] words) {
        // The message names the command, so place with no id gives place needs a block id.
        if (words.length < 2) throw new IllegalArgumentException(words[0] + " needs a block id");
        int bracket = words[1].indexOf('[');
        // For oak_leaves[a=b] the id is oak_leaves and the properties text, brackets included,
        // goes to the BlockState constructor.
        String id = bracket < 0 ? words[1] : words[1].substring(0, bracket);
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id));
        if (block == null) throw new IllegalArgumentException("unknown block " + id);
        return bracket < 0 ? block.defaultBlockState() : new BlockState(block, words[1].substring(bracket));
    }

    private static BlockPos pos(String[] words, int from) {
        // Exactly three coordinates must follow from: place needs 5 words (from 2), break needs 4
        // (from 1); missing or extra words are refused.
        if (words.length != from + 3) throw new IllegalArgumentException(words[0] + " needs x y z");
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }
}
