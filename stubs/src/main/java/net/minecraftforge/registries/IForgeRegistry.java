// Stand-in for the host: Minecraft Forge 47, as far as the mod calls it.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

/** A Forge view of a vanilla registry. */
public class IForgeRegistry<T> {
    private final Registry<T> registry;

    public IForgeRegistry(Registry<T> registry) { this.registry = registry; }

    public void register(ResourceLocation id, T value) { registry.register(id, value); }
    public T getValue(ResourceLocation id) { return registry.m_7745_(id); }
}
