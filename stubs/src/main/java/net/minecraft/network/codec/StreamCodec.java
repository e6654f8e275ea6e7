// Stand-in for Minecraft's StreamCodec: names the particle type it serialises.
package net.minecraft.network.codec;

public class StreamCodec<B, V> {
    public final Object type;

    public StreamCodec(Object type) {
        this.type = type;
    }
}
