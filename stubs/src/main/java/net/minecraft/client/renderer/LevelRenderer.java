// Stand-in for Minecraft's LevelRenderer: plays the level events the server sends; 2001 is a block's destroy
// effect, every other event has no effect here.
package net.minecraft.client.renderer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

public class LevelRenderer {
    private final ClientLevel level;

    public LevelRenderer(ClientLevel level) {
        this.level = level;
    }

    public void levelEvent(int type, BlockPos pos, int data) {
        if (type == 2001) {
            level.addDestroyBlockEffect(pos, level.getBlockState(pos));
        }
    }
}
