/*
 * Draws one progress gauge near the bottom of the HUD for a timed action. A server packet starts a
 * bar that is measured in game ticks from the tick it arrived. Separately, while the local player
 * is using a medkit or a base return ticket, a bar follows that item's remaining use time. Each
 * frame shows whichever of the two is further along.
 */
package com.obraria.client;

import com.obraria.network.ProgressPacket;
import com.obraria.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "obraria", value = Dist.CLIENT)
public final class ClientProgressOverlay {
    /**
     * This state is written by accept and read each frame by render, which also clears
     * serverActive once the bar has run out.
     */
    private static String serverLabel = "";
    private static long serverStartTick = 0L;
    private static int serverDuration = 0;
    private static boolean serverActive = false;

    public static void accept(ProgressPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        serverActive = packet.active();
        serverLabel = packet.label();
        // A duration of at least 1 keeps the division in render from being by zero.
        serverDuration = Math.max(1, packet.durationTicks());
        // The start is the world time when the packet arrived, or 0 when f_91073_ is null.
        serverStartTick = minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_();
    }

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Rendering is skipped unless f_91074_ and f_91073_ are set and the f_92062_ option flag
        // is false.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91066_.f_92062_) return;

        String label = null;
        float progress = -1f;
        if (serverActive) {
            long elapsed = minecraft.f_91073_.m_46467_() - serverStartTick;
            // Progress is clamped to 0..1; with a duration of 40 ticks and 10 ticks elapsed it is
            // 0.25.
            progress = Math.min(1f, Math.max(0f, (float) elapsed / serverDuration));
            label = serverLabel;
            // The bar stays at 100 percent for ten ticks past its duration before the active flag
            // is cleared.
            if (elapsed > serverDuration + 10L) serverActive = false;
        }

        if (minecraft.f_91074_.m_6117_()) {
            ItemStack stack = minecraft.f_91074_.m_21211_();
            if (stack.m_150930_(ModItems.MEDKIT.get()) || stack.m_150930_(ModItems.BASE_RETURN_TICKET.get())) {
                int duration = Math.max(1, stack.m_41779_());
                int remaining = Math.max(0, minecraft.f_91074_.m_21212_());
                // Progress is the used fraction of the item's total use time: duration 32 with 8
                // ticks remaining gives 0.75.
                float itemProgress = 1f - Math.min(1f, (float) remaining / duration);
                // The item bar wins ties; since progress starts at -1, any item progress replaces
                // an inactive server bar.
                if (itemProgress >= progress) {
                    progress = itemProgress;
                    label = stack.m_150930_(ModItems.MEDKIT.get()) ? "응급 처치 중" : "거점 귀환 준비 중";
                }
            }
        }

        // Nothing is drawn when neither source produced a label and a progress value.
        if (label == null || progress < 0f) return;
        drawGauge(event.getGuiGraphics(), event.getWindow().m_85445_(), event.getWindow().m_85446_(), label, progress);
    }

    private static void drawGauge(GuiGraphics graphics, int width, int height, String label, float progress) {
        Minecraft minecraft = Minecraft.m_91087_();
        int barW = 154;
        int barH = 9;
        int x = (width - barW) / 2;
        int y = height - 66;
        graphics.m_280509_(x - 3, y - 16, x + barW + 3, y + barH + 4, 0xB8101317);
        graphics.m_280653_(minecraft.f_91062_, Component.m_237113_(label), width / 2, y - 13, 0xFFFFFFFF);
        graphics.m_280509_(x, y, x + barW, y + barH, 0xFF343A42);
        // The fill sits inside a 1 px border and spans (154 - 2) * progress, so 0.5 gives 76 px.
        graphics.m_280509_(x + 1, y + 1, x + 1 + Math.round((barW - 2) * progress), y + barH - 1, 0xFFE0A840);
        graphics.m_280137_(minecraft.f_91062_, Math.round(progress * 100f) + "%", width / 2, y + 1, 0xFF101317);
    }

    private ClientProgressOverlay() {}
}
