// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource, written from this project's calls; not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);
}
