package com.obraria.terminal;

import com.obraria.data.PlayerData;
import com.obraria.registry.ModMenus;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;

/**
 * 단말기가 열릴 때 서버에서 계산해 ContainerData 로 전달한 값만 읽는다.
 * 슬롯 없는 컨테이너 + ContainerData 조합.
 */
public class TerminalMenu extends AbstractContainerMenu {

    /**
     * Nine int slots in a fixed order. The switch in m_6413_ and the getters below must use the
     * same indices. A slot is synced as 16 bits, so coin and userBounty travel as a low half
     * (1, 6) and a high half (7, 8).
     */
    private static final int DATA_COUNT = 9; // professionIndex, coin, kills, deaths, streak, wanted, userBounty, coin high, userBounty high

    private final ContainerData data;

    public TerminalMenu(int id, Inventory inv) {
        super(ModMenus.TERMINAL.get(), id);
        Player owner = inv.f_35978_;
        this.data = new ContainerData() {
            private final int[] synced = new int[DATA_COUNT];

            @Override
            public int m_6413_(int index) {
                // On the client the owner is not a ServerPlayer, so this returns the copy that
                // m_8050_ filled from server sync. The server instead computes every value live on
                // each call.
                if (!(owner instanceof ServerPlayer)) return synced[index]; // 클라이언트 사본
                return switch (index) {
                    case 0 -> professionIndex(PlayerData.profession(owner));
                    // The long coin balance is capped so it fits an int, sent in two halves. For
                    // example, 3,000,000,000 is sent as 2147483647.
                    case 1 -> (int) Math.min(Integer.MAX_VALUE, PlayerData.coin(owner)) & 0xFFFF;
                    case 2 -> PlayerData.kills(owner);
                    case 3 -> PlayerData.deaths(owner);
                    case 4 -> PlayerData.streak(owner);
                    case 5 -> PlayerData.wanted(owner);
                    case 6 -> (int) Math.min(Integer.MAX_VALUE, PlayerData.tag(owner).m_128454_("userBounty")) & 0xFFFF;
                    case 7 -> (int) Math.min(Integer.MAX_VALUE, PlayerData.coin(owner)) >>> 16;
                    case 8 -> (int) Math.min(Integer.MAX_VALUE, PlayerData.tag(owner).m_128454_("userBounty")) >>> 16;
                    default -> 0;
                };
            }

            @Override
            public void m_8050_(int index, int value) {
                if (index >= 0 && index < synced.length) synced[index] = value;
            }

            @Override
            public int m_6499_() {
                return DATA_COUNT;
            }
        };
        // Registers the slots so their server values are synced to the client's copy.
        m_38884_(data);
    }

    /** 직업 → 인덱스 매핑. */
    private static int professionIndex(String profession) {
        return switch (profession) {
            case "survivor" -> 1;
            case "outlaw" -> 2;
            case "guard" -> 3;
            case "merchant" -> 4;
            case "saboteur" -> 5;
            default -> 0;
        };
    }

    public int professionIndex() { return data.m_6413_(0); }
    /**
     * Joined from its two unsigned 16-bit halves, so the result is never negative.
     */
    public long coin() { return (data.m_6413_(1) & 0xFFFF) | (long) (data.m_6413_(7) & 0xFFFF) << 16; }
    public int kills() { return data.m_6413_(2); }
    public int deaths() { return data.m_6413_(3); }
    public int streak() { return data.m_6413_(4); }
    public int wanted() { return data.m_6413_(5); }
    /** 자신에게 걸린 총 현상금. 0이면 현상금 없음. */
    public long userBounty() { return (data.m_6413_(6) & 0xFFFF) | (long) (data.m_6413_(8) & 0xFFFF) << 16; }

    /** 슬롯이 없어 퀵무브할 대상이 없다 — 항상 빈 스택 반환. */
    @Override
    public ItemStack m_7648_(Player player, int slotIndex) {
        // There are no slots, so shift-clicking never moves anything.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true; // 거리 판정 없음
    }
}
