// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Ids to objects; an unknown id reads as the default entry. */
public class Registry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();
    private final ResourceLocation defaultKey;

    public Registry(String defaultKey) { this.defaultKey = new ResourceLocation(defaultKey); }

    public T m_7745_(ResourceLocation id) {
        T t = entries.get(id);
        return t != null ? t : entries.get(defaultKey);
    }

    public ResourceLocation m_7981_(T value) {
        for (Map.Entry<ResourceLocation, T> e : entries.entrySet()) if (e.getValue() == value) return e.getKey();
        return defaultKey;
    }

    public boolean m_7804_(ResourceLocation id) { return entries.containsKey(id); }
    public void register(ResourceLocation id, T value) { entries.put(id, value); }
    public void clear() { entries.clear(); }
}
