/*
 * Defines a floor trap block that comes in five kinds and, when a living entity touches it on the
 * server, hurts or debuffs that entity and plays a sound. Placement refuses spawn-area positions
 * and enforces a per-owner cap through TrapRegistry, and the placed block entity stores the owner
 * and the hot-trap flag. The owner and the owner's teammates are exempt. Triggering moves ANIM
 * from 0 to 1, and scheduled ticks step it through 2 and 3 back to 0. ANIM being non-zero both
 * blocks re-triggering and, for SPIKE, raises the collision box.
 */
package com.obraria.trap;

import com.obraria.network.ModSoundDispatcher;
import com.obraria.region.RegionService;
import com.obraria.registry.ModEnchantments;
import com.obraria.registry.ModSoundCue;
import com.obraria.team.TeamService;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class TrapBlock extends BaseEntityBlock {
    /**
     * Stage 0 means armed, and 1 to 3 are the firing stages. Any non-zero value stops both trigger
     * paths from firing.
     */
    public static final IntegerProperty ANIM = IntegerProperty.m_61631_("anim", 0, 3);
    /**
     * Each side flag is true when the neighbour on that side is a TrapBlock of the same Kind. They
     * are recomputed on placement and on neighbour updates.
     */
    public static final BooleanProperty NORTH = BooleanProperty.m_61465_("north");
    public static final BooleanProperty EAST = BooleanProperty.m_61465_("east");
    public static final BooleanProperty SOUTH = BooleanProperty.m_61465_("south");
    public static final BooleanProperty WEST = BooleanProperty.m_61465_("west");
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public enum Kind { ANKLE, ALARM, SPIKE, SHOCK, SMOKE }

    /**
     * Fixed per block instance, and read by the collision shape, by connects and by the effect
     * switch in trigger.
     */
    public final Kind kind;

    public TrapBlock(Kind kind, BlockBehaviour.Properties properties) {
        super(properties);
        this.kind = kind;
        // The default state is armed, with no connections and FACING north. m_5573_ overrides
        // FACING and the side flags when the block is placed.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(ANIM, 0).m_61124_(NORTH, false).m_61124_(EAST, false)
                .m_61124_(SOUTH, false).m_61124_(WEST, false).m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ANIM, NORTH, EAST, SOUTH, WEST, FACING);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.m_83040_();
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Boxes are given on the 0 to 16 grid passed to m_49796_. SMOKE ignores ANIM and is a
        // centred 12x12 box 8 high.
        if (kind == Kind.SMOKE) return Block.m_49796_(2, 0, 2, 14, 8, 14);
        int stage = state.m_61143_(ANIM);
        if (kind == Kind.SPIKE && stage > 0) {
            // Spike height grows with the stage: stage 1 gives 5, stage 2 gives 9 and stage 3
            // gives 13. An armed spike falls through to the flat box of height 3 below.
            return Block.m_49796_(1, 0, 1, 15, stage == 1 ? 5 : stage == 2 ? 9 : 13, 15);
        }
        if (kind == Kind.SHOCK) return Block.m_49796_(1, 0, 1, 15, 4, 15);
        return Block.m_49796_(0, 0, 0, 16, 3, 16);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockPos pos = context.m_8083_();
        Player player = context.m_43723_();
        if (player != null) {
            // Only checked when the level is a ServerLevel, and returning null cancels the
            // placement.
            if (context.m_43725_() instanceof ServerLevel serverLevel && RegionService.isSpawnPos(serverLevel, pos)) {
                player.m_5661_(Component.m_237113_("§c스폰 안전구역에는 덫을 설치할 수 없습니다."), true);
                return null;
            }
            // The cap of 12 is per owner UUID and counts what TrapRegistry holds. Players whose
            // ability flag f_35937_ is set skip it, and the message is only sent when the level's
            // f_46443_ is false.
            if (!player.m_150110_().f_35937_ && TrapRegistry.count(player.m_20148_()) >= 12) {
                if (!context.m_43725_().f_46443_) player.m_5661_(Component.m_237113_("§c설치 가능한 덫은 최대 12개입니다."), true);
                return null;
            }
        }
        // FACING comes from the placing context's direction passed through m_122424_(). Each
        // horizontal side flag is then set from the block already at that neighbour position.
        BlockState state = this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
        for (Direction d : Direction.Plane.HORIZONTAL) state = state.m_61124_(propertyFor(d), connects(context.m_43725_().m_8055_(pos.m_121945_(d))));
        return state;
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // The axis test keeps up and down out of propertyFor, which throws for them, so those
        // updates go to the superclass.
        if (direction.m_122434_().m_122479_()) return state.m_61124_(propertyFor(direction), connects(neighborState));
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    private boolean connects(BlockState state) {
        // Kinds never link to each other, so a SPIKE beside an ALARM leaves both side flags false.
        return state.m_60734_() instanceof TrapBlock other && other.kind == this.kind;
    }

    private static BooleanProperty propertyFor(Direction direction) {
        return switch (direction) {
            case NORTH -> NORTH;
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            default -> throw new IllegalArgumentException("Horizontal direction required");
        };
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new OwnedTrapBlockEntity(pos, state);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // The owner is only set when the placer is a Player, so traps placed any other way keep a
        // null owner and trigger for everyone. Hot trap is on when the stack's HOT_TRAP
        // enchantment level is above 0.
        if (level.m_7702_(pos) instanceof OwnedTrapBlockEntity be) {
            if (placer instanceof Player player) be.owner(player.m_20148_());
            be.hotTrap(EnchantmentHelper.m_44843_(ModEnchantments.HOT_TRAP.get(), stack) > 0);
        }
    }

    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        // Runs only while f_46443_ is false, which the ServerLevel cast in trigger relies on. The
        // ANIM check skips entities touching a trap that is already firing.
        if (!level.f_46443_ && state.m_61143_(ANIM) == 0 && entity instanceof LivingEntity living
                && level.m_7702_(pos) instanceof OwnedTrapBlockEntity be && canTriggerFor(level, living, be)) {
            trigger((ServerLevel) level, pos, living, be);
        }
        super.m_141947_(level, pos, state, entity);
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Same guard as the other entry point. The two can both fire in one tick, which is why
        // trigger re-reads the state.
        if (!level.f_46443_ && state.m_61143_(ANIM) == 0 && entity instanceof LivingEntity living
                && level.m_7702_(pos) instanceof OwnedTrapBlockEntity be && canTriggerFor(level, living, be)) {
            trigger((ServerLevel) level, pos, living, be);
        }
        super.m_7892_(state, level, pos, entity);
    }

    private static boolean canTriggerFor(Level level, LivingEntity living, OwnedTrapBlockEntity be) {
        // Non-players and ownerless traps always trigger. A player is exempt when they are the
        // owner or TeamService reports them on the owner's team.
        if (living instanceof Player player && be.owner() != null) {
            if (be.owner().equals(player.m_20148_())) return false;
            if (level instanceof ServerLevel serverLevel
                    && TeamService.sameTeam(serverLevel.m_7654_(), be.owner(), player.m_20148_())) {
                return false;
            }
        }
        return true;
    }

    private void trigger(ServerLevel level, BlockPos pos, LivingEntity victim, OwnedTrapBlockEntity be) {
        BlockState state = level.m_8055_(pos);
        // The state is re-read from the level rather than taken from the caller, so a second call
        // in the same tick sees ANIM 1 and returns before applying effects twice.
        if (!(state.m_60734_() instanceof TrapBlock) || state.m_61143_(ANIM) != 0) return;
        // Setting stage 1 before applying effects arms nothing new, and the two-tick schedule
        // starts the stage chain in m_213897_.
        level.m_7731_(pos, state.m_61124_(ANIM, 1), 3);
        level.m_186460_(pos, this, 2);
        ModSoundCue cue;
        // Damage values, effect durations in ticks and amplifiers differ per kind. For example,
        // ANKLE deals 2.0 and applies f_19597_ for 60 ticks at amplifier 10, while SPIKE deals 4.0
        // and applies the same effect for 120 ticks at amplifier 1.
        switch (kind) {
            case ANKLE -> {
                cue = ModSoundCue.TRAP_ANKLE_TRIGGER;
                victim.m_6469_(level.m_269111_().m_269325_(), 2.0F);
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 10));
                level.m_8767_(ParticleTypes.f_123797_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.25, pos.m_123343_() + 0.5, 12, 0.4, 0.12, 0.4, 0.08);
            }
            case ALARM -> {
                cue = ModSoundCue.TRAP_ALARM_TRIGGER;
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 100, 0));
                // Only ALARM informs the owner, and only if that owner is online.
                notifyOwner(level, be, "§c⚠ 와이어 경보기: 침입자 감지");
                level.m_8767_(ParticleTypes.f_175830_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.6, pos.m_123343_() + 0.5, 18, 0.7, 0.5, 0.25, 0.04);
            }
            case SPIKE -> {
                cue = ModSoundCue.TRAP_SPIKE_TRIGGER;
                victim.m_6469_(level.m_269111_().m_269325_(), 4.0F);
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 1));
                level.m_8767_(ParticleTypes.f_123798_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 10, 0.45, 0.35, 0.45, 0.04);
            }
            case SHOCK -> {
                cue = ModSoundCue.TRAP_SHOCK_TRIGGER;
                victim.m_6469_(level.m_269111_().m_269548_(), 4.0F);
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1));
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1));
                level.m_8767_(ParticleTypes.f_175830_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.6, pos.m_123343_() + 0.5, 32, 0.65, 0.45, 0.65, 0.12);
            }
            case SMOKE -> {
                cue = ModSoundCue.TRAP_SMOKE_TRIGGER;
                victim.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 0));
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0));
                level.m_8767_(ParticleTypes.f_123777_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.6, pos.m_123343_() + 0.5, 42, 0.8, 0.35, 0.8, 0.035);
            }
            default -> throw new IllegalStateException();
        }
        // Applied on top of any kind's effects, using the flag stored at placement.
        if (be.hotTrap()) {
            victim.m_20254_(5);
            level.m_8767_(ParticleTypes.f_123744_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.45, pos.m_123343_() + 0.5, 24, 0.45, 0.3, 0.45, 0.04);
        }
        // The sound is centred on the block and passes 28.0 as the distance to
        // ModSoundDispatcher.near.
        ModSoundDispatcher.near(level, cue, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 28.0, 0.9F, 1.0F);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int stage = state.m_61143_(ANIM);
        // An armed trap ignores stray ticks. Each later stage advances by one and reschedules
        // itself.
        if (stage == 0) return;
        if (stage == 1) {
            level.m_7731_(pos, state.m_61124_(ANIM, 2), 3);
            level.m_186460_(pos, this, 2);
            return;
        }
        if (stage == 2) {
            level.m_7731_(pos, state.m_61124_(ANIM, 3), 3);
            // Stage 3 is held for 20 ticks. One firing therefore waits 2 + 2 + 20 = 24 ticks
            // before the trap returns to 0 and can trigger again.
            level.m_186460_(pos, this, 20);
            return;
        }
        // Only stage 3 reaches here, and no further tick is scheduled, leaving the trap armed.
        level.m_7731_(pos, state.m_61124_(ANIM, 0), 3);
    }

    private static void notifyOwner(ServerLevel level, OwnedTrapBlockEntity be, String message) {
        // Ownerless traps and owners not found in the server's player list get no message.
        if (be.owner() == null) return;
        ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(be.owner());
        if (owner != null) owner.m_5661_(Component.m_237113_(message), true);
    }
}
