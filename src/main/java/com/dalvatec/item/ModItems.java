/*
 * Registers the mod's items through a Forge DeferredRegister under DalvaTecMod.MODID; so far only
 * the zone wand, built with m_41487_(1) on its properties.
 */
package com.dalvatec.item;

import com.dalvatec.DalvaTecMod;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, DalvaTecMod.MODID);

    public static final RegistryObject<Item> ZONE_WAND =
            ITEMS.register("zone_wand", () ->
            new ZoneWandItem(new Item.Properties().m_41487_(1)));

    public static void register(IEventBus bus) {
        // The entries reach the game's item registry only once this register is attached to the
        // mod event bus, so this must run during mod setup.
        ITEMS.register(bus);
    }
}
