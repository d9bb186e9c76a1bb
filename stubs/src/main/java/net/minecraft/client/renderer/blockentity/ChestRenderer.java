// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.ChestRenderer, written from this project's calls; not the real class.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

/** The chest renderer; draws nothing. */
public class ChestRenderer<T extends BlockEntity> implements BlockEntityRenderer<T> {
    public ChestRenderer(BlockEntityRendererProvider.Context context) {
    }
}
