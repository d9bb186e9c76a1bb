// Stand-in for Minecraft's net.minecraft.world.level.CollisionGetter, written from this project's calls; not the real class.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

public interface CollisionGetter extends BlockGetter {
    boolean m_45786_(Entity entity);
}
