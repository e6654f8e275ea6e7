// Stand-in for Minecraft's LevelAccessor: the level calls Burnt's bridge makes.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelAccessor {
    boolean isClientSide();

    void levelEvent(int type, BlockPos pos, int data);

    boolean destroyBlock(BlockPos pos, boolean dropBlock);
}
