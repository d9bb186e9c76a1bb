// Stand-in for Minecraft's net.minecraft.ChatFormatting, written from this project's calls; not the real class.
package net.minecraft;

public enum ChatFormatting {
    GOLD('6', false),
    YELLOW('e', false),
    RED('c', false),
    BOLD('l', true);

    private final char code;
    private final boolean format;

    ChatFormatting(char code, boolean format) {
        this.code = code;
        this.format = format;
    }

    public boolean isFormat() {
        return format;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
