// Stand-in for Minecraft's Block: one row of the stand-in game's block table (id, tint, texture pixels).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public final ResourceLocation id;
    /** Tint of index 0 as 0xRRGGBB, -1 when the block is not tinted. */
    public final int tint;
    /** The texture's pixels as 0xAARRGGBB. */
    public final int[] texture;
    private final BlockState defaultState;

    public Block(ResourceLocation id, int tint, int[] texture) {
        this.id = id;
        this.tint = tint;
        this.texture = texture;
        // One state without properties, unlike Minecraft's property combinations.
        this.defaultState = new BlockState(this, "");
    }

    public String getDescriptionId() {
        return "block." + id.getNamespace() + "." + id.getPath();
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }
}
