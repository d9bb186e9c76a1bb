/*
 * Opens the terminal menu only for the player whose UUID is stored as "owner" in the held stack's
 * tag, and only on the server side. On the client, or when the owner check passes, the use result
 * is built from the level's side flag. The tooltip is three fixed lines. Both m_142095_ and the
 * drop hook return false, matching the tooltip's bound-item line.
 */
package com.obraria.item;

import com.obraria.terminal.TerminalMenu;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class PortableTerminalItem extends Item {
    public PortableTerminalItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The owner check and menu opening run only on the server with a ServerPlayer. The client
        // skips straight to the final return.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // Only the bound owner may open the terminal
            if (!stack.m_41782_() || !stack.m_41783_().m_128403_("owner") || !stack.m_41783_().m_128342_("owner").equals(serverPlayer.m_20148_())) {
                // A stack with no tag, a tag with no owner UUID, or another player's UUID fails
                // here. So a stack that was never bound opens for nobody.
                return InteractionResultHolder.m_19100_(stack);
            }
            // A new menu is built for each opening from the window id and inventory. The third
            // lambda argument goes unused, and the title is fixed.
            MenuProvider provider = new SimpleMenuProvider((id, inventory, p) -> new TerminalMenu(id, inventory), Component.m_237113_("LOOTED CONTENT"));
            NetworkHooks.openScreen(serverPlayer, provider);
        }
        // Reached on the client and after a successful open on the server. The side flag is passed
        // through, so the two sides report differently.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§6Looted Content 핵심 단말기"));
        tooltip.add(Component.m_237113_("§7상점·약탈·정보·설정을 한 화면에서 관리"));
        tooltip.add(Component.m_237113_("§8귀속 아이템 / 드롭·보관 불가"));
    }

    @Override
    public boolean m_142095_() {
        return false;
    }

    @Override
    public boolean onDroppedByPlayer(ItemStack item, Player player) {
        return false;
    }
}
