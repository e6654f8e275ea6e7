// Stand-in for Particle Interactions' particle types: its two falling leaf types and the private register helper
// other mods reach by reflection. The game builds each registered type's provider from its sprite set.
package games.enchanted.blockplaceparticles.particle;

import com.mojang.serialization.MapCodec;

import games.enchanted.blockplaceparticles.particle.petal.FallingPetal;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public final class ModParticleTypes {
    /** Every registered type with its provider factory, in registration order. */
    public static final Map<ParticleType<?>, SpriteProviderReg<?>> REGISTERED = new LinkedHashMap<>();
    public static SimpleParticleType FALLING_CHERRY_PETAL;
    public static SimpleParticleType FALLING_AZALEA_LEAF;

    private ModParticleTypes() {
    }

    public interface SpriteProviderReg<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    public static void registerParticles() {
        FALLING_CHERRY_PETAL = registerSimple("falling_cherry_petal");
        FALLING_AZALEA_LEAF = registerSimple("falling_azalea_leaf");
    }

    private static SimpleParticleType registerSimple(String path) {
        SimpleParticleType type = new SimpleParticleType(ResourceLocation.fromNamespaceAndPath("blockplaceparticles", path), false);
        REGISTERED.put(type, (SpriteProviderReg<SimpleParticleType>) FallingPetal.Provider::new);
        return type;
    }

    private static <T extends ParticleOptions> ParticleType<T> register(SpriteProviderReg<T> provider, ResourceLocation id, boolean overrideLimiter,
            Function<ParticleType<T>, MapCodec<T>> codec, Function<ParticleType<T>, StreamCodec<? super RegistryFriendlyByteBuf, T>> streamCodec) {
        ParticleType<T> type = new ParticleType<>(id, overrideLimiter);
        // The codecs are built as the registry builds them; nothing here serialises particles.
        codec.apply(type);
        streamCodec.apply(type);
        REGISTERED.put(type, provider);
        return type;
    }
}
