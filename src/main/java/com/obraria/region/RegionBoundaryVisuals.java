/*
 * Called per player: the spawn zone, the player's own base and the nearest foreign base each
 * become a square outline. drawSquare trims each outline to the wall segments within render
 * distance, and drawZWall and drawXWall then emit a grid of particles sent only to that player.
 */
package com.obraria.region;

import com.obraria.config.LCConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

/** Draws client particles approximating the edges of the spawn zone, the player's home base and the nearest foreign base. */
public final class RegionBoundaryVisuals {
    /**
     * Dust colours are RGB values from 0 to 1 with scale 1.15: green for spawn, blue for home and
     * orange for a foreign base.
     */
    private static final DustParticleOptions SPAWN = new DustParticleOptions(new Vector3f(0.20f, 1.0f, 0.45f), 1.15f);
    private static final DustParticleOptions HOME = new DustParticleOptions(new Vector3f(0.20f, 0.65f, 1.0f), 1.15f);
    private static final DustParticleOptions FOREIGN = new DustParticleOptions(new Vector3f(1.0f, 0.50f, 0.10f), 1.15f);

    public static void tick(ServerPlayer player) {
        if (!LCConfig.BOUNDARY_VISUALS.get()) return;
        int render = LCConfig.BOUNDARY_RENDER_DISTANCE.get();
        int step = LCConfig.BOUNDARY_PARTICLE_STEP.get();
        ServerLevel level = player.m_284548_();

        // The spawn zone is drawn only in the dimension that RegionService also requires for
        // spawn.
        if (player.m_9236_().m_46472_() == Level.f_46428_) {
            BlockPos spawn = player.f_8924_.m_129783_().m_220360_();
            drawSquare(player, level, spawn, LCConfig.SPAWN_ZONE_SIZE.get(), render, step, SPAWN);
        }
        BlockPos home = player.m_8961_();
        // Home is drawn only when the respawn dimension is the one the player stands in.
        if (home != null && player.m_8963_() == player.m_9236_().m_46472_()) {
            drawSquare(player, level, home, LCConfig.BASE_ZONE_SIZE.get(), render, step, HOME);
        }
        // Search radius covers bases whose edge can lie within render distance of the player.
        BaseRegistry.Base foreign = BaseRegistry.nearestForeign(player, LCConfig.BASE_ZONE_SIZE.get() / 2.0 + render + 24.0);
        if (foreign != null) drawSquare(player, level, foreign.pos(), LCConfig.BASE_ZONE_SIZE.get(), render, step, FOREIGN);
    }

    private static void drawSquare(ServerPlayer viewer, ServerLevel level, BlockPos center, int size, int render, int step, DustParticleOptions particle) {
        // Edges sit at centre plus or minus half, one block past the last position contains treats
        // as inside; for centre x 0 and size 64 they are at x -32 and 32.
        int half = size / 2;
        int minX = center.m_123341_() - half, maxX = center.m_123341_() + half;
        int minZ = center.m_123343_() - half, maxZ = center.m_123343_() + half;
        int px = viewer.m_146903_(), pz = viewer.m_146907_();

        // A wall is drawn only if the player is within render of its line and within its span
        // widened by render, and the segment is clamped to the square. For minX -32, player x -20,
        // z 10 and render 16, the distance is 12, so the west wall runs from z -6 to 26.
        if (Math.abs(px - minX) <= render && between(pz, minZ - render, maxZ + render)) drawZWall(viewer, level, minX, clamp(pz - render, minZ, maxZ), clamp(pz + render, minZ, maxZ), step, particle);
        if (Math.abs(px - maxX) <= render && between(pz, minZ - render, maxZ + render)) drawZWall(viewer, level, maxX, clamp(pz - render, minZ, maxZ), clamp(pz + render, minZ, maxZ), step, particle);
        if (Math.abs(pz - minZ) <= render && between(px, minX - render, maxX + render)) drawXWall(viewer, level, minZ, clamp(px - render, minX, maxX), clamp(px + render, minX, maxX), step, particle);
        if (Math.abs(pz - maxZ) <= render && between(px, minX - render, maxX + render)) drawXWall(viewer, level, maxZ, clamp(px - render, minX, maxX), clamp(px + render, minX, maxX), step, particle);
    }

    private static void drawZWall(ServerPlayer viewer, ServerLevel level, int x, int fromZ, int toZ, int step, DustParticleOptions particle) {
        // The vertical band runs from 8 below to 16 above the player, kept inside the world height
        // and sampled every 4 blocks.
        int minY = Math.max(level.m_141937_() + 1, viewer.m_146904_() - 8);
        int maxY = Math.min(level.m_151558_() - 2, viewer.m_146904_() + 16);
        // step must be positive or this loop never ends.
        for (int z = fromZ; z <= toZ; z += step)
            for (int y = minY; y <= maxY; y += 4)
                send(viewer, level, particle, x + 0.5, y + 0.5, z + 0.5);
    }

    private static void drawXWall(ServerPlayer viewer, ServerLevel level, int z, int fromX, int toX, int step, DustParticleOptions particle) {
        int minY = Math.max(level.m_141937_() + 1, viewer.m_146904_() - 8);
        int maxY = Math.min(level.m_151558_() - 2, viewer.m_146904_() + 16);
        for (int x = fromX; x <= toX; x += step)
            for (int y = minY; y <= maxY; y += 4)
                send(viewer, level, particle, x + 0.5, y + 0.5, z + 0.5);
    }

    private static void send(ServerPlayer viewer, ServerLevel level, DustParticleOptions particle, double x, double y, double z) {
        // Sends one particle per point to the viewer only, with no spread and no speed.
        level.m_8624_(viewer, particle, false, x, y, z, 1, 0, 0, 0, 0.0);
    }
    private static boolean between(int value, int min, int max) { return value >= min && value <= max; }
    private static int clamp(int value, int min, int max) { return Math.max(min, Math.min(max, value)); }

    private RegionBoundaryVisuals() {}
}
