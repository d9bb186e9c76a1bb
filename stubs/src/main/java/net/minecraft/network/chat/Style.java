// Stand-in for Minecraft's net.minecraft.network.chat.Style, written from this project's calls; not the real class.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

// Immutable: colour, format flags and click event.
public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class), null);

    private final ChatFormatting color;
    private final Set<ChatFormatting> formats;
    private final ClickEvent clickEvent;

    private Style(ChatFormatting color, Set<ChatFormatting> formats, ClickEvent clickEvent) {
        this.color = color;
        this.formats = formats;
        this.clickEvent = clickEvent;
    }

    public Style m_131142_(ClickEvent event) {
        return new Style(color, formats, event);
    }

    /**
     * Any formatting whose isFormat() is false becomes the colour, whereas Minecraft's applyFormat
     * turns RESET into the empty style.
     */
    Style apply(ChatFormatting formatting) {
        if (!formatting.isFormat()) return new Style(formatting, formats, clickEvent);
        Set<ChatFormatting> next = EnumSet.noneOf(ChatFormatting.class);
        next.addAll(formats);
        next.add(formatting);
        return new Style(color, next, clickEvent);
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }
}
