// Stand-in for a Snow! Real Magic snow-covered block: snow lying over another block (kind "snowy:<id>"),
// which it hands out through the method that mod adds to its blocks.
package net.minecraft.world.level.block;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class SnowCoveredBlock extends Block {
    private final ResourceLocation covered;

    public SnowCoveredBlock(ResourceLocation id, int tint, int[] texture, ResourceLocation covered) {
        super(id, tint, texture);
        this.covered = covered;
    }

    public BlockState srm$getRaw(BlockState state, ClientLevel level, BlockPos pos) {
        return BuiltInRegistries.BLOCK.get(covered).defaultBlockState();
    }
}
