// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent, written from this project's calls; not the real class.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private Style style = Style.EMPTY;

    MutableComponent(String text) {
        this.text = text;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting formatting) {
        style = style.apply(formatting);
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... formattings) {
        for (ChatFormatting formatting : formattings) style = style.apply(formatting);
        return this;
    }

    /**
     * Minecraft's toString describes the contents, style and siblings, while this stub returns
     * only the text.
     */
    @Override
    public String toString() {
        return text;
    }
}
