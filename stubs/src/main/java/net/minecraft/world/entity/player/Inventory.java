// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** The 36 main slots; 0-8 are the hotbar. */
public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    public int f_35977_;

    /**
     * Only the 36 main slots; Minecraft's size, 41, adds armor and offhand.
     */
    public int m_6643_() { return f_35974_.size(); }
    public ItemStack m_8020_(int slot) { return f_35974_.get(slot); }
    public void m_6836_(int slot, ItemStack stack) { f_35974_.set(slot, stack); }
    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }
    public void m_6211_() { Collections.fill(f_35974_, ItemStack.f_41583_); }

    /** Fills stacks of the same item first, then the first empty slots. */
    public boolean m_36054_(ItemStack stack) {
        int max = stack.m_41720_().m_41459_();
        for (ItemStack s : f_35974_) {
            if (stack.m_41619_()) return true;
            // Merges by item alone, ignoring custom names, where Minecraft also requires equal
            // tags.
            if (!s.m_41619_() && s.m_41720_() == stack.m_41720_() && s.m_41613_() < max) {
                int moved = Math.min(max - s.m_41613_(), stack.m_41613_());
                s.m_41764_(s.m_41613_() + moved);
                stack.m_41764_(stack.m_41613_() - moved);
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (!f_35974_.get(i).m_41619_()) continue;
            int moved = Math.min(max, stack.m_41613_());
            ItemStack put = new ItemStack(stack.m_41720_(), moved);
            put.m_41714_(stack.m_41788_() ? stack.m_41786_() : null);
            f_35974_.set(i, put);
            stack.m_41764_(stack.m_41613_() - moved);
        }
        return stack.m_41619_();
    }
}
