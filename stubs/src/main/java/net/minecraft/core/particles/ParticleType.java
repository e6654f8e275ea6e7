// Stand-in for Minecraft's ParticleType: its registry id and whether it always shows.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleType<T extends ParticleOptions> {
    public final ResourceLocation id;
    public final boolean overrideLimiter;

    public ParticleType(ResourceLocation id, boolean overrideLimiter) {
        this.id = id;
        this.overrideLimiter = overrideLimiter;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
