// Stand-in for Minecraft's ParticleTypes: the vanilla types the mod and Particle Interactions use.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    /**
     * Built directly, not entered in a particle registry as the game does.
     */
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>(ResourceLocation.fromNamespaceAndPath("minecraft", "block"), false);
    public static final ParticleType<BlockParticleOption> FALLING_DUST = new ParticleType<>(ResourceLocation.fromNamespaceAndPath("minecraft", "falling_dust"), false);
    public static final SimpleParticleType SNOWFLAKE = new SimpleParticleType(ResourceLocation.fromNamespaceAndPath("minecraft", "snowflake"), false);

    private ParticleTypes() {
    }
}
