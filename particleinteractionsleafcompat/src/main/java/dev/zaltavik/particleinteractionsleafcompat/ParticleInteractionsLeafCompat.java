/*
 * Marks this class as the mod entry point under MOD_ID; its constructor does no setup.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import net.neoforged.fml.common.Mod;

@Mod(ParticleInteractionsLeafCompat.MOD_ID)
public final class ParticleInteractionsLeafCompat {
    public static final String MOD_ID = "particle_interactions_leaf_compat";

    public ParticleInteractionsLeafCompat() {
    }
}
