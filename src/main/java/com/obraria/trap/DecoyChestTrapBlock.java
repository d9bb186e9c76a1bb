/*
 * A chest-shaped trap backed by DecoyChestBlockEntity. Placement is refused inside a spawn region
 * and, for players without the f_35937_ ability flag, once TrapRegistry counts 12 traps for them.
 * After placement the placer becomes the owner, the hot-trap flag is copied from the item's
 * HOT_TRAP enchantment, and a tick with delay 4 is scheduled. Using the chest triggers the trap
 * for anyone except the owner and teammates, while each scheduled tick triggers it for a
 * non-player creature touching the chest. Both paths go through trigger, which shares the block
 * entity's cooldownUntil.
 */
package com.obraria.trap;

import com.obraria.network.ModSoundDispatcher;
import com.obraria.region.RegionService;
import com.obraria.registry.ModEnchantments;
import com.obraria.registry.ModSoundCue;
import com.obraria.team.TeamService;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Decoy chest that acts as a trap for anyone other than its owner or the owner's team.
 */
public class DecoyChestTrapBlock extends ChestBlock {
    public DecoyChestTrapBlock(BlockBehaviour.Properties properties, Supplier<BlockEntityType<? extends ChestBlockEntity>> type) {
        super(properties, type);
    }

    @Nullable @Override public BlockState m_5573_(BlockPlaceContext context) {
        Player player = context.m_43723_();
        BlockPos pos = context.m_8083_();
        // Without a player, neither the spawn check nor the 12-trap cap applies.
        if (player != null) {
            if (context.m_43725_() instanceof ServerLevel sl && RegionService.isSpawnPos(sl, pos)) {
                player.m_5661_(Component.m_237113_("§c스폰 안전구역에는 덫을 설치할 수 없습니다."), true);
                return null;
            }
            // For example, with 12 traps already registered, a 13th placement returns null and no
            // block is placed. The message is sent only when f_46443_ is false, but null is
            // returned either way so both sides agree.
            if (!player.m_150110_().f_35937_ && TrapRegistry.count(player.m_20148_()) >= 12) {
                if (!context.m_43725_().f_46443_) {
                    player.m_5661_(Component.m_237113_("§c설치 가능한 덫은 최대 12개입니다."), true);
                }
                return null;
            }
        }
        return super.m_5573_(context);
    }

    @Nullable @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DecoyChestBlockEntity(pos, state);
    }

    @Override public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // A non-player placer leaves the owner null, so nobody is exempt from that chest.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof DecoyChestBlockEntity be) {
            if (placer instanceof Player player) be.setOwner(player.m_20148_());
            // Any HOT_TRAP level above zero turns on the fire effect in trigger.
            be.setHotTrap(EnchantmentHelper.m_44843_(ModEnchantments.HOT_TRAP.get(), stack) > 0);
            // Starts the polling loop that m_213897_ keeps rescheduling.
            level.m_186460_(pos, this, 4);
        }
    }

    @Override public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // All trap logic runs on the ServerLevel; this side only reports success.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (level.m_7702_(pos) instanceof DecoyChestBlockEntity be) {
            // The owner and the owner's teammates get a notice instead of a trigger. Every branch
            // returns CONSUME without calling super, so the chest inventory is never opened by
            // use.
            if (be.owner() != null && (be.owner().equals(player.m_20148_()) || TeamService.sameTeam(level.m_7654_(), be.owner(), player.m_20148_()))) {
                player.m_5661_(Component.m_237113_(be.owner().equals(player.m_20148_()) ? "§7내 미끼 상자입니다. 일반 보관함이 아니라 함정으로 작동합니다." : "§7팀원의 미끼 상자입니다. 팀원에게는 작동하지 않습니다."), true);
                return InteractionResult.CONSUME;
            }
            if (player instanceof ServerPlayer sp) trigger((ServerLevel) level, pos, sp, be);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.CONSUME;
    }

    @Override public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!(level.m_7702_(pos) instanceof DecoyChestBlockEntity be)) return;
        // While on cooldown the scan is skipped, but the reschedule below still runs, so the loop
        // never ends.
        if (level.m_46467_() >= be.cooldownUntil()) {
            // Grows the block's one-block box by 0.18 on each side, so only entities touching or
            // overlapping the chest are found.
            AABB area = new AABB(pos).m_82400_(0.18D);
            // Players are filtered out here; they reach the trap through use instead.
            for (LivingEntity living : level.m_6443_(LivingEntity.class, area, e -> !(e instanceof Player) && e.m_6084_())) {
                if (be.owner() != null && living instanceof Player p && be.owner().equals(p.m_20148_())) continue;
                trigger(level, pos, living, be);
                // At most one entity is trapped per tick.
                break;
            }
        }
        level.m_186460_(pos, this, 4);
    }

    private void trigger(ServerLevel level, BlockPos pos, LivingEntity victim, DecoyChestBlockEntity be) {
        // The cooldown is checked again here because the use path has no gate of its own. For
        // example, after a trigger at time 1000 the chest stays quiet until m_46467_() reaches
        // 1024.
        if (level.m_46467_() < be.cooldownUntil()) return;
        be.setCooldownUntil(level.m_46467_() + 24);
        // Applies MobEffects.f_216964_ with duration 80 and amplifier 0 to every victim, hot or
        // not.
        victim.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0));
        if (be.hotTrap()) {
            victim.m_20254_(5);
            level.m_8767_(ParticleTypes.f_123744_, pos.m_123341_()+.5, pos.m_123342_()+.65, pos.m_123343_()+.5, 28, .45, .35, .45, .04);
        }
        level.m_8767_(ParticleTypes.f_123762_, pos.m_123341_()+.5, pos.m_123342_()+.8, pos.m_123343_()+.5, 26, .55, .35, .55, .05);
        ModSoundDispatcher.near(level, ModSoundCue.TRAP_DECOY_TRIGGER, pos.m_123341_()+.5, pos.m_123342_()+.5, pos.m_123343_()+.5, 28.0D, .9F, 1.0F);
        // The owner is told only if m_11259_ finds them; otherwise no notice is sent.
        if (be.owner() != null) {
            ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(be.owner());
            if (owner != null) owner.m_5661_(Component.m_237113_("§c⚠ 미끼 상자 덫이 작동했습니다."), true);
        }
    }
}
