/*
 * Builds the mod's Brigadier command tree and sends each command to a game service or a private
 * helper here. register adds one root literal per command, gates the operator commands with
 * requires, and registers the mailbox commands last on the same dispatcher. The helpers read the
 * parsed arguments, call the service and report through ok or fail, which colour the text and let
 * a handler return 1 for success or 0 for refusal. Commands that act for the sender fetch the
 * player, so the console can run them only where server() supplies the server instead.
 */
package com.obraria.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.obraria.admin.ServerResetService;
import com.obraria.bridge.BridgeClient;
import com.obraria.data.PlayerData;
import com.obraria.network.LCNetwork;
import com.obraria.network.XrayOverviewPacket;
import com.obraria.patch.MailboxCommands;
import com.obraria.patch.MailboxService;
import com.obraria.security.AntiXrayService;
import com.obraria.shop.ShopCatalog;
import com.obraria.shop.ShopService;
import com.obraria.supply.SupplyCrateBlock;
import com.obraria.supply.SupplyManager;
import com.obraria.team.TeamService;
import com.obraria.tracking.TrackingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Every slash command of the mod, as the terminal's COMMANDS page lists them. Each command hands
 * its work to the service that already does it; MailboxCommands registers the mailbox commands
 * beside these. OP commands need permission level 2.
 */
public final class LCCommands {
    /**
     * Permission level checked by every requires gate; sources below level 2 neither see nor can
     * run those branches.
     */
    private static final int OP = 2;

    private LCCommands() {}

    /**
     * Each executes lambda returns the command result: services that answer with a boolean map it
     * to 1 or 0, and void services always count as 1 because they report to the player themselves.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // /t <메시지>
        dispatcher.register(Commands.m_82127_("t")
                .then(Commands.m_82129_("메시지", StringArgumentType.greedyString())
                        .executes(ctx -> TeamService.sendTeamChat(ctx.getSource().m_81375_(),
                                StringArgumentType.getString(ctx, "메시지")) ? 1 : 0)));

        // /코인 확인, /코인 지급 <대상> <수량> (OP), /코인 회수 <대상> <수량> (OP)
        dispatcher.register(Commands.m_82127_("코인")
                .then(Commands.m_82127_("확인").executes(LCCommands::showCoin))
                .then(Commands.m_82127_("지급").requires(src -> src.m_6761_(OP))
                        .then(Commands.m_82129_("대상", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("수량", IntegerArgumentType.integer(1))
                                        .executes(LCCommands::giveCoin))))
                .then(Commands.m_82127_("회수").requires(src -> src.m_6761_(OP))
                        .then(Commands.m_82129_("대상", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("수량", IntegerArgumentType.integer(1))
                                        .executes(LCCommands::takeCoin)))));

        // /추적대상 <닉네임>
        dispatcher.register(Commands.m_82127_("추적대상")
                .then(Commands.m_82129_("닉네임", StringArgumentType.word())
                        .executes(ctx -> {
                            // The nickname is a single unquoted word, and the command counts as
                            // successful whatever setTarget does with it.
                            TrackingService.setTarget(ctx.getSource().m_81375_(), StringArgumentType.getString(ctx, "닉네임"));
                            return 1;
                        })));

        // /상점 목록 <카테고리>, /상점 구매 <아이템> <수량>, /상점 판매 <아이템> <수량>
        // Brigadier's unquoted words take no Korean letters and no ':', so the category is the
        // rest of the line and an item id with a namespace is typed in quotes ("obraria:x").
        dispatcher.register(Commands.m_82127_("상점")
                .then(Commands.m_82127_("목록")
                        .then(Commands.m_82129_("카테고리", StringArgumentType.greedyString())
                                .executes(LCCommands::listShop)))
                .then(Commands.m_82127_("구매")
                        .then(Commands.m_82129_("아이템", StringArgumentType.string())
                                .then(Commands.m_82129_("수량", IntegerArgumentType.integer(1, 64 * 36))
                                        .executes(ctx -> {
                                            // The quantity is capped at 64 * 36 = 2304, the number
                                            // of items that fill all 36 main inventory slots with
                                            // stacks of 64; the item text is normalized by itemId
                                            // first.
                                            ShopService.buy(ctx.getSource().m_81375_(), itemId(StringArgumentType.getString(ctx, "아이템")),
                                                    IntegerArgumentType.getInteger(ctx, "수량"));
                                            // buy returns nothing and tells the player about any
                                            // refusal, so the command reports success even when
                                            // nothing was bought.
                                            return 1;
                                        }))))
                .then(Commands.m_82127_("판매")
                        .then(Commands.m_82129_("아이템", StringArgumentType.string())
                                .then(Commands.m_82129_("수량", IntegerArgumentType.integer(1, 64 * 36))
                                        .executes(ctx -> {
                                            // As with buying, the id is normalized and the
                                            // quantity is capped at 2304 by the argument type
                                            // before sell sees it.
                                            ShopService.sell(ctx.getSource().m_81375_(), itemId(StringArgumentType.getString(ctx, "아이템")),
                                                    IntegerArgumentType.getInteger(ctx, "수량"));
                                            // Refusals from sell reach the player as messages, not
                                            // as the command result.
                                            return 1;
                                        })))));

        // /현상금 등록 <대상> <금액>
        dispatcher.register(Commands.m_82127_("현상금")
                .then(Commands.m_82127_("등록")
                        .then(Commands.m_82129_("대상", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("금액", IntegerArgumentType.integer(1))
                                        .executes(LCCommands::placeBounty)))));

        // /의심도 (OP)
        dispatcher.register(Commands.m_82127_("의심도").requires(src -> src.m_6761_(OP))
                .executes(LCCommands::xrayOverview));

        // /밴 <닉네임> [사유] (OP)
        dispatcher.register(Commands.m_82127_("밴").requires(src -> src.m_6761_(OP))
                .then(Commands.m_82129_("닉네임", StringArgumentType.word())
                        .executes(ctx -> ban(ctx, "ban", ""))
                        .then(Commands.m_82129_("사유", StringArgumentType.greedyString())
                                .executes(ctx -> ban(ctx, "ban", StringArgumentType.getString(ctx, "사유"))))));

        // /아이피밴 <닉네임|IP> [사유] (OP)
        dispatcher.register(Commands.m_82127_("아이피밴").requires(src -> src.m_6761_(OP))
                .then(Commands.m_82129_("닉네임", StringArgumentType.word())
                        .executes(ctx -> ban(ctx, "ban-ip", ""))
                        .then(Commands.m_82129_("사유", StringArgumentType.greedyString())
                                .executes(ctx -> ban(ctx, "ban-ip", StringArgumentType.getString(ctx, "사유"))))));

        // /차단 <닉네임> [사유] (OP)
        dispatcher.register(Commands.m_82127_("차단").requires(src -> src.m_6761_(OP))
                .then(Commands.m_82129_("닉네임", StringArgumentType.word())
                        .executes(ctx -> kick(ctx, ""))
                        .then(Commands.m_82129_("사유", StringArgumentType.greedyString())
                                .executes(ctx -> kick(ctx, StringArgumentType.getString(ctx, "사유"))))));

        // /초기화 (OP), /초기화 확인 <코드> (OP)
        dispatcher.register(Commands.m_82127_("초기화").requires(src -> src.m_6761_(OP))
                .executes(ctx -> {
                    // request is given the sending player, so running the bare command from the
                    // console fails when the player is fetched.
                    ServerResetService.request(ctx.getSource().m_81375_());
                    // The command counts as successful as soon as the request is handed on; the
                    // code check happens in confirm.
                    return 1;
                })
                .then(Commands.m_82127_("확인")
                        .then(Commands.m_82129_("코드", StringArgumentType.word())
                                .executes(ctx -> ServerResetService.confirm(ctx.getSource().m_81375_(),
                                        StringArgumentType.getString(ctx, "코드")) ? 1 : 0))));

        // /보급 투하 [등급] (OP), /보급 전체회수 (OP)
        // The tier may be a Korean label, so it is the rest of the line rather than a word.
        dispatcher.register(Commands.m_82127_("보급").requires(src -> src.m_6761_(OP))
                .then(Commands.m_82127_("투하")
                        .executes(ctx -> dropSupply(ctx, null))
                        .then(Commands.m_82129_("등급", StringArgumentType.greedyString())
                                .executes(ctx -> dropSupply(ctx, StringArgumentType.getString(ctx, "등급")))))
                .then(Commands.m_82127_("전체회수").executes(LCCommands::recallSupplies)));

        // /looted link <code> (OP), /블랑이연결 <코드> (OP)
        dispatcher.register(Commands.m_82127_("looted").requires(src -> src.m_6761_(OP))
                .then(Commands.m_82127_("link")
                        .then(Commands.m_82129_("code", StringArgumentType.word())
                                .executes(ctx -> linkBridge(ctx, StringArgumentType.getString(ctx, "code"))))));
        // Korean alias of /looted link, handled by the same linkBridge helper.
        dispatcher.register(Commands.m_82127_("블랑이연결").requires(src -> src.m_6761_(OP))
                .then(Commands.m_82129_("코드", StringArgumentType.word())
                        .executes(ctx -> linkBridge(ctx, StringArgumentType.getString(ctx, "코드")))));

        // Mailbox commands join the same dispatcher after the ones above.
        MailboxCommands.register(dispatcher);
    }

    /**
     * Green success feedback to the command source; the false flag keeps it from being broadcast
     * to other operators.
     */
    private static void ok(CommandContext<CommandSourceStack> ctx, String text) {
        ctx.getSource().m_288197_(() -> Component.m_237113_("§a" + text), false);
    }

    /**
     * Red failure feedback; returning 0 lets a handler write return fail(...) as its result.
     */
    private static int fail(CommandContext<CommandSourceStack> ctx, String text) {
        ctx.getSource().m_81352_(Component.m_237113_("§c" + text));
        return 0;
    }

    /**
     * The player's server, or the running server when the console runs the command.
     */
    private static MinecraftServer server(CommandSourceStack source) {
        // Getting the player throws CommandSyntaxException for a non-player source such as the
        // console, which falls through to the running server.
        try {
            return source.m_81375_().f_8924_;
        } catch (CommandSyntaxException notAPlayer) {
            return ServerLifecycleHooks.getCurrentServer();
        }
    }

    /**
     * A bare path means the minecraft namespace, so "diamond" is "minecraft:diamond".
     */
    private static String itemId(String raw) {
        // Lower-casing with Locale.ROOT makes ids case-insensitive: "Diamond" becomes
        // "minecraft:diamond" and "Obraria:X" stays "obraria:x".
        String id = raw.toLowerCase(Locale.ROOT);
        return id.contains(":") ? id : "minecraft:" + id;
    }

    private static int showCoin(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Needs a player source; the balance shown is the sender's own.
        ServerPlayer player = ctx.getSource().m_81375_();
        ok(ctx, "[코인] 보유 코인: " + PlayerData.coin(player) + " Coin");
        return 1;
    }

    private static int giveCoin(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Resolves exactly one online player from the selector or name.
        ServerPlayer target = EntityArgument.m_91474_(ctx, "대상");
        int amount = IntegerArgumentType.getInteger(ctx, "수량");
        // The coins arrive as mailbox mail, which the target claims.
        MailboxService.addAdminCoin(target, amount);
        // The reply uses the profile name, not the typed selector.
        ok(ctx, "[코인] " + target.m_36316_().getName() + "님에게 " + amount + " Coin을 우편함으로 지급했습니다.");
        return 1;
    }

    private static int takeCoin(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(ctx, "대상");
        int amount = IntegerArgumentType.getInteger(ctx, "수량");
        String name = target.m_36316_().getName();
        // A balance below the amount is reported with the current balance, and no success message
        // is sent.
        if (!PlayerData.takeCoin(target, amount)) {
            return fail(ctx, "[코인] " + name + "님의 보유 코인이 부족합니다. (보유: " + PlayerData.coin(target) + " Coin)");
        }
        // The balance is read again after the take, so it shows what is left.
        ok(ctx, "[코인] " + name + "님에게서 " + amount + " Coin을 회수했습니다. (남은 코인: " + PlayerData.coin(target) + " Coin)");
        return 1;
    }

    /**
     * Accepts a category key (mineral) or its terminal label (광물). Buy prices include the
     * merchant discount.
     */
    private static int listShop(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        String raw = StringArgumentType.getString(ctx, "카테고리");
        // The six Korean labels map to catalog keys; anything else is lower-cased, so "MINERAL"
        // matches "mineral". "약탈품" and "약탈" are separate categories.
        String category = switch (raw) {
            case "광물" -> "mineral";
            case "식량" -> "food";
            case "재배" -> "cultivation";
            case "고급" -> "premium";
            case "건축" -> "building";
            case "약탈품" -> "loot";
            case "약탈" -> "looted";
            default -> raw.toLowerCase(Locale.ROOT);
        };
        List<String> lines = new ArrayList<>();
        // Offers are listed in the order ShopCatalog.all() returns them.
        for (ShopCatalog.Offer offer : ShopCatalog.all()) {
            if (!offer.category().equals(category)) continue;
            // The buy price is computed per player, so two players can see different prices for
            // the same offer.
            String buy = offer.canBuy() ? "구매 " + ShopCatalog.buyPrice(player, offer) + " Coin" : "구매 불가";
            String sell = offer.canSell() ? "판매 " + offer.sell() + " Coin" : "판매 불가";
            lines.add("§7- §f" + offer.id() + " §7| " + buy + " | " + sell);
        }
        // Only an empty result is checked, so an unknown category and a category with no offers
        // get the same message.
        if (lines.isEmpty()) {
            return fail(ctx, "[상점] 알 수 없는 카테고리입니다: " + raw + " (광물, 식량, 재배, 고급, 건축, 약탈품, 약탈)");
        }
        // The header echoes the text the player typed, not the resolved key.
        ok(ctx, "[상점] " + raw + " 목록 (" + lines.size() + "개)");
        for (String line : lines) ctx.getSource().m_288197_(() -> Component.m_237113_(line), false);
        // The result is the number of offers shown, e.g. 5 when the category has five offers.
        return lines.size();
    }

    /**
     * The coins leave the issuer at once and wait on the target as userBounty until
     * CombatService.death pays them to the killer.
     */
    private static int placeBounty(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        ServerPlayer target = EntityArgument.m_91474_(ctx, "대상");
        int amount = IntegerArgumentType.getInteger(ctx, "금액");
        // Coins are taken before anything is recorded, so a short balance leaves the target's
        // bounty unchanged.
        if (!PlayerData.takeCoin(player, amount)) {
            return fail(ctx, "[현상금] 코인이 부족합니다. (보유: " + PlayerData.coin(player) + " Coin)");
        }
        // A missing userBounty tag reads as 0, so the first bounty starts from zero; e.g. 100
        // already posted plus 50 gives 150.
        long total = PlayerData.tag(target).m_128454_("userBounty") + amount;
        PlayerData.tag(target).m_128356_("userBounty", total);
        String name = target.m_36316_().getName();
        ok(ctx, "[현상금] " + name + "님에게 " + amount + " Coin 현상금을 등록했습니다. (총 " + total + " Coin)");
        // The target learns the amount and the new total but not who posted it.
        target.m_213846_(Component.m_237113_("§c[현상금] 누군가 당신에게 " + amount + " Coin 현상금을 걸었습니다. (총 " + total + " Coin)"));
        return 1;
    }

    private static int xrayOverview(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // The overview packet goes to the sender, so this needs a player source even though the
        // gate is only a permission level.
        ServerPlayer player = ctx.getSource().m_81375_();
        List<XrayOverviewPacket.Entry> entries = new ArrayList<>();
        // Each overview row is copied into a packet entry with just the nickname and the recent
        // average.
        for (AntiXrayService.OverviewEntry row : AntiXrayService.overview(player.f_8924_)) {
            entries.add(new XrayOverviewPacket.Entry(row.nickname(), row.recentAverage()));
        }
        // Only the executing operator receives the overview.
        LCNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new XrayOverviewPacket(entries));
        ok(ctx, "[의심도] 온라인 " + entries.size() + "명의 Anti-Xray 의심도를 표시합니다.");
        return 1;
    }

    /**
     * Runs the server's own ban or ban-ip command as the console, which adds the entry to the
     * ban list and disconnects the banned players.
     */
    private static int ban(CommandContext<CommandSourceStack> ctx, String command, String reason) {
        // Resolving the server through server() lets the console ban as well as a player.
        MinecraftServer server = server(ctx.getSource());
        String target = StringArgumentType.getString(ctx, "닉네임");
        // Example: command "ban", target "Steve" and reason "  griefing " give "ban Steve
        // griefing"; a blank reason adds nothing.
        String line = command + " " + target + (reason.isBlank() ? "" : " " + reason.trim());
        String label = command.equals("ban") ? "[밴]" : "[아이피밴]";
        // The line runs with the server's own command source, and a result of 0 or less means the
        // server command did not apply, e.g. the name was already banned or unknown.
        if (server.m_129892_().m_230957_(server.m_129893_(), line) <= 0) {
            return fail(ctx, label + " " + target + " 처리에 실패했습니다. 이미 밴되었거나 찾을 수 없는 대상입니다.");
        }
        // The reason is trimmed the same way as in the command line, so the reply matches what was
        // applied.
        ok(ctx, label + " " + target + " 처리 완료" + (reason.isBlank() ? "" : " (사유: " + reason.trim() + ")"));
        return 1;
    }

    private static int kick(CommandContext<CommandSourceStack> ctx, String reason) {
        MinecraftServer server = server(ctx.getSource());
        String name = StringArgumentType.getString(ctx, "닉네임");
        // Only online players are found by name, so an offline name is refused instead of being
        // recorded anywhere.
        ServerPlayer target = server.m_6846_().m_11255_(name);
        if (target == null) return fail(ctx, "[차단] 접속 중인 플레이어가 아닙니다: " + name);
        // A blank reason is replaced by the default message shown on the disconnect screen.
        String why = reason.isBlank() ? "관리자에 의해 서버에서 차단되었습니다." : reason.trim();
        // Disconnects the player through their connection with the chosen reason.
        target.f_8906_.m_9942_(Component.m_237113_(why));
        ok(ctx, "[차단] " + target.m_36316_().getName() + "님을 서버에서 차단했습니다. (사유: " + why + ")");
        return 1;
    }

    /**
     * Tiers by name (COMMON, rare, ...) or Korean label (일반, 고급, 희귀, 특급, 전쟁); no tier
     * lets forceDrop roll one.
     */
    private static int dropSupply(CommandContext<CommandSourceStack> ctx, String rawTier) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        SupplyCrateBlock.Tier tier = null;
        if (rawTier != null) {
            // Korean labels are tried first; "고급" here means the ADVANCED tier, not the premium
            // shop category.
            tier = switch (rawTier) {
                case "일반" -> SupplyCrateBlock.Tier.COMMON;
                case "고급" -> SupplyCrateBlock.Tier.ADVANCED;
                case "희귀" -> SupplyCrateBlock.Tier.RARE;
                case "특급" -> SupplyCrateBlock.Tier.SPECIAL;
                case "전쟁" -> SupplyCrateBlock.Tier.WAR;
                default -> {
                    // Otherwise the enum names are matched ignoring case, so "rare" and "RARE"
                    // both give RARE; the yield in the loop ends the switch at the first match.
                    for (SupplyCrateBlock.Tier t : SupplyCrateBlock.Tier.values()) {
                        if (t.name().equalsIgnoreCase(rawTier)) yield t;
                    }
                    yield null;
                }
            };
            // Only a tier that was typed and not matched fails; with no argument, tier stays null
            // and forceDrop chooses one.
            if (tier == null) return fail(ctx, "[보급] 알 수 없는 등급입니다: " + rawTier + " (일반, 고급, 희귀, 특급, 전쟁)");
        }
        // The drop is placed relative to the sender's level and block position, and the position
        // returned is reported.
        BlockPos pos = SupplyManager.forceDrop(player.m_284548_(), player.m_20183_(), tier);
        ok(ctx, "[보급] 보급을 투하했습니다: " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_());
        return 1;
    }

    private static int recallSupplies(CommandContext<CommandSourceStack> ctx) {
        // Recalls across the whole server and reports three counts: removed crates, removed
        // falling drops and cancelled openings.
        SupplyManager.RecallResult result = SupplyManager.recallAll(server(ctx.getSource()));
        ok(ctx, "[보급] 보급 상자 " + result.cratesRemoved() + "개, 낙하 중인 보급 " + result.dropsRemoved()
                + "개를 회수하고 해제 " + result.openingsCancelled() + "건을 취소했습니다.");
        return 1;
    }

    private static int linkBridge(CommandContext<CommandSourceStack> ctx, String code) {
        // The bridge's return value becomes the command result, and the source is passed so the
        // bridge can reply.
        return BridgeClient.confirmLinkCode(server(ctx.getSource()), ctx.getSource(), code);
    }
}
