// Stand-in for Minecraft's BushBlock: the plants of the block table (kind "bush").
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public class BushBlock extends Block {
    public BushBlock(ResourceLocation id, int tint, int[] texture) {
        super(id, tint, texture);
    }
}
