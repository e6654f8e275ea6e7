// Stand-in for Minecraft's RegistryFriendlyByteBuf; only named in codec types.
package net.minecraft.network;

public class RegistryFriendlyByteBuf {
}
