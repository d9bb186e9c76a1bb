// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu, written from this project's calls; not the real class.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    /** On a server menu: the local client's copy. On a client menu: the server menu it mirrors. */
    private AbstractContainerMenu clientCopy;
    private AbstractContainerMenu serverMenu;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected static void m_38869_(Container container, int minSize) {
        if (container.m_6643_() < minSize) {
            throw new IllegalArgumentException("Container size " + container.m_6643_() + " is smaller than expected " + minSize);
        }
    }

    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    protected void m_38884_(ContainerData data) {
        dataSlots.add(data);
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    /** A shift-click on a slot: m_7648_ moves its stack, again while it moves some. The stand-in has no cursor stack. */
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        if (slotId < 0 || slotId >= f_38839_.size() || clickType != ClickType.QUICK_MOVE) return;
        Slot slot = f_38839_.get(slotId);
        for (int guard = 0; guard < 64; guard++) {
            ItemStack moved = m_7648_(player, slotId);
            if (moved.m_41619_() || !ItemStack.m_150942_(slot.m_7993_(), moved)) break;
        }
    }

    /** Merges the stack into slots [start, end), first onto equal stacks, then into empty slots. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack inSlot = slot.m_7993_();
                if (pass == 0) {
                    if (inSlot.m_41619_() || !ItemStack.m_150942_(inSlot, stack)) continue;
                    int amount = Math.min(stack.m_41613_(), slot.getMaxStackSize(inSlot) - inSlot.m_41613_());
                    if (amount <= 0) continue;
                    inSlot.m_41769_(amount);
                    stack.m_41774_(amount);
                    slot.m_6654_();
                    moved = true;
                } else {
                    if (!inSlot.m_41619_() || !slot.m_5857_(stack)) continue;
                    int amount = Math.min(stack.m_41613_(), slot.getMaxStackSize(stack));
                    slot.m_5852_(stack.m_255036_(amount));
                    stack.m_41774_(amount);
                    moved = true;
                }
            }
        }
        return moved;
    }

    /** Closing; with no cursor stack there is nothing to hand back. */
    public void m_6877_(Player player) {
    }

    /** Host side of opening on the local client: pair this server menu with its client copy. */
    public void linkClient(AbstractContainerMenu client) {
        this.clientCopy = client;
        client.serverMenu = this;
        broadcastChanges();
    }

    /** The server menu a client menu mirrors (null on the server side). */
    public AbstractContainerMenu linkedServer() {
        return serverMenu;
    }

    /**
     * Copies data slots, and stacks of slots whose container differs, to the linked client menu.
     * A data slot travels as a 16-bit short, as in the host's data packet.
     */
    public void broadcastChanges() {
        AbstractContainerMenu client = clientCopy;
        if (client == null) return;
        for (int d = 0; d < dataSlots.size() && d < client.dataSlots.size(); d++) {
            ContainerData from = dataSlots.get(d);
            ContainerData to = client.dataSlots.get(d);
            for (int i = 0; i < from.m_6499_() && i < to.m_6499_(); i++) to.m_8050_(i, (short) from.m_6413_(i));
        }
        for (int i = 0; i < f_38839_.size() && i < client.f_38839_.size(); i++) {
            Slot from = f_38839_.get(i);
            Slot to = client.f_38839_.get(i);
            if (from.container == to.container) continue;
            ItemStack stack = from.m_7993_();
            to.container.m_6836_(to.getContainerSlot(), stack.m_41619_() ? ItemStack.f_41583_ : stack.m_41777_());
        }
    }
}
