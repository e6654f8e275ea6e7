// Stand-in for Particle Interactions' falling petal particle: a sprite from its set, its gravity, untinted.
package games.enchanted.blockplaceparticles.particle.petal;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

public class FallingPetal extends Particle {
    protected final float gravity;

    public FallingPetal(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites, float gravity) {
        super(level);
        this.gravity = gravity;
        this.setSprite(sprites.get(this.random));
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new FallingPetal(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites, 1.0F);
        }
    }
}
