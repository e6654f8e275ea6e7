// Stand-in for Minecraft's BuiltInRegistries: BLOCK holds the stand-in game's block table (blocks.tsv).
package net.minecraft.core.registries;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.SnowCoveredBlock;

public final class BuiltInRegistries {
    /**
     * A lookup of an id the table does not hold gives null here, unlike the game's block registry,
     * which defaults to air; blocks come from a resource file, not from registration code.
     */
    public static final Registry<Block> BLOCK = new Registry<>(loadBlocks());

    private BuiltInRegistries() {
    }

    /**
     * Each line: id, kind (block, bush, or snowy:&lt;covered id&gt;), tint (hex or -) and the texture's
     * pixels as hex RRGGBB or AARRGGBB.
     */
    private static Map<ResourceLocation, Block> loadBlocks() {
        Map<ResourceLocation, Block> blocks = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                BuiltInRegistries.class.getResourceAsStream("/blocks.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] cells = line.trim().split("\\s+");
                if (cells.length < 4 || cells[0].startsWith("#")) continue;
                ResourceLocation id = ResourceLocation.parse(cells[0]);
                int tint = cells[2].equals("-") ? -1 : Integer.parseInt(cells[2], 16);
                int[] texture = new int[cells.length - 3];
                for (int i = 3; i < cells.length; i++) {
                    long pixel = Long.parseLong(cells[i], 16);
                    texture[i - 3] = (int) (cells[i].length() == 6 ? pixel | 0xFF000000L : pixel);
                }
                Block block;
                if (cells[1].equals("bush")) block = new BushBlock(id, tint, texture);
                else if (cells[1].startsWith("snowy:")) block = new SnowCoveredBlock(id, tint, texture, ResourceLocation.parse(cells[1].substring(6)));
                else block = new Block(id, tint, texture);
                blocks.put(id, block);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return blocks;
    }
}
