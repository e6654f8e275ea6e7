/*
 * Destroys a block on the server for Burnt, first sending a private level event at its position
 * that clients can match by LEVEL_EVENT_ID. If the "burnt" mod is absent or the accessor is
 * client-side, the block is simply destroyed.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.fml.ModList;

public final class BurntFireCauseBridge {
    public static final int LEVEL_EVENT_ID = 5131586;

    private BurntFireCauseBridge() {}

    public static boolean enabled() {
        try {
            return ModList.get().isLoaded("burnt");
        } catch (Throwable ignored) {
            // Any failure while reading the mod list, such as the list not being ready yet, counts
            // as Burnt not loaded.
            return false;
        }
    }

    /**
     * On the server, announces the Burnt-caused removal through a private level event before
     * destroying the block.
     */
    public static boolean destroyFromBurnt(LevelAccessor accessor, BlockPos pos, boolean dropBlock) {
        if (enabled() && accessor != null && pos != null && !accessor.isClientSide()) {
            accessor.levelEvent(LEVEL_EVENT_ID, pos, 0);
        }
        return accessor.destroyBlock(pos, dropBlock);
    }
}
