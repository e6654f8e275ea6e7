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

/**
 * Registers the compat particle types through Particle Interactions' private register method,
 * using the standard block particle codecs.
 */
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

    private FloraParticleRegistry() {}

    public static void register() {
        // Guards against double registration; FLOWER_PETAL is the first field assigned, so a
        // partial failure is rethrown rather than retried quietly.
        if (FLOWER_PETAL != null) return;
        try {
            // Looked up by exact parameter list; a changed signature fails as
            // NoSuchMethodException and becomes the IllegalStateException below.
            Method reg = ModParticleTypes.class.getDeclaredMethod("register",
                    ModParticleTypes.SpriteProviderReg.class,
                    ResourceLocation.class,
                    boolean.class,
                    Function.class,
                    Function.class);
            reg.setAccessible(true);
            // Every compat type uses the standard block particle codecs, so its options carry a
            // BlockState.
            Function<ParticleType<BlockParticleOption>, MapCodec<BlockParticleOption>> mapCodec =
                    BlockParticleOption::codec;
            Function<ParticleType<BlockParticleOption>, StreamCodec<? super RegistryFriendlyByteBuf, BlockParticleOption>> streamCodec =
                    BlockParticleOption::streamCodec;
            FLOWER_PETAL = reg(reg, "flower_petal", PaletteFallingParticle.PetalProvider::new, mapCodec, streamCodec);
            // Kelp shares the petal provider.
            KELP_TETRIS = reg(reg, "kelp_tetris", PaletteFallingParticle.PetalProvider::new, mapCodec, streamCodec);
            GENERIC_LEAF = reg(reg, "generic_leaf", PaletteFallingParticle.NormalProvider::new, mapCodec, streamCodec);
            PINE_LEAF = reg(reg, "pine_leaf", PaletteFallingParticle.NormalProvider::new, mapCodec, streamCodec);
            // Registered as "grass_blade_backport", so the ids differ from the field names.
            GRASS_BLADE = reg(reg, "grass_blade_backport", PaletteFallingParticle.GrassProvider::new, mapCodec, streamCodec);
            HEAVY_GRASS_BLADE = reg(reg, "heavy_grass_blade_backport", PaletteFallingParticle.HeavyProvider::new, mapCodec, streamCodec);
            LARGE_STICK = reg(reg, "large_stick", PaletteFallingParticle.LargeStickProvider::new, mapCodec, streamCodec);
            TINTED_MOSS_CLUMP = reg(reg, "tinted_moss_clump", PaletteFallingParticle.MossProvider::new, mapCodec, streamCodec);
            TASSEL_FLOWER = reg(reg, "tassel_flower", PaletteFallingParticle.ExactTextureProvider::new, mapCodec, streamCodec);
            SNOWBELLE_SPECK = reg(reg, "snowbelle_speck", PaletteFallingParticle.PixelProvider::new, mapCodec, streamCodec);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Particle Interactions 0.4.1 particle registration changed unexpectedly", ex);
        }
    }

    @SuppressWarnings("unchecked")
    private static ParticleType<BlockParticleOption> reg(
            Method reg,
            String name,
            ModParticleTypes.SpriteProviderReg<BlockParticleOption> factory,
            Function<ParticleType<BlockParticleOption>, MapCodec<BlockParticleOption>> mapCodec,
            Function<ParticleType<BlockParticleOption>, StreamCodec<? super RegistryFriendlyByteBuf, BlockParticleOption>> streamCodec)
            throws ReflectiveOperationException {
        // The null receiver means register must be static. All ids use the
        // particle_interactions_leaf_compat namespace; the boolean passed is false.
        return (ParticleType<BlockParticleOption>) reg.invoke(null, factory,
                ResourceLocation.fromNamespaceAndPath("particle_interactions_leaf_compat", name),
                false,
                mapCodec,
                streamCodec);
    }
}
