/*
 * Registers ten block-option particle types under the particle_interactions_leaf_compat namespace.
 * It does this by reflectively invoking ModParticleTypes' register method, found with
 * getDeclaredMethod and made accessible, and pairs each id with a PaletteFallingParticle provider
 * and the block-particle codecs. register() must run before the static fields are read, because
 * until then they are null. FLOWER_PETAL is assigned first and acts as the guard, so a later call
 * returns at once.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import com.mojang.serialization.MapCodec;

import games.enchanted.blockplaceparticles.particle.ModParticleTypes;

import java.lang.reflect.Method;
import java.util.function.Function;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public final class FloraParticleRegistry {
    public static ParticleType<BlockParticleOption> FLOWER_PETAL;
    public static ParticleType<BlockParticleOption> GENERIC_LEAF;
    public static ParticleType<BlockParticleOption> PINE_LEAF;
    public static ParticleType<BlockParticleOption> LARGE_STICK;
    public static ParticleType<BlockParticleOption> GRASS_BLADE;
    public static ParticleType<BlockParticleOption> HEAVY_GRASS_BLADE;
    public static ParticleType<BlockParticleOption> TINTED_MOSS_CLUMP;
    public static ParticleType<BlockParticleOption> TASSEL_FLOWER;
    public static ParticleType<BlockParticleOption> SNOWBELLE_SPECK;
    public static ParticleType<BlockParticleOption> KELP_TETRIS;

    private FloraParticleRegistry() {
    }

    public static void register() {
        if (FLOWER_PETAL != null) {
            return;
        }
        try {
            // The lookup needs exactly this parameter list; a changed signature throws
            // NoSuchMethodException, which is rethrown below as IllegalStateException.
            Method register = ModParticleTypes.class.getDeclaredMethod(
                    "register",
                    ModParticleTypes.SpriteProviderReg.class,
                    ResourceLocation.class,
                    boolean.class,
                    Function.class,
                    Function.class
            );
            register.setAccessible(true);
            // BlockParticleOption derives both codecs from each type, so every type registered
            // here carries block-state particle options.
            Function<ParticleType<BlockParticleOption>, MapCodec<BlockParticleOption>> codec = BlockParticleOption::codec;
            Function<ParticleType<BlockParticleOption>, StreamCodec<? super RegistryFriendlyByteBuf, BlockParticleOption>> stream = BlockParticleOption::streamCodec;

            FLOWER_PETAL = reg(register, "flower_petal", PaletteFallingParticle.PetalProvider::new, codec, stream);
            // Shares the petal provider with FLOWER_PETAL but is registered under its own id.
            KELP_TETRIS = reg(register, "kelp_tetris", PaletteFallingParticle.PetalProvider::new, codec, stream);
            GENERIC_LEAF = reg(register, "generic_leaf", PaletteFallingParticle.NormalProvider::new, codec, stream);
            PINE_LEAF = reg(register, "pine_leaf", PaletteFallingParticle.NormalProvider::new, codec, stream);
            GRASS_BLADE = reg(register, "grass_blade_backport", PaletteFallingParticle.GrassProvider::new, codec, stream);
            HEAVY_GRASS_BLADE = reg(register, "heavy_grass_blade_backport", PaletteFallingParticle.HeavyProvider::new, codec, stream);
            LARGE_STICK = reg(register, "large_stick", PaletteFallingParticle.LargeStickProvider::new, codec, stream);
            TINTED_MOSS_CLUMP = reg(register, "tinted_moss_clump", PaletteFallingParticle.MossProvider::new, codec, stream);
            TASSEL_FLOWER = reg(register, "tassel_flower", PaletteFallingParticle.ExactTextureProvider::new, codec, stream);
            SNOWBELLE_SPECK = reg(register, "snowbelle_speck", PaletteFallingParticle.PixelProvider::new, codec, stream);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Particle Interactions 0.4.1 particle registration changed unexpectedly", e);
        }
    }

    private static ParticleType<BlockParticleOption> reg(
            Method register,
            String path,
            ModParticleTypes.SpriteProviderReg<BlockParticleOption> provider,
            Function<ParticleType<BlockParticleOption>, MapCodec<BlockParticleOption>> codec,
            Function<ParticleType<BlockParticleOption>, StreamCodec<? super RegistryFriendlyByteBuf, BlockParticleOption>> stream
    ) throws ReflectiveOperationException {
        // Invokes the static method with a null receiver; the id becomes
        // particle_interactions_leaf_compat:path, and the boolean argument is always false here.
        @SuppressWarnings("unchecked")
        ParticleType<BlockParticleOption> type = (ParticleType<BlockParticleOption>) register.invoke(
                null,
                provider,
                ResourceLocation.fromNamespaceAndPath("particle_interactions_leaf_compat", path),
                false,
                codec,
                stream
        );
        return type;
    }
}
