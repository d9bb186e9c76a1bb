// Stand-in for Minecraft's net.minecraft.client.gui.Font, written from this project's calls; not the real class.
package net.minecraft.client.gui;

/** A fixed-width font: every character is 6 GUI pixels wide; formatting codes take no space. */
public class Font {
    public static final int CHAR_WIDTH = 6;

    public int m_92895_(String text) {
        if (text == null) return 0;
        String plain = text.replaceAll("§.", "");
        return plain.codePointCount(0, plain.length()) * CHAR_WIDTH;
    }
}
