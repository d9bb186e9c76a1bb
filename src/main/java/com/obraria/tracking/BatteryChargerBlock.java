package com.obraria.tracking;

import com.obraria.network.ModSoundDispatcher;
import com.obraria.registry.ModBlockEntities;
import com.obraria.registry.ModSoundCue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * The battery charger block. Its BatteryChargerBlockEntity is the 5-slot container, the menu
 * provider and the lightning check; this block creates it, ticks it and opens it.
 */
public class BatteryChargerBlock extends BaseEntityBlock {
    public BatteryChargerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BatteryChargerBlockEntity(pos, state);
    }

    /**
     * BatteryChargerBlockEntity.tick returns at once on the client, so the ticker is handed on for
     * both sides.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return m_152132_(type, ModBlockEntities.BATTERY_CHARGER.get(), BatteryChargerBlockEntity::tick);
    }

    /**
     * Opens the block entity as a BatteryChargerMenu on the server. The menu type's client factory
     * reads no extra data, so none is written. The open cue is sent to the opening player only.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && player instanceof ServerPlayer sp && level.m_7702_(pos) instanceof BatteryChargerBlockEntity be) {
            NetworkHooks.openScreen(sp, be);
            ModSoundDispatcher.player(sp, ModSoundCue.BATTERY_CHARGER_OPEN, pos, 0.7F, 1.0F);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
