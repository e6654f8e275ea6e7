// Stand-in for Minecraft's BlockState: a block with its properties, printed as the game prints it.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public final class BlockState {
    private final Block block;
    private final String properties;

    /** properties is "" or the game's "[key=value,...]" text. */
    public BlockState(Block block, String properties) {
        this.block = block;
        this.properties = properties;
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        // cave_air and void_air are not air here.
        return "minecraft:air".equals(block.id.toString());
    }

    @Override
    public String toString() {
        return block + properties;
    }
}
