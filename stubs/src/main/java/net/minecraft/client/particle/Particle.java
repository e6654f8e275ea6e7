// Stand-in for Minecraft's textured particle: colour, size, sprite and render type; nothing is drawn.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random;
    protected float alpha = 1.0F;
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    protected float quadSize;
    protected float bbWidth = 0.2F;
    protected float bbHeight = 0.2F;
    protected ResourceLocation sprite;

    protected Particle(ClientLevel level) {
        this.level = level;
        // Particles share the level's random here, unlike the game, where each particle makes its
        // own, so building a particle moves the level's sequence.
        this.random = level.random;
        this.quadSize = 0.1F * (this.random.nextFloat() * 0.5F + 0.5F);
    }

    public void setColor(float red, float green, float blue) {
        this.rCol = red;
        this.gCol = green;
        this.bCol = blue;
    }

    public void setSize(float width, float height) {
        this.bbWidth = width;
        this.bbHeight = height;
    }

    protected void setSprite(ResourceLocation sprite) {
        this.sprite = sprite;
    }

    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
    }

    /** Colour as alpha, red, green, blue 0 to 255, then size and render type. */
    @Override
    public String toString() {
        return String.format("colour %d %d %d %d size %.4f %s", Math.round(alpha * 255), Math.round(rCol * 255),
                Math.round(gCol * 255), Math.round(bCol * 255), quadSize, getRenderType());
    }
}
