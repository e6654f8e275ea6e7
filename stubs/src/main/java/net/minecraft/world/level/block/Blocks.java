// Stand-in for Minecraft's Blocks: the few blocks the mod names, taken from the block table.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    public static final Block AIR = get("air");
    public static final Block OAK_LEAVES = get("oak_leaves");
    public static final Block FIRE = get("fire");
    public static final Block SNOW = get("snow");

    private Blocks() {
    }

    /**
     * A missing id leaves null here.
     */
    private static Block get(String path) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }
}
