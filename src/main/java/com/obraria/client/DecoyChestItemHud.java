/*
 * Registers a client post-GUI-render handler. heldDecoy checks the main hand first, so the
 * main-hand stack wins when both hands hold the decoy chest trap, and it returns the empty-stack
 * constant rather than null when neither hand does.
 */
package com.obraria.client;

import com.obraria.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Decoy chest HUD hook; currently draws nothing. */
@Mod.EventBusSubscriber(modid = "obraria", value = Dist.CLIENT)
public final class DecoyChestItemHud {
    private DecoyChestItemHud() {}

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
    }

    private static ItemStack heldDecoy(Minecraft mc) {
        ItemStack main = mc.f_91074_.m_21205_();
        if (main.m_150930_(ModItems.DECOY_CHEST_TRAP.get())) return main;
        ItemStack off = mc.f_91074_.m_21206_();
        return off.m_150930_(ModItems.DECOY_CHEST_TRAP.get()) ? off : ItemStack.f_41583_;
    }

}
