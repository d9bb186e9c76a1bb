// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType, written from this project's calls; not the real class.
package net.minecraft.client.renderer;

/** A named render layer; nothing is drawn. */
public final class RenderType {
    private static final RenderType LINES = new RenderType("lines");

    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    public static RenderType m_110504_() {
        return LINES;
    }

    @Override
    public String toString() {
        return name;
    }
}
