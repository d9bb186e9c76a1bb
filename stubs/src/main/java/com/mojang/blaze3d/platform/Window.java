// Stand-in for Minecraft's com.mojang.blaze3d.platform.Window, written from this project's calls; not the real class.
package com.mojang.blaze3d.platform;

/** A window of a fixed GUI-scaled size; nothing is shown. */
public final class Window {
    private final int guiScaledWidth;
    private final int guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }
}
