// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public int f_36078_;

    protected Player(Level level, UUID uuid, String name) { super(level, uuid, name); }

    public abstract Inventory m_150109_();

    @Override public ItemStack m_21205_() { return m_150109_().m_36056_(); }

    /** Shows a message in chat, or above the hotbar. */
    public abstract void m_5661_(Component message, boolean actionBar);
}
