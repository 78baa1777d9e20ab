// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);
    private final Item item;
    private int count;
    private Component hoverName;

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int count) { this.count = count; }
    public boolean m_41619_() { return item == Items.f_41852_ || count <= 0; }
    public boolean m_150930_(Item other) { return m_41720_() == other; }
    public ItemStack m_41714_(Component name) { this.hoverName = name; return this; }
    public boolean m_41788_() { return hoverName != null; }
    public Component m_41786_() { return hoverName != null ? hoverName : Component.m_237113_(item.toString()); }

    /** Writes id, Count and the custom name. */
    public CompoundTag m_41739_(CompoundTag tag) {
        tag.m_128359_("id", item.toString());
        tag.m_128344_("Count", (byte) count);
        if (hoverName != null) {
            CompoundTag display = new CompoundTag();
            // Stores the plain name text; Minecraft stores display.Name as a JSON text component.
            display.m_128359_("Name", hoverName.getString());
            CompoundTag t = new CompoundTag();
            t.m_128365_("display", display);
            tag.m_128365_("tag", t);
        }
        return tag;
    }

    public static ItemStack m_41712_(CompoundTag tag) {
        ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(tag.m_128461_("id"))), tag.m_128445_("Count"));
        CompoundTag display = tag.m_128469_("tag").m_128469_("display");
        // Takes the stored name as literal text; Minecraft parses it as JSON.
        if (display.m_128441_("Name")) stack.hoverName = Component.m_237113_(display.m_128461_("Name"));
        return stack;
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_() + (hoverName != null ? " \"" + hoverName.getString() + "\"" : ""); }
}
