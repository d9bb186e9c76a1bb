// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType, written from this project's calls; not the real class.
package net.minecraft.client.renderer;

/** A render layer; nothing is drawn. */
public final class RenderType {
    private static final RenderType LINES = new RenderType();

    private RenderType() {
    }

    public static RenderType m_110504_() {
        return LINES;
    }
}
