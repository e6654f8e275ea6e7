// Stand-in for Particle Interactions' config: its block lists, kept in <gameDir>/config/blockplaceparticles.properties
// as one line a list of comma-separated block ids.
package games.enchanted.blockplaceparticles.config;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import net.minecraft.resources.ResourceLocation;

public final class ConfigHandler {
    private static final String[] LISTS = {
            "tintedLeaves_Blocks", "grassBlade_Blocks", "heavyGrassBlade_Blocks", "mossClump_Blocks", "dust_Blocks", "azaleaLeaf_Blocks"
    };

    public static final List<ResourceLocation> tintedLeaves_Blocks_DEFAULT = ids("oak_leaves", "spruce_leaves", "birch_leaves",
            "jungle_leaves", "acacia_leaves", "dark_oak_leaves", "mangrove_leaves");
    public static final List<ResourceLocation> grassBlade_Blocks_DEFAULT = ids("short_grass", "fern", "seagrass", "kelp", "kelp_plant");
    public static final List<ResourceLocation> heavyGrassBlade_Blocks_DEFAULT = ids("tall_grass", "tall_seagrass");
    public static final List<ResourceLocation> mossClump_Blocks_DEFAULT = ids("moss_block", "moss_carpet");
    public static final List<ResourceLocation> dust_Blocks_DEFAULT = ids("sand", "red_sand", "gravel");
    private static final List<ResourceLocation> azaleaLeaf_Blocks_DEFAULT = ids("azalea_leaves");

    public static List<ResourceLocation> tintedLeaves_Blocks = tintedLeaves_Blocks_DEFAULT;
    public static List<ResourceLocation> grassBlade_Blocks = grassBlade_Blocks_DEFAULT;
    public static List<ResourceLocation> heavyGrassBlade_Blocks = heavyGrassBlade_Blocks_DEFAULT;
    public static List<ResourceLocation> mossClump_Blocks = mossClump_Blocks_DEFAULT;
    public static List<ResourceLocation> dust_Blocks = dust_Blocks_DEFAULT;
    public static List<ResourceLocation> azaleaLeaf_Blocks = azaleaLeaf_Blocks_DEFAULT;

    /** The game directory, set by the launcher. */
    public static Path gameDir = Path.of(".");

    private ConfigHandler() {
    }

    private static Path file() {
        return gameDir.resolve("config").resolve("blockplaceparticles.properties");
    }

    /** Reads each list from the file; a list the file lacks takes its default. */
    public static void load() {
        Properties saved = new Properties();
        try {
            if (Files.exists(file())) {
                try (Reader reader = Files.newBufferedReader(file())) {
                    saved.load(reader);
                }
            }
            for (String name : LISTS) {
                List<ResourceLocation> list = new ArrayList<>();
                String value = saved.getProperty(name);
                if (value == null) {
                    list.addAll(list(name + "_DEFAULT"));
                } else {
                    for (String id : value.split(",")) {
                        if (!id.isBlank()) list.add(ResourceLocation.parse(id.trim()));
                    }
                }
                ConfigHandler.class.getDeclaredField(name).set(null, list);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void save() {
        try {
            Files.createDirectories(file().getParent());
            try (Writer writer = Files.newBufferedWriter(file())) {
                for (String name : LISTS) {
                    List<String> ids = new ArrayList<>();
                    for (Object id : list(name)) ids.add(id.toString());
                    writer.write(name + "=" + String.join(",", ids) + System.lineSeparator());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<ResourceLocation> list(String field) throws ReflectiveOperationException {
        return (List<ResourceLocation>) ConfigHandler.class.getDeclaredField(field).get(null);
    }

    private static List<ResourceLocation> ids(String... paths) {
        List<ResourceLocation> ids = new ArrayList<>();
        for (String path : paths) ids.add(ResourceLocation.fromNamespaceAndPath("minecraft", path));
        return List.copyOf(ids);
    }
}
