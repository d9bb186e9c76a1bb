// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture, written from this project's calls; not the real class.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** Packed overlay coordinates meaning "no overlay"; the stand-in draws nothing, so any value serves. */
    public static final int f_118083_ = 0;

    private OverlayTexture() {
    }
}
