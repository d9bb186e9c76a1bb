// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BlockStateProperties, written from this project's calls; not the real class.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    public static final DirectionProperty f_61374_ = DirectionProperty.create("facing", Direction.Plane.HORIZONTAL);

    private BlockStateProperties() {}
}
