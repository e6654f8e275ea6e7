// Stand-in for Minecraft's block registry: ids to blocks, null for an id it does not hold.
package net.minecraft.core;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    private final Map<ResourceLocation, T> entries;

    public Registry(Map<ResourceLocation, T> entries) {
        this.entries = entries;
    }

    public T get(ResourceLocation id) {
        // Minecraft's block registry gives air for an unknown id.
        return entries.get(id);
    }
}
