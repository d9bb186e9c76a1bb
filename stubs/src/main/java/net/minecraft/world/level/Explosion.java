// Stand-in for Minecraft's net.minecraft.world.level.Explosion, written for this project's host; not the real class.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

public class Explosion {
    private final List<BlockPos> toBlow = new ArrayList<>();

    // The blocks the explosion will remove; ExplosionEvent.Detonate hands out this same list.
    public List<BlockPos> getToBlow() {
        return toBlow;
    }
}
