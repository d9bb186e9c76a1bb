/*
 * Container menu for the battery charger. A row of charger slots takes only jammer batteries, one
 * per slot, and is followed by the 27 main inventory slots and the 9 hotbar slots. Menu indexes
 * run charger first, then main inventory, then hotbar, and the shift-click logic depends on that
 * order. A click that changes how many charger slots are filled plays a battery sound to a
 * server-side player, at a higher pitch when a battery goes in.
 */
package com.obraria.tracking.menu;

import com.obraria.network.ModSoundDispatcher;
import com.obraria.registry.ModItems;
import com.obraria.registry.ModMenus;
import com.obraria.registry.ModSoundCue;
import com.obraria.tracking.BatteryChargerBlockEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class BatteryChargerMenu extends AbstractContainerMenu
{
    /**
     * The container backing the charger slots. The same object is asked for stillValid and told
     * when the menu opens and closes.
     */
    private final Container charger;
    private static final int CHARGER_SLOTS = BatteryChargerBlockEntity.SLOT_COUNT;
    
    public BatteryChargerMenu(int id, final Inventory inv) {
        // Uses an empty local container of the same size, whose slot contents the menu fills in as
        // it syncs.
        this(id, inv, new SimpleContainer(CHARGER_SLOTS));
    }
    
    public BatteryChargerMenu(final int id, final Inventory inv, final Container charger) {
        super(ModMenus.BATTERY_CHARGER.get(), id);
        this.m_38869_(charger, CHARGER_SLOTS);
        this.charger = charger;
        // Tells the container that the player has opened it. The matching close call is in
        // m_6877_.
        charger.m_5856_(inv.f_35978_);
        final int startX = 44;
        int i = 0;
        while (i < CHARGER_SLOTS) {
            // Charger slot i sits at x = 44 + 18i, y = 24.
            this.m_38897_(new Slot(charger, i, startX + i * 18, 24) {
                public boolean m_5857_(final ItemStack stack) {
                    return stack.m_150930_(ModItems.JAMMER_BATTERY.get());
                }
                
                // Caps each charger slot at one item, so counting filled slots counts batteries.
                public int m_6641_() {
                    return 1;
                }
            });
            ++i;
        }
        // Main inventory indexes 9 to 35 go in three rows at y 70, 88 and 106, then the hotbar
        // indexes 0 to 8 at y 128.
        int row = 0;
        while (row < 3) {
            for (int col = 0; col < 9; ++col) {
                this.m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 70 + row * 18));
            }
            ++row;
        }
        for (int col = 0; col < 9; ++col) {
            this.m_38897_(new Slot(inv, col, 8 + col * 18, 128));
        }
    }
    
    private int batteryCount() {
        int count = 0;
        for (int i = 0; i < CHARGER_SLOTS; ++i) {
            if (!this.charger.m_8020_(i).m_41619_()) {
                ++count;
            }
        }
        return count;
    }
    
    @Override
    public void m_150399_(final int slotId, final int button, final ClickType clickType, final Player player) {
        // Comparing counts from before and after the click catches every way of adding or removing
        // a battery. For example, going from 2 to 3 plays pitch 1.15, and going from 3 to 2 plays
        // pitch 0.85.
        final int before = this.batteryCount();
        super.m_150399_(slotId, button, clickType, player);
        final int after = this.batteryCount();
        if (before != after && player instanceof ServerPlayer sp) {
            ModSoundDispatcher.player(sp, ModSoundCue.ITEM_JAMMER_BATTERY, player.m_20183_(), 0.55f, (after > before) ? 1.15f : 0.85f);
        }
    }
    
    /**
     * Charger items go to the player slots, filling from the end. From the player side, only
     * jammer batteries move, and only into the charger slots. An empty result means nothing moved,
     * and a copy of the original means something did.
     */
    public ItemStack m_7648_(final Player player, final int index) {
        final Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        final ItemStack original = slot.m_7993_();
        final ItemStack copy = original.m_41777_();
        if (index < CHARGER_SLOTS) {
            if (!this.m_38903_(original, CHARGER_SLOTS, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        }
        else {
            if (!original.m_150930_(ModItems.JAMMER_BATTERY.get())) {
                return ItemStack.f_41583_;
            }
            if (!this.m_38903_(original, 0, CHARGER_SLOTS, false)) {
                return ItemStack.f_41583_;
            }
        }
        // A stack that was fully moved leaves its slot set to empty. A stack that was partly moved
        // marks the slot as changed.
        if (original.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        }
        else {
            slot.m_6654_();
        }
        return copy;
    }
    
    public boolean m_6875_(final Player player) {
        return this.charger.m_6542_(player);
    }
    
    @Override
    public void m_6877_(final Player player) {
        super.m_6877_(player);
        // Runs after the base close handling, so the container is told last that the player has
        // stopped using it.
        this.charger.m_5785_(player);
    }
}
