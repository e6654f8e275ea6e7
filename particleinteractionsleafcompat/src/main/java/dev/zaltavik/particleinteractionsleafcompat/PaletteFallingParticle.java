/*
 * Falling petal particle whose colour and transparency come from FloraColourSampler for the source
 * block state at the spawn position, and whose size is set by a style number. Each public provider
 * fixes a gravity and a style and builds the particle from the block state carried in the
 * BlockParticleOption, so the provider chosen decides the look.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import games.enchanted.blockplaceparticles.particle.petal.FallingPetal;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.world.level.block.state.BlockState;

public final class PaletteFallingParticle extends FallingPetal {
    private PaletteFallingParticle(ClientLevel level, double x, double y, double z, double xA, double yA, double zA,
                                   BlockState sourceState, SpriteSet sprites, float gravity, int style) {
        super(level, x, y, z, xA, yA, zA, sprites, gravity);
        this.setSprite(sprites.get(this.random));
        // The sample is read as alpha, red, green and blue on a 0 to 255 scale, so 128 becomes
        // about 0.502 in the particle's 0 to 1 fields. The colour is sampled at the block
        // containing the spawn point: x 3.7 gives block 3 and x -0.2 gives block -1.
        int[] colour = FloraColourSampler.sample(sourceState, level, BlockPos.containing(x, y, z), style);
        this.alpha = colour[0] / 255.0F;
        this.rCol = colour[1] / 255.0F;
        this.gCol = colour[2] / 255.0F;
        this.bCol = colour[3] / 255.0F;
        if (style == FloraColourSampler.STYLE_HEAVY) {
            // The heavy style picks one of two fixed sizes rather than a continuous range.
            float scale = level.random.nextBoolean() ? 0.1F : 0.12F;
            this.quadSize = scale;
            this.setSize(scale, scale);
        } else if (style == FloraColourSampler.STYLE_LARGE_STICK) {
            // The large stick style varies size only slightly, from 0.098 to 0.102.
            float scale = 0.098F + level.random.nextFloat() * 0.004F;
            this.quadSize = scale;
            this.setSize(scale, scale);
        } else if (style == FloraColourSampler.STYLE_MOSS) {
            // The moss style ranges from 0.08 to 0.12.
            float scale = 0.08F + level.random.nextFloat() * 0.04F;
            this.quadSize = scale;
            this.setSize(scale, scale);
        } else if (style == FloraColourSampler.STYLE_EXACT_TEXTURE) {
            // The exact texture style always uses 6/64, which is 0.09375.
            float scale = 6.0F / 64.0F;
            this.quadSize = scale;
            this.setSize(scale, scale);
        } else if (style == FloraColourSampler.STYLE_PIXEL) {
            // The pixel style ranges from 0.032 to 0.044, the smallest of the styles.
            float scale = 0.032F + level.random.nextFloat() * 0.012F;
            this.quadSize = scale;
            this.setSize(scale, scale);
        }
    }

    /**
     * Any alpha below 0.99 switches to the translucent sheet so the colour blends; an alpha byte
     * of 255 gives 1.0 and keeps the parent's render type, while 250 gives about 0.98 and goes
     * translucent.
     */
    @Override
    public ParticleRenderType getRenderType() {
        return this.alpha < 0.99F ? ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT : super.getRenderType();
    }

    /**
     * Each subclass fixes a gravity and a style; the default, petal and grass styles keep the
     * parent size.
     */
    private abstract static class BaseProvider implements ParticleProvider<BlockParticleOption> {
        protected final SpriteSet sprites;
        private final float gravity;
        private final int style;

        BaseProvider(SpriteSet sprites, float gravity, int style) {
            this.sprites = sprites;
            this.gravity = gravity;
            this.style = style;
        }

        /**
         * The particle data supplies the block state to colour from; the three aux values pass
         * straight to the parent constructor.
         */
        @Override
        public Particle createParticle(BlockParticleOption data, ClientLevel level, double x, double y, double z,
                                       double xAux, double yAux, double zAux) {
            return new PaletteFallingParticle(level, x, y, z, xAux, yAux, zAux, data.getState(), this.sprites, this.gravity, this.style);
        }
    }

    /**
     * Gravity is 1.0 for the default, petal, grass, exact texture and pixel providers, 2.0 for
     * heavy and moss, and 2.5 for large stick; gravity goes to the parent, while style drives the
     * colour sample and the size choice.
     */
    public static final class NormalProvider extends BaseProvider {
        public NormalProvider(SpriteSet sprites) { super(sprites, 1.0F, FloraColourSampler.STYLE_DEFAULT); }
    }

    public static final class PetalProvider extends BaseProvider {
        public PetalProvider(SpriteSet sprites) { super(sprites, 1.0F, FloraColourSampler.STYLE_PETAL); }
    }

    public static final class GrassProvider extends BaseProvider {
        public GrassProvider(SpriteSet sprites) { super(sprites, 1.0F, FloraColourSampler.STYLE_GRASS); }
    }

    public static final class HeavyProvider extends BaseProvider {
        public HeavyProvider(SpriteSet sprites) { super(sprites, 2.0F, FloraColourSampler.STYLE_HEAVY); }
    }

    public static final class LargeStickProvider extends BaseProvider {
        public LargeStickProvider(SpriteSet sprites) { super(sprites, 2.5F, FloraColourSampler.STYLE_LARGE_STICK); }
    }

    public static final class MossProvider extends BaseProvider {
        public MossProvider(SpriteSet sprites) { super(sprites, 2.0F, FloraColourSampler.STYLE_MOSS); }
    }

    public static final class ExactTextureProvider extends BaseProvider {
        public ExactTextureProvider(SpriteSet sprites) { super(sprites, 1.0F, FloraColourSampler.STYLE_EXACT_TEXTURE); }
    }

    public static final class PixelProvider extends BaseProvider {
        public PixelProvider(SpriteSet sprites) { super(sprites, 1.0F, FloraColourSampler.STYLE_PIXEL); }
    }
}
