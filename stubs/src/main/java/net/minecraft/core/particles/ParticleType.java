// Stand-in for Minecraft's ParticleType: its registry id, whether it always shows, and its codecs.
package net.minecraft.core.particles;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public class ParticleType<T extends ParticleOptions> {
    public final ResourceLocation id;
    public final boolean overrideLimiter;
    public MapCodec<T> codec;
    public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

    public ParticleType(ResourceLocation id, boolean overrideLimiter) {
        this.id = id;
        this.overrideLimiter = overrideLimiter;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
