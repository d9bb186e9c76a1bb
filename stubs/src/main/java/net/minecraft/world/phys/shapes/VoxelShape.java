// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape, written from this project's calls; not the real class.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

// One box in block units (0..1), or none.
public final class VoxelShape {
    private final AABB box;

    VoxelShape(AABB box) {
        this.box = box;
    }
}
