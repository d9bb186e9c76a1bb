package com.obraria.tracking;

import com.obraria.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The signal jammer block. Its SignalJammerBlockEntity holds the battery, the owner and the drain;
 * this block only creates it, ticks it and passes right-clicks on to it.
 */
public class SignalJammerBlock extends BaseEntityBlock {
    public SignalJammerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SignalJammerBlockEntity(pos, state);
    }

    /**
     * SignalJammerBlockEntity.tick returns at once on the client, so the ticker is handed on for
     * both sides.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return m_152132_(type, ModBlockEntities.SIGNAL_JAMMER.get(), SignalJammerBlockEntity::tick);
    }

    /**
     * Claiming, inserting, removing and inspecting the battery all happen in interact, on the
     * server only.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && level.m_7702_(pos) instanceof SignalJammerBlockEntity be) be.interact(player, hand);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
