// Stand-in for Minecraft's BlockColors: a block's tint from the block table, -1 when untinted.
package net.minecraft.client.color.block;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    /**
     * Ignores level and pos, which Minecraft's providers may use.
     */
    public int getColor(BlockState state, ClientLevel level, BlockPos pos, int tintIndex) {
        return tintIndex == 0 ? state.getBlock().tint : -1;
    }
}
