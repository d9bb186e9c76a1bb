// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics, written from this project's calls; not the real class.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Draws nothing; keeps every string it is asked to draw, in order, with its top y. */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> drawn = new ArrayList<>();
    private final List<Integer> tops = new ArrayList<>();

    public PoseStack m_280168_() {
        return pose;
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawn.add(text);
        tops.add(y);
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return m_280056_(font, text.getString(), x, y, color, dropShadow);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    public void m_280480_(ItemStack stack, int x, int y) {
    }

    /** Draws the stack's tooltip lines (for the local player) beside the mouse. */
    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) {
        List<Component> lines = stack.getTooltipLines(Minecraft.m_91087_().f_91074_, TooltipFlag.NORMAL);
        for (int i = 0; i < lines.size(); i++) {
            m_280614_(font, lines.get(i), mouseX + 12, mouseY - 12 + i * 10, 0xFFFFFFFF, true);
        }
    }

    /** Host: the texts drawn so far, in order. */
    public List<String> texts() {
        return List.copyOf(drawn);
    }

    /** Host: the top y of the first text drawn that starts with the prefix. */
    public int topOf(String prefix) {
        for (int i = 0; i < drawn.size(); i++) if (drawn.get(i).startsWith(prefix)) return tops.get(i);
        throw new IllegalArgumentException(prefix + " was not drawn");
    }
}
