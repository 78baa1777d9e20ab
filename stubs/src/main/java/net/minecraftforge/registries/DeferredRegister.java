// Stand-in for the host: Minecraft Forge 47, as far as the mod calls it.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/** Entries that are created and registered when the mod bus fires RegisterEvent. */
public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modid) { this.registry = registry; this.modid = modid; }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) { return new DeferredRegister<>(registry, modid); }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> obj = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.put(obj, supplier);
        return obj;
    }

    public void register(IEventBus bus) {
        // Every RegisterEvent adds all entries, whatever registry the event is for. Forge adds
        // them only on the event for this register's own registry.
        bus.addListener(RegisterEvent.class, e -> entries.forEach(this::add));
    }

    @SuppressWarnings("unchecked")
    private <I extends T> void add(RegistryObject<I> obj, Supplier<? extends T> supplier) {
        obj.value = (I) supplier.get();
        registry.register(obj.getId(), obj.value);
    }
}
