/*
 * Battery charger block entity whose five battery-only slots are topped up by lightning. The
 * static tick runs only on the server and only on game times divisible by 5. It scans a box
 * reaching 16 blocks past the block on every side for lightning bolts. The first bolt whose UUID
 * differs from lastLightning is recorded there and adds 9000 energy to each battery that is not
 * yet full. BatteryChargerMenu presents the slots and can read chargePercent, and the slots are
 * saved to and loaded from the block's tag.
 */
package com.obraria.tracking;

import com.obraria.item.JammerBatteryItem;
import com.obraria.network.ModSoundDispatcher;
import com.obraria.registry.ModBlockEntities;
import com.obraria.registry.ModItems;
import com.obraria.registry.ModSoundCue;
import com.obraria.tracking.menu.BatteryChargerMenu;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * 배터리 충전장치: 5칸 인벤토리 + 번개 충전 틱.
 *
 * 반경 16칸 안에 [LightningBolt] 엔티티가 있으면, 아직 처리하지 않은 번개(UUID 기준)일 때
 * 인벤토리의 각 건전지에 9000씩 충전한다 (최대 36000).
 * 같은 번개가 여러 틱 동안 감지되므로 [#lastLightning] 필드로 중복 처리를 막는다.
 */
public class BatteryChargerBlockEntity extends BlockEntity implements Container, MenuProvider {

    public static final int SLOT_COUNT = 5;

    /**
     * Fixed-size list that holds the empty stack in unused slots, never null, so every slot read
     * below can call the emptiness check directly.
     */
    private final NonNullList<ItemStack> items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);
    /** 직전에 충전 처리한 번개 엔티티 UUID (중복 처리 방지). */
    private UUID lastLightning;


    public BatteryChargerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BATTERY_CHARGER.get(), pos, state);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_("배터리 충전장치");
    }

    @Override
    public @Nullable AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return new BatteryChargerMenu(id, inventory, this);
    }

    /** 5틱마다 번개 감지 (초당 4회 체크). */
    public static void tick(Level level, BlockPos pos, BlockState state, BatteryChargerBlockEntity be) {
        if (level.f_46443_ || level.m_46467_() % 5L != 0) return;
        AABB box = new AABB(pos).m_82400_(16.0);
        for (LightningBolt bolt : level.m_45976_(LightningBolt.class, box)) {
            // The same bolt stays in range across several checks, so it is skipped once its UUID
            // is stored. Only the most recent UUID is kept.
            if (be.lastLightning != null && be.lastLightning.equals(bolt.m_20148_())) continue; // 이미 처리한 번개

            // The UUID is stored before the batteries are looked at, so a bolt that finds every
            // slot empty or full is still consumed, silently.
            be.lastLightning = bolt.m_20148_();
            boolean changed = false;
            for (ItemStack battery : be.items) {
                if (battery.m_41619_() || JammerBatteryItem.energy(battery) >= JammerBatteryItem.MAX_ENERGY) continue;
                int current = JammerBatteryItem.energy(battery);
                // The sum is capped at MAX_ENERGY, so a battery 4000 below the maximum ends
                // exactly at the maximum rather than 5000 over it.
                JammerBatteryItem.energy(battery, Math.min(JammerBatteryItem.MAX_ENERGY, current + 9000));
                changed = true;
            }
            // The block is marked changed and the sound plays only when at least one battery
            // actually gained energy.
            if (changed) {
                be.m_6596_();
                // 번개 충전 효과음을 주변 32블록에 재생.
                if (level instanceof ServerLevel sl) {
                    ModSoundDispatcher.near(sl,
                            ModSoundCue.BATTERY_CHARGER_LIGHTNING,
                            pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 32, 0.85f, 1.0f);
                }
            }
            // Reached only after a new bolt is handled, so at most one bolt charges per check; any
            // other new bolt waits for a later check.
            break; // 한 틱에 새로 감지된 번개 1개만 처리
        }
    }

    /** 해당 슬롯 건전지의 충전 % (0~100). 빈 슬롯이면 0. 메뉴 UI용. */
    public int chargePercent(int slot) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_()) return 0;
        // Rounded to the nearest whole percent, so energy at one third of MAX_ENERGY gives 33.3
        // and returns 33.
        return (int) Math.round(100.0 * JammerBatteryItem.energy(stack) / JammerBatteryItem.MAX_ENERGY);
    }

    // === Container 구현 ===========================================================

    @Override public int m_6643_() { return SLOT_COUNT; }
    @Override public boolean m_7983_() { return items.stream().allMatch(ItemStack::m_41619_); }
    @Override public ItemStack m_8020_(int slot) { return items.get(slot); }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        // Splits up to amount off the slot; the block is marked changed only when something was
        // actually taken.
        ItemStack out = ContainerHelper.m_18969_(items, slot, amount);
        if (!out.m_41619_()) m_6596_();
        return out;
    }
    /**
     * Takes the whole stack out and, unlike the split above, does not mark the block changed.
     */
    @Override public ItemStack m_8016_(int slot) { return ContainerHelper.m_18966_(items, slot); }
    @Override public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        // The stack is stored first and then trimmed in place to the container's stack limit, so
        // the slot holds the trimmed count.
        if (stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        m_6596_();
    }
    @Override public boolean m_6542_(Player player) {
        // Returns false once this block entity is no longer the one at its position. Otherwise the
        // squared-distance limit of 64 keeps the player within 8 blocks of the block's center.
        if (f_58857_ == null || f_58857_.m_7702_(f_58858_) != this) return false;
        return player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64;
    }
    @Override public boolean m_7013_(int slot, ItemStack stack) {
        // 건전지만 넣을 수 있다.
        return stack.m_150930_(ModItems.JAMMER_BATTERY.get());
    }
    @Override public void m_6211_() { items.clear(); m_6596_(); }


    // === NBT 영속화 ==============================================================

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, items);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        items.clear();
        // The list is cleared first, so any slot the tag does not mention ends up empty instead of
        // keeping its old stack.
        ContainerHelper.m_18980_(tag, items);
    }
}
