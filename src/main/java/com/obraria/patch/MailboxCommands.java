/*
 * Registers four mailbox commands on a Brigadier dispatcher, and each handler passes the executing
 * source and its parsed arguments to MailboxService. Two commands carry a level-4 permission check
 * on their root node, so sources that fail it cannot run them. The item-giving command looks up
 * the item id in the item registry and rejects unknown ids. It then splits the requested amount
 * into stacks no larger than the item's maximum stack size and mails them one by one, stopping at
 * the first failure. Finally it reports to the source how many items were actually delivered.
 */
package com.obraria.patch;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * 우편함 슬래시 명령어:
 * <ul>
 *   <li>/우편함 — 우편함 열기</li>
 *   <li>/신고 &lt;내용&gt; — 신고 접수</li>
 *   <li>/안내 &lt;내용&gt; (OP) — 안내 게시</li>
 *   <li>/우편지급 &lt;대상&gt; &lt;아이템&gt; &lt;수량&gt; (OP) — 아이템 지급</li>
 * </ul>
 */
public final class MailboxCommands {

    /**
     * The class holds only static registration code, so it is never instantiated.
     */
    private MailboxCommands() {}

    /**
     * Must be given the dispatcher that commands are parsed with, and each call adds all four
     * command roots to it.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // /우편함
        dispatcher.register(Commands.m_82127_("우편함")
                .executes(ctx -> {
                    MailboxService.open(ctx.getSource().m_81375_());
                    // Returns 1 whatever the service does, so the command result counts the run
                    // and not the service's outcome.
                    return 1;
                }));

        // /신고 <내용>
        dispatcher.register(Commands.m_82127_("신고")
                .then(Commands.m_82129_("내용", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            MailboxService.submitReport(ctx.getSource().m_81375_(),
                                    StringArgumentType.getString(ctx, "내용"));
                            // The greedy string argument takes the rest of the line, spaces
                            // included, as the report text.
                            return 1;
                        })));

        // /안내 <내용> (OP)
        dispatcher.register(Commands.m_82127_("안내")
                .requires(src -> src.m_6761_(4))
                .then(Commands.m_82129_("내용", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            MailboxService.postNotice(ctx.getSource().m_81375_(),
                                    StringArgumentType.getString(ctx, "내용"));
                            // As with the report, the whole rest of the line becomes the notice
                            // text, and the result is 1 regardless of what posting does.
                            return 1;
                        })));

        // /우편지급 <대상> <아이템> <수량> (OP) — 아이템의 최대 스택 크기 단위로 나눠 보낸다.
        dispatcher.register(Commands.m_82127_("우편지급")
                .requires(src -> src.m_6761_(4))
                .then(Commands.m_82129_("대상", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("아이템", ResourceLocationArgument.m_106984_())
                                .then(Commands.m_82129_("수량", IntegerArgumentType.integer(1, 64 * 36))
                                        .executes(ctx -> {
                                            ServerPlayer target = EntityArgument.m_91474_(ctx, "대상");
                                            ResourceLocation itemId = ResourceLocationArgument.m_107011_(ctx, "아이템");
                                            // The argument is bounded to 1..2304, so the loop
                                            // below always runs at least once for a valid item.
                                            int amount = IntegerArgumentType.getInteger(ctx, "수량");
                                            Item item = BuiltInRegistries.f_257033_.m_7745_(itemId);
                                            // The item id comes from free text, so an unknown id
                                            // must end the command before any stack is built.
                                            // The item registry answers an unknown id with air.
                                            if (item == null || item == Items.f_41852_) {
                                                ctx.getSource().m_81352_(Component.m_237113_("[우편지급] 존재하지 않는 아이템입니다."));
                                                return 0;
                                            }
                                            // The floor of 1 keeps chunk above zero, since a zero
                                            // maximum would leave remaining unchanged and loop
                                            // forever. For example, 100 of a 64-stack item goes as
                                            // 64 then 36, and 100 of a 16-stack item goes as six
                                            // stacks of 16 and then 4.
                                            int max = Math.max(1, item.m_41459_());
                                            int remaining = amount;
                                            int sent = 0;
                                            while (remaining > 0) {
                                                int chunk = Math.min(max, remaining);
                                                ItemStack stack = new ItemStack(item, chunk);
                                                // An empty stack or a refused delivery ends the
                                                // loop, so the rest is dropped and sent counts only
                                                // stacks the service accepted.
                                                if (stack.m_41619_() || !MailboxService.addItem(target, stack, "관리자 지급")) {
                                                    break;
                                                }
                                                remaining -= chunk;
                                                sent += chunk;
                                            }
                                            // The source may be the console or a command block,
                                            // so the reply goes to the source, not to a player.
                                            String reply = "[우편지급] " + sent + "개를 우편함에 보냈습니다.";
                                            // The reply is built before the lambda because sent
                                            // changes inside the loop and cannot be captured
                                            // directly.
                                            ctx.getSource().m_288197_(() -> Component.m_237113_(reply), false);
                                            // A partial delivery still counts as success, and only
                                            // zero items delivered gives 0.
                                            return sent > 0 ? 1 : 0;
                                        })))));
    }
}
