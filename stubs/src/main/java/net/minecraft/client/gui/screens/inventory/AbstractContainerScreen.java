// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen, written from this project's calls; not the real class.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * A screen over a client-side menu. The panel (imageWidth x imageHeight) is centred in init; a
 * frame draws the background, the widgets, then the title and inventory labels.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    private static final int LABEL_X = 8;
    private static final int LABEL_COLOR = 0xFF404040;

    protected final T f_97732_;
    protected final Component playerInventoryTitle;
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97729_ = 6;
    protected int f_97731_ = f_97727_ - 94;
    protected int f_97735_;
    protected int f_97736_;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.playerInventoryTitle = Component.m_237115_("container.inventory");
    }

    /** Host: the client-side menu this screen shows. */
    public T getMenu() {
        return f_97732_;
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280614_(f_96547_, title, f_97735_ + LABEL_X, f_97736_ + f_97729_, LABEL_COLOR, false);
        graphics.m_280614_(f_96547_, playerInventoryTitle, f_97735_ + LABEL_X, f_97736_ + f_97731_, LABEL_COLOR, false);
    }

    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    /** Closing the screen also closes the server menu it mirrors, if that menu is still open. */
    @Override
    public void m_7379_() {
        Player player = minecraft.f_91074_;
        if (player != null && player.containerMenu != null && player.containerMenu == f_97732_.linkedServer()) {
            player.closeContainer();
        }
        super.m_7379_();
    }
}
