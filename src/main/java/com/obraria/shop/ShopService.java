package com.obraria.shop;

import com.obraria.data.PlayerData;
import com.obraria.patch.MailboxService;
import com.obraria.patch.OneTimePurchaseService;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Terminal shop trades ("buy:ns:path:n" / "sell:ns:path:n") and /상점 구매·판매.
 * Buying uses ShopCatalog.buyPrice (merchant discount); selling pays offer.sell() per item.
 */
public final class ShopService {

    public static void buy(ServerPlayer p, String itemId, int quantity) {
        ShopCatalog.Offer offer = offer(p, itemId, quantity, "구매");
        if (offer == null) return;
        Item item = ShopCatalog.item(itemId);
        if (!offer.canBuy() || item == null || new ItemStack(item).m_41619_()) {
            fail(p, "구매할 수 없는 아이템입니다.");
            return;
        }
        long unit = ShopCatalog.buyPrice(p, offer);
        long cost;
        try {
            cost = Math.multiplyExact(unit, quantity);
        } catch (ArithmeticException ex) {
            fail(p, "거래 금액이 너무 큽니다.");
            return;
        }

        // Room is checked before coins are taken, so a full inventory never costs anything.
        Inventory inv = p.m_150109_();
        if (!canFit(inv, new ItemStack(item), quantity)) {
            fail(p, "인벤토리 공간이 부족합니다.");
            return;
        }
        // takeCoin also refuses a second elytra, or more than one at a time, while the balance
        // would cover it; the balance tells the two refusals apart.
        if (!OneTimePurchaseService.takeCoin(p, cost, itemId, quantity)) {
            fail(p, PlayerData.coin(p) >= cost
                    ? "이 아이템은 한 번, 1개만 구매할 수 있습니다."
                    : "마크코인이 부족합니다.");
            return;
        }
        // Added one full stack at a time. Whatever could not be added is refunded at the unit
        // price, so a failed add never costs coins for items not received.
        int rest = quantity;
        while (rest > 0) {
            ItemStack stack = new ItemStack(item);
            int chunk = Math.min(rest, Math.max(1, stack.m_41741_()));
            stack.m_41764_(chunk);
            rest -= chunk;
            if (!OneTimePurchaseService.addAndRecord(inv, stack, p, itemId)) {
                int missing = rest + (stack.m_41619_() ? 0 : stack.m_41613_());
                PlayerData.addCoin(p, unit * missing);
                fail(p, "인벤토리 반영 실패로 " + missing + "개 분량을 환불했습니다.");
                return;
            }
        }
        ok(p, "구매 완료: " + itemName(item) + " x" + quantity + " / " + cost + " Coin");
    }

    public static void sell(ServerPlayer p, String itemId, int quantity) {
        ShopCatalog.Offer offer = offer(p, itemId, quantity, "판매");
        if (offer == null) return;
        Item item = ShopCatalog.item(itemId);
        if (!offer.canSell() || item == null) {
            fail(p, "판매할 수 없는 아이템입니다.");
            return;
        }
        Inventory inv = p.m_150109_();
        int held = held(inv, item);
        if (held <= 0) {
            fail(p, "판매할 아이템을 가지고 있지 않습니다.");
            return;
        }
        // Sells what is held up to the requested amount ("최대" asks for 64), then the daily
        // limit trims it further. limitSale tells the player itself when nothing is left today.
        int amount = MailboxService.limitSale(p, itemId, Math.min(quantity, held));
        if (amount <= 0) return;
        long earned;
        try {
            earned = Math.multiplyExact(offer.sell(), amount);
        } catch (ArithmeticException ex) {
            fail(p, "거래 금액이 너무 큽니다.");
            return;
        }

        int rest = amount;
        for (int i = 0; i < Math.min(36, inv.f_35974_.size()) && rest > 0; i++) {
            ItemStack s = inv.f_35974_.get(i);
            if (s == null || s.m_41619_() || !s.m_150930_(item)) continue;
            int take = Math.min(rest, s.m_41613_());
            s.m_41774_(take);
            if (s.m_41619_()) inv.f_35974_.set(i, ItemStack.f_41583_);
            rest -= take;
        }
        PlayerData.addCoin(p, earned);
        MailboxService.recordSale(p, itemId, amount);
        ok(p, "판매 완료: " + itemName(item) + " x" + amount + " / " + earned + " Coin");
    }

    /**
     * The refusals buying and selling share (combat, a quantity below 1, an item the shop does not
     * list): null once the player is told which.
     */
    private static ShopCatalog.Offer offer(ServerPlayer p, String itemId, int quantity, String trade) {
        if (PlayerData.inCombat(p)) {
            fail(p, "전투 중에는 상점을 이용할 수 없습니다.");
            return null;
        }
        if (quantity < 1) {
            fail(p, trade + " 수량은 1개 이상이어야 합니다.");
            return null;
        }
        ShopCatalog.Offer offer = ShopCatalog.get(itemId);
        if (offer == null) fail(p, "상점에 없는 아이템입니다.");
        return offer;
    }

    private static int held(Inventory inv, Item item) {
        int count = 0;
        for (int i = 0; i < Math.min(36, inv.f_35974_.size()); i++) {
            ItemStack s = inv.f_35974_.get(i);
            if (s != null && !s.m_41619_() && s.m_150930_(item)) count += s.m_41613_();
        }
        return count;
    }

    /**
     * Same rule as the user market: an empty slot holds a full stack, a matching slot its
     * remaining headroom. Only the 36 main slots count.
     */
    private static boolean canFit(Inventory inv, ItemStack stack, int count) {
        long free = 0;
        for (int i = 0; i < Math.min(36, inv.f_35974_.size()); i++) {
            ItemStack s = inv.f_35974_.get(i);
            if (s == null || s.m_41619_()) {
                free += stack.m_41741_();
            } else if (ItemStack.m_150942_(s, stack)) {
                free += Math.max(0, Math.min(s.m_41741_(), stack.m_41741_()) - s.m_41613_());
            }
            if (free >= count) return true;
        }
        return false;
    }

    private static String itemName(Item item) {
        try {
            return new ItemStack(item).m_41786_().getString();
        } catch (Exception ex) {
            return "아이템";
        }
    }

    private static void fail(ServerPlayer p, String msg) {
        p.m_5661_(Component.m_237113_("§c" + msg), true);
    }

    private static void ok(ServerPlayer p, String msg) {
        p.m_5661_(Component.m_237113_("§a" + msg), true);
    }

    private ShopService() {}
}
