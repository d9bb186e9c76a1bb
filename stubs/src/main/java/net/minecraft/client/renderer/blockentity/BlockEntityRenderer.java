// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRenderer, written from this project's calls; not the real class.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

/** A block entity's renderer; the stand-in draws nothing, so it has no drawing method. */
public interface BlockEntityRenderer<T extends BlockEntity> {
}
