/*
 * Signal jammer block entity that holds one battery, an owner UUID and the center of that owner's
 * base. interact lets the first player standing in their own base claim the device. After that,
 * only the owner can insert or remove the battery or read its status. The server tick drains one
 * energy per tick while the owner and base center are set and the device lies inside that base
 * area. During those ticks it re-registers the device in JammerRegistry; on every other tick, and
 * when the block is removed, it unregisters it. The battery, owner and base center are written to
 * and read from the block's tag.
 */
package com.obraria.tracking;

import com.obraria.config.LCConfig;
import com.obraria.item.JammerBatteryItem;
import com.obraria.network.ModSoundDispatcher;
import com.obraria.region.BaseRegistry;
import com.obraria.registry.ModBlockEntities;
import com.obraria.registry.ModItems;
import com.obraria.registry.ModSoundCue;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SignalJammerBlockEntity extends BlockEntity {

    private ItemStack battery = ItemStack.f_41583_;
    private UUID owner;
    private BlockPos baseCenter;

    public SignalJammerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SIGNAL_JAMMER.get(), pos, state);
    }

    public void setOwner(ServerPlayer player) {
        BaseRegistry.Base base = BaseRegistry.own(player);
        // With no base, or with the device outside the player's own base zone, the method returns
        // without setting an owner.
        if (base == null || !BaseRegistry.isOwnBaseAt(player, f_58858_, LCConfig.BASE_ZONE_SIZE.get())) return;

        owner = player.m_20148_();
        baseCenter = base.pos().m_7949_();
        m_6596_();
    }

    public void interact(Player player, InteractionHand hand) {
        // Claim attempt by the first server player to interact. If it fails, owner stays null and
        // the check on the next line lets any player handle the battery.
        if (player instanceof ServerPlayer sp && owner == null && BaseRegistry.isOwnBaseAt(sp, f_58858_, LCConfig.BASE_ZONE_SIZE.get())) setOwner(sp);
        if (player instanceof ServerPlayer sp && owner != null && !owner.equals(sp.m_20148_())) {
            sp.m_5661_(Component.m_237113_("§c이 교란기는 설치자만 배터리를 조작할 수 있습니다."), true);
            return;
        }

        ItemStack held = player.m_21120_(hand);
        if (battery.m_41619_() && held.m_150930_(ModItems.JAMMER_BATTERY.get())) {
            // Only one battery moves into the jammer; a held stack of 3 is left with 2.
            battery = held.m_255036_(1);
            held.m_41774_(1);
            m_6596_();
            player.m_5661_(Component.m_237113_("§a교란기에 배터리를 장착했습니다. 충전 " + percent(battery) + "%"), true);
        } else if (held.m_41619_() && !battery.m_41619_()) {
            ItemStack out = battery;
            battery = ItemStack.f_41583_;
            // The battery goes to the player's inventory, or is dropped at the player when it does
            // not fit.
            if (!player.m_150109_().m_36054_(out)) player.m_36176_(out, false);
            m_6596_();
            player.m_5661_(Component.m_237113_("§e교란기 배터리를 회수했습니다."), true);
        } else if (!battery.m_41619_()) {
            player.m_5661_(Component.m_237113_("§b교란기 작동 상태 / 배터리 " + percent(battery) + "% / 효과 범위: 소유 거점 내부만"), true);
        } else {
            player.m_5661_(Component.m_237113_("§7충전된 교란기 배터리를 들고 우클릭하세요."), true);
        }
    }

    private static int percent(ItemStack stack) {
        return (int) Math.round(100.0 * JammerBatteryItem.energy(stack) / JammerBatteryItem.MAX_ENERGY);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, SignalJammerBlockEntity be) {
        if (level.f_46443_) return;

        // An empty slot reads as 0 energy, which sends the tick to the unregister branch.
        int energy = be.battery.m_41619_() ? 0 : JammerBatteryItem.energy(be.battery);
        boolean validOwnerArea = be.owner != null && be.baseCenter != null && sameBaseArea(level, pos, be.baseCenter, LCConfig.BASE_ZONE_SIZE.get());
        if (energy > 0 && validOwnerArea) {
            // One energy is drained on every active tick.
            JammerBatteryItem.energy(be.battery, energy - 1);
            // The block is marked changed only on game times divisible by 20, so the saved energy
            // can lag the live value by up to 19 ticks of drain.
            if (level.m_46467_() % 20L == 0) be.m_6596_();
            // Called on every active tick, so the registry entry keeps the current owner, base
            // center and configured zone size.
            JammerRegistry.update(level.m_46472_(), pos, true, be.owner, be.baseCenter, LCConfig.BASE_ZONE_SIZE.get());
            // 활성 유지음을 25틱마다 주변 28블록에 재생 (볼륨 0.28).
            if (level instanceof ServerLevel sl && level.m_46467_() % 25L == 0) {
                ModSoundDispatcher.near(sl,
                        ModSoundCue.JAMMER_ACTIVE_LOOP,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 28, 0.28f, 1.0f);
            }
        } else {
            // Covers a dead battery, a missing battery, no owner, and a device outside its base
            // area.
            JammerRegistry.remove(level.m_46472_(), pos);
        }
    }

    private static boolean sameBaseArea(Level level, BlockPos device, BlockPos center, int size) {
        // Integer halving and a strict comparison mean a size of 33 gives 16, so only X and Z
        // offsets up to 15 qualify. Height is ignored.
        int half = size / 2;
        return Math.abs(device.m_123341_() - center.m_123341_()) < half && Math.abs(device.m_123343_() - center.m_123343_()) < half;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (!battery.m_41619_()) tag.m_128365_("battery", battery.m_41739_(new CompoundTag()));
        if (owner != null) tag.m_128362_("owner", owner);
        // The base center is stored as one packed long and unpacked with the matching call when
        // loaded.
        if (baseCenter != null) tag.m_128356_("baseCenter", baseCenter.m_121878_());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        battery = tag.m_128441_("battery") ? ItemStack.m_41712_(tag.m_128469_("battery")) : ItemStack.f_41583_;
        owner = tag.m_128403_("owner") ? tag.m_128342_("owner") : null;
        baseCenter = tag.m_128441_("baseCenter") ? BlockPos.m_122022_(tag.m_128454_("baseCenter")) : null;
    }

    @Override
    public void m_7651_() {
        // Unregisters on the server before removal; a removed device gets no more ticks to do it.
        if (f_58857_ != null && !f_58857_.f_46443_) JammerRegistry.remove(f_58857_.m_46472_(), f_58858_);
        super.m_7651_();
    }
}
