// Stand-in for Minecraft's client: only its block colours.
package net.minecraft.client;

import net.minecraft.client.color.block.BlockColors;

public final class Minecraft {
    /**
     * Built when this class loads, unlike the game, where the client's constructor sets the
     * instance.
     */
    private static final Minecraft INSTANCE = new Minecraft();
    private final BlockColors blockColors = new BlockColors();

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }
}
