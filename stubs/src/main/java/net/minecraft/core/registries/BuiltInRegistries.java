// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class BuiltInRegistries {
    public static final Registry<Item> f_257033_ = new Registry<>("minecraft:air");

    /** The vanilla items this stand-in knows; the registry starts from these at every boot. */
    private static final String[] VANILLA_ITEMS = {"stone", "dirt", "diamond", "emerald", "gold_ingot", "iron_ingot",
            "redstone", "apple", "bread", "stick", "compass", "ender_pearl", "oak_planks", "torch"};

    public static void bootstrap() {
        f_257033_.clear();
        f_257033_.register(new ResourceLocation("air"), Items.f_41852_);
        // All of these stack to 64, though in the game ender pearls stack to 16.
        for (String id : VANILLA_ITEMS) f_257033_.register(new ResourceLocation(id), new Item(new Item.Properties()));
    }
}
