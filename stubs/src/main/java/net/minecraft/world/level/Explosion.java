// Stand-in for Minecraft's net.minecraft.world.level.Explosion, written for this project's host; not the real class.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public class Explosion {
    private final Level level;
    private final Entity source;
    public final double x;
    public final double y;
    public final double z;
    public final float radius;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    public Level getLevel() {
        return level;
    }

    public Entity getSource() {
        return source;
    }

    // The blocks the explosion will remove; ExplosionEvent.Detonate hands out this same list.
    public List<BlockPos> getToBlow() {
        return toBlow;
    }
}
