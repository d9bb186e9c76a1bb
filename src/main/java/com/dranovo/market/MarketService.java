/*
 * Runs a server-side player market and a fixed-price loot shop, both driven by colon-separated
 * command strings that handle parses and routes to one operation. Each operation checks its inputs
 * first. The two buying paths also check inventory room before taking coins through PlayerData,
 * and they refund the coins if adding the items then fails. Listings live in MarketStore, and a
 * buyer's payment is queued there as pending coin for the seller. That coin is paid out only when
 * sync runs with completePending true. Most operations end with sync, which sends the player a
 * text snapshot over MarketNetwork.
 */
package com.dranovo.market;

import com.obraria.data.PlayerData;
import com.obraria.patch.MailboxService;
import com.obraria.profession.ProfessionService;
import com.obraria.registry.ModItems;
import com.obraria.shop.ShopCatalog;
import com.dranovo.network.MarketNetwork;
import com.dranovo.network.MarketStatePacket;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

public final class MarketService {

    /**
     * Per-seller listing cap, checked against MarketStore.countFor; a seller already holding 20
     * listings is refused a 21st.
     */
    private static final int MAX_MINE = 20;
    /**
     * Cap on listings across all sellers, checked against MarketStore.size.
     */
    private static final int MAX_TOTAL = 200;
    /**
     * Upper bound on the quantity in one list, buy or shopbuy request; the lower bound is 1.
     */
    private static final int MAX_COUNT = 64;
    /**
     * Inclusive cap on a unit price in list and price; 1,000,000,000 times MAX_COUNT 64 is
     * 64,000,000,000, well within long range.
     */
    private static final long MAX_PRICE = 1_000_000_000L;
    /**
     * Only item ids present here can be bought through shopbuy, each at a per-item base price that
     * the merchant multiplier then scales.
     */
    private static final Map<String, Long> LOOT_SHOP = Map.of(
            "obraria:base_return_ticket", 9000L,
            "obraria:scrap_circuit", 2200L,
            "obraria:reinforced_alloy_plate", 4200L,
            "obraria:high_voltage_coil", 4800L,
            "obraria:pressure_sensor_module", 3800L,
            "obraria:signal_amplifier", 5200L,
            "obraria:precision_sensor", 6500L,
            "obraria:encryption_module", 7800L
    );


    /**
     * Entry point for a raw command: the first token picks the action and later tokens are its
     * arguments. For example, list:5:10:250 lists 10 items from slot 5 at 250 coin each. A null
     * command is ignored.
     */
    public static void handle(ServerPlayer player, String command) {
        if (command == null) return;
        String[] args = command.split(":");
        String sub = args.length == 0 ? "" : args[0];
        // Every action except sync is refused during combat, and sync still runs with pending
        // payout enabled so the client view is refreshed.
        if (!"sync".equals(sub) && PlayerData.inCombat(player)) {
            fail(player, "전투 중에는 사용자 시장 거래를 이용할 수 없습니다.");
            sync(player, true);
            return;
        }
        // NumberFormatException extends IllegalArgumentException, so a non-numeric argument and a
        // too-short argument list both reach the same catch: one generic failure message plus a
        // refresh.
        try {
            switch (sub) {
                case "sync" -> sync(player, true);
                case "list" -> {
                    if (args.length < 4) throw new IllegalArgumentException();
                    list(player, Integer.parseInt(args[1]), Integer.parseInt(args[2]), Long.parseLong(args[3]));
                }
                case "buy" -> {
                    if (args.length < 3) throw new IllegalArgumentException();
                    buy(player, Integer.parseInt(args[1]), Integer.parseInt(args[2]));
                }
                case "cancel" -> {
                    if (args.length < 2) throw new IllegalArgumentException();
                    cancel(player, Integer.parseInt(args[1]));
                }
                case "price" -> {
                    if (args.length < 3) throw new IllegalArgumentException();
                    price(player, Integer.parseInt(args[1]), Long.parseLong(args[2]));
                }
                case "shopbuy" -> {
                    if (args.length < 3) throw new IllegalArgumentException();
                    // item ids arrive with '@' in place of ':' since ':' separates the arguments
                    shopBuy(player, args[1].replace("@", ":"), Integer.parseInt(args[2]));
                }
                // Unknown actions, including an empty command, only get a failure message and no
                // sync.
                default -> fail(player, "알 수 없는 사용자 시장 요청입니다.");
            }
        } catch (IllegalArgumentException ex) {
            fail(player, "입력값을 확인하세요.");
            sync(player, false);
        }
    }

    /**
     * The order of checks means any failure before takeCoin costs the player nothing: id and count
     * first, then building the stack, then the price, then inventory room.
     */
    private static void shopBuy(ServerPlayer p, String itemId, int count) {
        Long base = LOOT_SHOP.get(itemId);
        if (base == null || count < 1 || count > MAX_COUNT) {
            fail(p, "약탈 상점 구매 정보를 확인하세요.");
            return;
        }
        Item item = ShopCatalog.item(itemId);
        if (item == null) {
            fail(p, "구매할 수 없는 아이템입니다.");
            return;
        }
        ItemStack model = makeStack(item, count);
        if (model == null || model.m_41619_()) {
            fail(p, "아이템 생성에 실패했습니다.");
            return;
        }

        // The per-item price is the base times the merchant multiplier, rounded and kept at least
        // 1. For example, base 4200 with a multiplier of 0.9 gives 3780, and 10 items cost 37800.
        long adjusted = Math.max(1L, Math.round(base * ProfessionService.merchantMultiplier(p)));
        long cost;
        try {
            // multiplyExact throws on long overflow rather than wrapping to a negative or small
            // cost.
            cost = Math.multiplyExact(adjusted, count);
        } catch (Exception ex) {
            fail(p, "거래 금액이 너무 큽니다.");
            return;
        }

        if (!canFit(p.m_150109_(), model, count)) {
            fail(p, "인벤토리 공간이 부족합니다.");
            return;
        }
        if (!PlayerData.takeCoin(p, cost)) {
            fail(p, "마크코인이 부족합니다.");
            return;
        }
        // If adding fails after payment, exactly the charged cost is returned through addCoin, so
        // the player's coin is unchanged.
        if (!add(p.m_150109_(), model, count)) {
            PlayerData.addCoin(p, cost);
            fail(p, "인벤토리 반영 실패로 거래를 취소했습니다.");
            return;
        }

        ok(p, "약탈 상점 구매 완료: " + itemName(model) + " x" + count + " / " + cost + " Coin");
        sync(p, false);
    }

    // Builds the stack through whichever public ItemStack constructor accepts the item
    private static ItemStack makeStack(Item item, int count) {
        try {
            Constructor<?>[] constructors = ItemStack.class.getConstructors();
            for (Constructor<?> c : constructors) {
                Class<?>[] types = c.getParameterTypes();
                // A constructor taking something the item is assignable to, plus an int, receives
                // count directly. The first matching constructor wins, and reflection does not
                // promise any order for getConstructors.
                if (types.length == 2 && types[1] == int.class && types[0].isAssignableFrom(item.getClass())) {
                    return (ItemStack) c.newInstance(item, count);
                }
                // A one-argument constructor is also accepted, with the count applied afterwards
                // through m_41764_.
                if (types.length == 1 && types[0].isAssignableFrom(item.getClass())) {
                    ItemStack stack = (ItemStack) c.newInstance(item);
                    stack.m_41764_(count);
                    return stack;
                }
            }
        } catch (Exception ignored) {
        }
        // Null is returned when no constructor fits or reflection throws, and shopBuy reports that
        // as a creation failure.
        return null;
    }

    private static void list(ServerPlayer p, int slot, int count, long price) {
        if (slot < 0 || slot >= 36 || count < 1 || count > MAX_COUNT || price < 1 || price > MAX_PRICE) {
            fail(p, "판매 수량/가격을 확인하세요.");
            return;
        }
        UUID owner = p.m_20148_();
        // The per-seller cap is checked before the global cap, so a player at 20 listings gets the
        // personal-limit message even when the market is also full.
        if (MarketStore.countFor(owner) >= MAX_MINE) {
            fail(p, "내 등록 상품은 최대 " + MAX_MINE + "개입니다.");
            return;
        }
        if (MarketStore.size() >= MAX_TOTAL) {
            fail(p, "시장 등록 한도에 도달했습니다.");
            return;
        }
        Inventory inv = p.m_150109_();
        if (inv == null || inv.f_35974_ == null || slot >= inv.f_35974_.size()) {
            fail(p, "인벤토리 칸이 올바르지 않습니다.");
            return;
        }
        ItemStack original = inv.f_35974_.get(slot);
        // Empty stacks and the portable terminal item cannot be listed.
        if (original == null || original.m_41619_()
                || original.m_150930_(ModItems.PORTABLE_TERMINAL.get())) {
            fail(p, "이 아이템은 등록할 수 없습니다.");
            return;
        }
        if (count > original.m_41613_()) {
            fail(p, "보유 수량보다 많이 등록할 수 없습니다.");
            return;
        }
        // The listed stack is taken from original before original is reduced by the same count, so
        // the listed quantity matches what leaves the slot.
        ItemStack listed = original.m_41777_();
        listed.m_41764_(count);
        original.m_41774_(count);
        // A seller with no m_36316_ profile is stored under the name player.
        String name = p.m_36316_() == null ? "player" : p.m_36316_().getName();
        MarketStore.add(owner, name, listed, price);
        ok(p, "시장 등록 완료: " + itemName(listed) + " x" + count + " / 개당 " + price + " Coin");
        sync(p, false);
    }

    /**
     * The seller is not credited here. The total goes into MarketStore's pending amount for the
     * seller id, and a later sync with completePending true pays it out.
     */
    private static void buy(ServerPlayer p, int id, int count) {
        if (count < 1 || count > MAX_COUNT) {
            fail(p, "구매 수량은 1~" + MAX_COUNT + "개입니다.");
            return;
        }
        MarketStore.Listing listing = MarketStore.get(id);
        if (listing == null || listing.stack == null || listing.stack.m_41619_()) {
            fail(p, "이미 판매되었거나 없는 상품입니다.");
            sync(p, false);
            return;
        }
        if (listing.sellerId.equals(p.m_20148_())) {
            fail(p, "내 상품은 직접 구매할 수 없습니다.");
            return;
        }
        if (count > listing.stack.m_41613_()) {
            fail(p, "남은 수량은 " + listing.stack.m_41613_() + "개입니다.");
            sync(p, false);
            return;
        }
        if (!MailboxService.canReceive(p.m_150109_(), listing.stack, count)) {
            fail(p, "인벤토리 공간이 부족합니다.");
            return;
        }
        long total;
        try {
            // For example, 64 items at a unit price of 250 give a total of 16000.
            total = Math.multiplyExact(listing.unitPrice, count);
        } catch (Exception ex) {
            fail(p, "거래 금액이 너무 큽니다.");
            return;
        }
        if (!PlayerData.takeCoin(p, total)) {
            fail(p, "마크코인이 부족합니다.");
            return;
        }
        if (!MailboxService.marketItem(p.m_150109_(), listing.stack, count)) {
            PlayerData.addCoin(p, total);
            fail(p, "인벤토리 반영 실패로 거래를 취소했습니다.");
            return;
        }
        // The listing's stack is reduced only after delivery succeeds. An emptied listing is
        // removed; otherwise MarketStore.changed is called after the in-place change.
        listing.stack.m_41774_(count);
        if (listing.stack.m_41619_()) MarketStore.remove(id);
        else MarketStore.changed();
        MarketStore.addPending(listing.sellerId, total);
        ok(p, "구매 완료: " + count + "개 / " + total + " Coin");
        sync(p, false);
    }

    /**
     * Returns a listing's whole remaining stack to its seller. If either the room check or the
     * delivery fails, the listing stays in the store untouched.
     */
    private static void cancel(ServerPlayer p, int id) {
        MarketStore.Listing listing = MarketStore.get(id);
        if (listing == null || !listing.sellerId.equals(p.m_20148_())) {
            fail(p, "내 상품만 회수할 수 있습니다.");
            return;
        }
        int count = listing.stack.m_41613_();
        if (!MailboxService.canReceive(p.m_150109_(), listing.stack, count)) {
            fail(p, "회수할 인벤토리 공간이 부족합니다.");
            return;
        }
        if (!MailboxService.marketItem(p.m_150109_(), listing.stack, count)) {
            fail(p, "상품 회수에 실패했습니다.");
            return;
        }
        MarketStore.remove(id);
        ok(p, "등록 상품을 회수했습니다.");
        sync(p, false);
    }

    /**
     * buy reads unitPrice at purchase time, so a new price applies to every later purchase of what
     * remains.
     */
    private static void price(ServerPlayer p, int id, long price) {
        if (price < 1 || price > MAX_PRICE) {
            fail(p, "가격은 1~1,000,000,000 Coin입니다.");
            return;
        }
        MarketStore.Listing listing = MarketStore.get(id);
        if (listing == null || !listing.sellerId.equals(p.m_20148_())) {
            fail(p, "가격을 변경할 내 상품을 선택하세요.");
            return;
        }
        listing.unitPrice = price;
        MarketStore.changed();
        ok(p, "가격을 개당 " + price + " Coin으로 변경했습니다.");
        sync(p, false);
    }

    /**
     * With completePending true, the pending sale proceeds are first taken from MarketStore and
     * credited through MailboxService. The pending figure in the header is read afterwards, so it
     * shows what remains.
     */
    public static void sync(ServerPlayer p, boolean completePending) {
        if (completePending) {
            long pending = MarketStore.takePending(p.m_20148_());
            if (pending > 0) {
                MailboxService.addCoin(p, pending, "사용자 시장 판매대금");
                p.m_213846_(Component.m_237113_("§6[사용자 시장] §a판매대금 " + pending + " Coin이 지급되었습니다."));
            }
        }
        StringBuilder out = new StringBuilder();
        out.append("H|").append(PlayerData.coin(p)).append('|')
                .append(MarketStore.pending(p.m_20148_())).append('|')
                .append(p.m_20148_()).append('\n');
        int count = 0;
        for (MarketStore.Listing e : MarketStore.listings()) {
            // The comparison uses the value before the increment, so at most the first 100
            // listings are written.
            if (count++ >= 100) break;
            out.append("L|").append(e.id).append('|')
                    .append(e.sellerId).append('|')
                    .append(b64(e.sellerName)).append('|')
                    .append(b64(itemKey(e.stack))).append('|')
                    .append(e.stack.m_41613_()).append('|')
                    .append(e.unitPrice).append('\n');
        }
        Inventory inv = p.m_150109_();
        if (inv != null && inv.f_35974_ != null) {
            for (int i = 0; i < Math.min(36, inv.f_35974_.size()); i++) {
                ItemStack s = inv.f_35974_.get(i);
                if (s != null && !s.m_41619_())
                    out.append("I|").append(i).append('|')
                            .append(b64(itemKey(s))).append('|')
                            .append(s.m_41613_()).append('\n');
            }
        }
        String payload = out.toString();
        if (payload.length() > 32000) payload = payload.substring(0, 32000);
        MarketNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                new MarketStatePacket(payload));
    }

    /**
     * Counts room across the first 36 slots. An empty slot adds the item's m_41741_ value. A
     * matching slot adds the smaller m_41741_ of the two stacks minus its current count, never
     * below zero. The method returns true as soon as the total reaches count. For example, with
     * count 40 and both limits at 64, a matching slot holding 50 adds 14 and an empty slot adds
     * 64, so it returns true.
     */
    private static boolean canFit(Inventory inv, ItemStack stack, int count) {
        if (inv == null || inv.f_35974_ == null) return false;
        int free = 0;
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

    /**
     * Two passes, both limited to the first 36 slots: first top up matching stacks, then fill
     * empty slots with m_41777_ copies sized up to m_41741_. canFit runs first with the same slot
     * rules, and the return value reports whether everything was placed.
     */
    private static boolean add(Inventory inv, ItemStack stack, int count) {
        if (!canFit(inv, stack, count)) return false;
        int rest = count;
        for (int i = 0; i < Math.min(36, inv.f_35974_.size()) && rest > 0; i++) {
            ItemStack s = inv.f_35974_.get(i);
            if (s != null && !s.m_41619_() && ItemStack.m_150942_(s, stack)) {
                // Room in a matching slot is the smaller limit minus its current count, clamped at
                // zero and capped at what is still left to place.
                int add = Math.min(Math.max(0, Math.min(s.m_41741_(), stack.m_41741_()) - s.m_41613_()), rest);
                if (add > 0) {
                    s.m_41764_(s.m_41613_() + add);
                    rest -= add;
                }
            }
        }
        for (int i = 0; i < Math.min(36, inv.f_35974_.size()) && rest > 0; i++) {
            ItemStack s = inv.f_35974_.get(i);
            if (s == null || s.m_41619_()) {
                int add = Math.min(stack.m_41741_(), rest);
                ItemStack put = stack.m_41777_();
                put.m_41764_(add);
                inv.f_35974_.set(i, put);
                rest -= add;
            }
        }
        return rest == 0;
    }

    /**
     * Any exception while reading the display name falls back to a fixed word, so messages are
     * always built.
     */
    private static String itemName(ItemStack s) {
        try {
            return s.m_41786_().getString();
        } catch (Exception ex) {
            return "아이템";
        }
    }

    /**
     * A null string is encoded as an empty one.
     */
    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
    }

    private static void fail(ServerPlayer p, String msg) {
        // Failure text gets the red formatting code §c; ok uses green §a, and both pass true to
        // m_5661_.
        p.m_5661_(Component.m_237113_("§c" + msg), true);
    }

    private static void ok(ServerPlayer p, String msg) {
        p.m_5661_(Component.m_237113_("§a" + msg), true);
    }

    private static String itemKey(ItemStack stack) {
        return stack.m_41778_();
    }

    /**
     * Private constructor, since the class offers only static methods.
     */
    private MarketService() {
    }
}
