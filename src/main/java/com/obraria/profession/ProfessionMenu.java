/*
 * Slotless container menu of the PROFESSION menu type, where the item override always returns the
 * empty stack and the validity check accepts every player, so the menu holds no items of its own.
 */
package com.obraria.profession;

import com.obraria.registry.ModMenus;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class ProfessionMenu extends AbstractContainerMenu {
    public ProfessionMenu(int id, Inventory inv) { super(ModMenus.PROFESSION.get(), id); }
    @Override public ItemStack m_7648_(Player p, int i){return ItemStack.f_41583_;}
    @Override public boolean m_6875_(Player p){return true;}
}
