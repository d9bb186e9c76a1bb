// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory, written from this project's calls; not the real class.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

// Container slots: 0-35 items (0-8 the hotbar), 36-39 armour (feet, legs, chest, head), 40 offhand.
public class Inventory implements Container {
    public static final int ITEMS = 36;
    public static final int ARMOR_START = 36;
    public static final int OFFHAND_SLOT = 40;

    public final NonNullList<ItemStack> f_35974_;
    public final NonNullList<ItemStack> armor;
    public final NonNullList<ItemStack> offhand;
    public final Player f_35978_;
    public int selected;

    public Inventory(Player player) {
        this.f_35978_ = player;
        this.f_35974_ = NonNullList.m_122780_(ITEMS, ItemStack.f_41583_);
        this.armor = NonNullList.m_122780_(4, ItemStack.f_41583_);
        this.offhand = NonNullList.m_122780_(1, ItemStack.f_41583_);
    }

    /** Host: the client's view of another inventory, holding the same stacks. */
    public Inventory(Player player, Inventory shared) {
        this.f_35978_ = player;
        this.f_35974_ = shared.f_35974_;
        this.armor = shared.armor;
        this.offhand = shared.offhand;
        this.selected = shared.selected;
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? f_35974_.get(selected) : ItemStack.f_41583_;
    }

    // Merges into stacks of the same item (selected, offhand, then slot order), then fills empty
    // item slots; shrinks the given stack by what was taken. True when all of it fitted.
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        List<Integer> order = new ArrayList<>();
        order.add(selected);
        order.add(OFFHAND_SLOT);
        for (int i = 0; i < ITEMS; i++) if (i != selected) order.add(i);
        for (int slot : order) {
            if (stack.m_41619_()) break;
            ItemStack existing = m_8020_(slot);
            if (existing.m_41619_() || !ItemStack.m_150942_(existing, stack)) continue;
            int room = Math.min(existing.m_41741_(), m_6893_()) - existing.m_41613_();
            if (room <= 0) continue;
            int moved = Math.min(room, stack.m_41613_());
            existing.m_41769_(moved);
            stack.m_41774_(moved);
        }
        for (int i = 0; i < ITEMS && !stack.m_41619_(); i++) {
            if (!f_35974_.get(i).m_41619_()) continue;
            int moved = Math.min(stack.m_41613_(), stack.m_41741_());
            f_35974_.set(i, stack.m_255036_(moved));
            stack.m_41774_(moved);
        }
        // For a player with instabuild, the real class discards whatever did not fit and returns
        // true; this stub ignores abilities and returns false when anything is left.
        return stack.m_41619_();
    }

    // Empties every slot and returns what was in them (for death drops).
    public List<ItemStack> removeAllItems() {
        List<ItemStack> taken = new ArrayList<>();
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack stack = m_8020_(i);
            if (!stack.m_41619_()) taken.add(stack);
            m_6836_(i, ItemStack.f_41583_);
        }
        return taken;
    }

    private NonNullList<ItemStack> listFor(int slot) {
        if (slot < ITEMS) return f_35974_;
        if (slot < OFFHAND_SLOT) return armor;
        return offhand;
    }

    private int indexIn(int slot) {
        if (slot < ITEMS) return slot;
        if (slot < OFFHAND_SLOT) return slot - ARMOR_START;
        return slot - OFFHAND_SLOT;
    }

    @Override
    public int m_6643_() {
        return ITEMS + 4 + 1;
    }

    @Override
    public boolean m_7983_() {
        for (int i = 0; i < m_6643_(); i++) if (!m_8020_(i).m_41619_()) return false;
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        if (slot < 0 || slot >= m_6643_()) return ItemStack.f_41583_;
        return listFor(slot).get(indexIn(slot));
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_255036_(Math.min(amount, stack.m_41613_()));
        stack.m_41774_(taken.m_41613_());
        if (stack.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_()) return ItemStack.f_41583_;
        m_6836_(slot, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot < 0 || slot >= m_6643_()) return;
        listFor(slot).set(indexIn(slot), stack);
    }

    /**
     * Does nothing, where the real class increments a change counter.
     */
    @Override
    public void m_6596_() {
    }

    /**
     * The real class accepts any player within 8 blocks (squared distance 64) of the owner; this
     * stub accepts only the owner.
     */
    @Override
    public boolean m_6542_(Player player) {
        return !f_35978_.m_213877_() && player == f_35978_;
    }

    @Override
    public void m_6211_() {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, ItemStack.f_41583_);
    }
}
