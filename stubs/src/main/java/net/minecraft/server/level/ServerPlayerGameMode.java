// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayerGameMode, written from this project's calls; not the real class.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

// The player's actions, as the client's input would cause them: breaking a block, using the held
// item, using it on a block, hitting an entity, tossing the selected stack.
public class ServerPlayerGameMode {
    // Mining speed with a bare hand; the stand-in has no tool speeds.
    public static final float HAND_SPEED = 1.0F;

    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    // Mining speed for the block, after PlayerEvent.BreakSpeed; -1 when the event is cancelled.
    public float breakSpeed(BlockPos pos) {
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(player, HAND_SPEED, pos);
        return MinecraftForge.EVENT_BUS.post(event) ? -1.0F : event.getNewSpeed();
    }

    // Mines the block: BreakSpeed, then BlockEvent.BreakEvent (cancellable), then the block is
    // removed and, unless the player builds instantly, its drops fall.
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || state.getDestroySpeed() < 0) return false;
        if (breakSpeed(pos) < 0) return false;
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(pos, state, player);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        boolean removed = level.m_7471_(pos, false);
        if (removed && !player.m_150110_().f_35937_) {
            for (ItemStack drop : state.m_60734_().getDrops(state)) Block.m_49840_(level, pos, drop);
        }
        return removed;
    }

    // Right-click with the item in hand: RightClickItem (cancellable), then the item's use.
    public InteractionResult useItem(InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_() || player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return InteractionResult.PASS;
        int count = stack.m_41613_();
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(player.m_284548_(), player, hand);
        ItemStack after = result.getObject();
        if (after != stack || after.m_41613_() != count) {
            player.setItemInHand(hand, after.m_41619_() ? ItemStack.f_41583_ : after);
        }
        return result.getResult();
    }

    // Right-click on a block: RightClickBlock (cancellable), then the block's use (skipped while
    // sneaking with something in hand), then the held item's useOn (a BlockItem places).
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        ServerLevel level = player.m_284548_();
        BlockPos pos = hit.getBlockPos();
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit.getDirection());
        if (MinecraftForge.EVENT_BUS.post(event)) return InteractionResult.PASS;
        ItemStack stack = player.m_21120_(hand);
        boolean handsBusy = !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_();
        if (!(player.m_6144_() && handsBusy)) {
            BlockState state = level.m_8055_(pos);
            InteractionResult result = state.m_60734_().m_6227_(state, level, pos, player, hand, hit);
            if (result.consumesAction()) return result;
        }
        if (stack.m_41619_() || player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        return stack.m_41720_().useOn(new UseOnContext(player, hand, hit));
    }

    // A melee hit with the player's attack damage.
    public boolean attack(Entity target) {
        float damage = (float) player.m_21051_(Attributes.f_22281_).getValue();
        return target.m_6469_(player.damageSources().playerAttack(player), damage);
    }

    // Q: throws one item (or the whole stack) of the selected slot.
    public void tossSelected(boolean fullStack) {
        ItemStack selected = player.m_150109_().getSelected();
        if (selected.m_41619_() || !selected.m_41720_().onDroppedByPlayer(selected, player)) return;
        ItemStack thrown = player.m_150109_().m_7407_(player.m_150109_().selected, fullStack ? selected.m_41613_() : 1);
        player.m_36176_(thrown, true);
    }
}
