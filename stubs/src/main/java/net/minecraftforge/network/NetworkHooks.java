// Stand-in for Forge's net.minecraftforge.network.NetworkHooks, written from this project's calls; not the real class.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    /** The spawn packet of a modded entity; the stand-in's client sees the entity itself. */
    public record SpawnEntity(Entity entity) implements Packet<ClientGamePacketListener> {}

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new SpawnEntity(entity);
    }

    /**
     * Opens a menu: the server menu becomes the player's open menu. For the local client's player
     * the client menu is also made from the menu type (with the extra data, here none), linked so
     * the server menu's data reaches it, and its registered screen is opened.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider) {
        if (player.containerMenu != null) player.closeContainer();
        int windowId = player.nextContainerCounter();
        AbstractContainerMenu menu = provider.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) return;
        player.containerMenu = menu;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != player) return;
        openOnClient(menu.getType(), minecraft, menu, windowId, provider.m_5446_());
    }

    private static <T extends AbstractContainerMenu> void openOnClient(MenuType<T> type, Minecraft minecraft,
                                                                      AbstractContainerMenu serverMenu, int windowId, Component title) {
        if (type == null) throw new IllegalStateException("Menu " + serverMenu.getClass().getName() + " has no menu type to open on the client");
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        // The client builds its menu over its own player, which reads what the server syncs.
        T clientMenu = type.create(windowId, new LocalPlayer((ServerPlayer) minecraft.f_91074_).m_150109_(), extraData);
        serverMenu.linkClient(clientMenu);
        MenuScreens.create(type, minecraft, clientMenu, title);
    }
}
