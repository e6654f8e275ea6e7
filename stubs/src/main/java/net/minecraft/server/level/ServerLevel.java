// Stand-in for the server's level, joined to one client: block changes reach the client as block updates and
// level events reach its renderer. It shares the client's view of the blocks.
package net.minecraft.server.level;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel implements LevelAccessor {
    private final ClientLevel client;
    private final LevelRenderer renderer;

    public ServerLevel(ClientLevel client, LevelRenderer renderer) {
        this.client = client;
        this.renderer = renderer;
    }

    public void setBlock(BlockPos pos, BlockState state) {
        client.setServerVerifiedBlockState(pos, state, 3);
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    @Override
    public void levelEvent(int type, BlockPos pos, int data) {
        renderer.levelEvent(type, pos, data);
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        // Ignores dropBlock; nothing drops, unlike Minecraft.
        if (client.getBlockState(pos).isAir()) {
            return false;
        }
        levelEvent(2001, pos, 0);
        setBlock(pos, Blocks.AIR.defaultBlockState());
        return true;
    }
}
