/*
 * Defines a crate block whose look and size come from one of five tiers fixed per block at
 * construction. The tier's r, g, b tint a column of dust particles rising above the block, and its
 * modelHeight sets the height of the block's box. Using the block on the server hands the player,
 * position and tier to SupplyManager.startOpen, which does the opening work.
 */
package com.obraria.supply;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3f;

public class SupplyCrateBlock extends Block {
    public final Tier tier;
    /**
     * Each tier carries an r, g, b colour (components from 0 to 1) that tints dust particles here
     * and in SupplyDropEntity, plus an openSec value and a modelHeight that rises from 12 for
     * COMMON to 15 for SPECIAL and WAR.
     */
    public enum Tier { COMMON(0.1f,0.9f,0.2f,5,12), ADVANCED(0.2f,0.5f,1f,8,13), RARE(0.7f,0.2f,1f,12,14), SPECIAL(1f,0.45f,0.05f,15,15), WAR(1f,0.05f,0.05f,20,15);
        public final float r,g,b; public final int openSec, modelHeight; Tier(float r,float g,float b,int openSec,int modelHeight){this.r=r;this.g=g;this.b=b;this.openSec=openSec;this.modelHeight=modelHeight;}}
    public SupplyCrateBlock(Tier tier, BlockBehaviour.Properties properties){super(properties); this.tier=tier;}
    /**
     * The box spans the full 0 to 16 width and depth, and its height comes from the tier, so a
     * COMMON crate's box is 12 high and a WAR crate's is 15.
     */
    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context){ return Block.m_49796_(0,0,0,16,tier.modelHeight,16); }
    @Override public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos){ return Shapes.m_83040_(); }

    @Override public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // The tall column is drawn only when the random draw with bound 2 gives 0, while the two
        // particles below are drawn on every call.
        if (random.m_188503_(2) == 0) {
            // y runs 1, 5, 9 … 41, giving 11 particles stacked up to 41 blocks above the crate.
            for (int y = 1; y <= 44; y += 4) {
                // The horizontal jitter widens with height, for example 0.18 + 1 × 0.022 = 0.202
                // at y = 1 and 0.18 + 41 × 0.022 = 1.082 at y = 41, and the result is capped at
                // 1.45.
                double spread = Math.min(1.45D, 0.18D + y * 0.022D);
                // The three lowest particles (y of 1, 5 and 9, all below 12) use size 2.4, and the
                // rest use 1.8.
                level.m_7106_(new DustParticleOptions(new Vector3f(tier.r, tier.g, tier.b), y < 12 ? 2.4F : 1.8F),
                        pos.m_123341_() + 0.5D + (random.m_188500_() - 0.5D) * spread,
                        pos.m_123342_() + y,
                        pos.m_123343_() + 0.5D + (random.m_188500_() - 0.5D) * spread,
                        0.0D, 0.02D, 0.0D);
            }
        }
        // Two particles of a fixed type start 1.15 above the block's base, within ±0.14 of its
        // centre, and move up at 0.08.
        for (int i = 0; i < 2; i++) {
            level.m_7106_(ParticleTypes.f_123778_,
                    pos.m_123341_() + 0.5D + (random.m_188500_() - 0.5D) * 0.28D,
                    pos.m_123342_() + 1.15D,
                    pos.m_123343_() + 0.5D + (random.m_188500_() - 0.5D) * 0.28D,
                    0.0D, 0.08D, 0.0D);
        }
    }

    @Override public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit){
        // Only the server side with a ServerPlayer starts the open, so the opening logic runs once
        // and never on the client copy of the level.
        if(!level.f_46443_ && player instanceof ServerPlayer sp) SupplyManager.startOpen(sp,pos,tier);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
