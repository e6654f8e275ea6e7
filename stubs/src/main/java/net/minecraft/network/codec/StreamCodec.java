// Stand-in for Minecraft's StreamCodec; only named in codec types.
package net.minecraft.network.codec;

public class StreamCodec<B, V> {
}
