// Stand-in for Minecraft's vanilla commands (net.minecraft.server.commands.*) that this project runs
// (give, whitelist) or that its operators need (op, ban, ban-ip); not the real classes.
package net.minecraft.server.commands;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class VanillaCommands {
    private VanillaCommands() {
    }

    // An item id as the host's item argument reads it (namespace:path characters), since an
    // unquoted word takes no ':'.
    private static final ArgumentType<String> ITEM_ID = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && "abcdefghijklmnopqrstuvwxyz0123456789_-.:/".indexOf(reader.peek()) >= 0) reader.skip();
        if (reader.getCursor() == start) throw new CommandSyntaxException("Expected an item id");
        return reader.getString().substring(start, reader.getCursor());
    };

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("give").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("targets", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("item", ITEM_ID)
                                .executes(ctx -> give(ctx, 1))
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                                        .executes(ctx -> give(ctx, IntegerArgumentType.getInteger(ctx, "count")))))));
        // Only add and remove exist here, one name each, whereas Minecraft's whitelist also has
        // on, off, list and reload and takes profile arguments.
        dispatcher.register(Commands.m_82127_("whitelist").requires(s -> s.m_6761_(3))
                .then(Commands.m_82127_("add").then(Commands.m_82129_("targets", StringArgumentType.word())
                        .executes(ctx -> whitelist(ctx, true))))
                .then(Commands.m_82127_("remove").then(Commands.m_82129_("targets", StringArgumentType.word())
                        .executes(ctx -> whitelist(ctx, false)))));
        dispatcher.register(Commands.m_82127_("op").requires(s -> s.m_6761_(3))
                .then(Commands.m_82129_("targets", StringArgumentType.word()).executes(VanillaCommands::op)));
        dispatcher.register(Commands.m_82127_("ban").requires(s -> s.m_6761_(3))
                .then(Commands.m_82129_("targets", StringArgumentType.word())
                        .executes(ctx -> ban(ctx, "Banned by an operator."))
                        .then(Commands.m_82129_("reason", StringArgumentType.greedyString())
                                .executes(ctx -> ban(ctx, StringArgumentType.getString(ctx, "reason"))))));
        dispatcher.register(Commands.m_82127_("ban-ip").requires(s -> s.m_6761_(3))
                .then(Commands.m_82129_("target", StringArgumentType.word())
                        .executes(ctx -> banIp(ctx, "Banned by an operator."))
                        .then(Commands.m_82129_("reason", StringArgumentType.greedyString())
                                .executes(ctx -> banIp(ctx, StringArgumentType.getString(ctx, "reason"))))));
    }

    private static int give(CommandContext<CommandSourceStack> ctx, int count) throws CommandSyntaxException {
        // Only one player is taken, whereas Minecraft's give accepts several targets.
        ServerPlayer player = EntityArgument.m_91474_(ctx, "targets");
        String id = StringArgumentType.getString(ctx, "item");
        ResourceLocation location = ResourceLocation.m_135820_(id);
        Item item = location == null ? null : BuiltInRegistries.f_257033_.m_7745_(location);
        if (item == null) throw new CommandSyntaxException("Unknown item '" + id + "'");
        // There is no upper bound on count, whereas Minecraft's give refuses more than 100 stacks'
        // worth of the item.
        int left = count;
        while (left > 0) {
            int size = Math.min(left, Math.max(1, item.m_41459_()));
            left -= size;
            ItemStack stack = new ItemStack(item, size);
            if (!player.m_150109_().m_36054_(stack) || !stack.m_41619_()) player.m_36176_(stack, false);
        }
        String name = player.m_36316_().getName();
        ctx.getSource().m_288197_(() -> Component.m_237113_("Gave " + count + " [" + location + "] to " + name), true);
        return count;
    }

    // A name the server has seen keeps its profile; a new one gets the offline-mode id.
    private static GameProfile profile(CommandSourceStack source, String name) {
        ServerPlayer online = source.getServer().m_6846_().m_11255_(name);
        if (online != null) return online.m_36316_();
        return source.getServer().m_129927_().get(name).orElseGet(() -> new GameProfile(PlayerList.offlineId(name), name));
    }

    private static int whitelist(CommandContext<CommandSourceStack> ctx, boolean add) throws CommandSyntaxException {
        PlayerList list = ctx.getSource().getServer().m_6846_();
        GameProfile profile = profile(ctx.getSource(), StringArgumentType.getString(ctx, "targets"));
        if (add) {
            if (list.isWhiteListed(profile)) throw new CommandSyntaxException("Player is already whitelisted");
            list.addToWhitelist(profile);
            ctx.getSource().m_288197_(() -> Component.m_237113_("Added " + profile.getName() + " to the whitelist"), true);
        } else {
            if (!list.isWhiteListed(profile)) throw new CommandSyntaxException("Player is not whitelisted");
            list.removeFromWhitelist(profile);
            ctx.getSource().m_288197_(() -> Component.m_237113_("Removed " + profile.getName() + " from the whitelist"), true);
        }
        return 1;
    }

    private static int op(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        PlayerList list = ctx.getSource().getServer().m_6846_();
        GameProfile profile = profile(ctx.getSource(), StringArgumentType.getString(ctx, "targets"));
        if (list.m_11303_(profile)) throw new CommandSyntaxException("Nothing changed. The player already is an operator");
        // The level is always 4, whereas Minecraft takes it from op-permission-level in
        // server.properties, which defaults to 4.
        list.op(profile, 4);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Made " + profile.getName() + " a server operator"), true);
        return 1;
    }

    private static int ban(CommandContext<CommandSourceStack> ctx, String reason) throws CommandSyntaxException {
        PlayerList list = ctx.getSource().getServer().m_6846_();
        GameProfile profile = profile(ctx.getSource(), StringArgumentType.getString(ctx, "targets"));
        if (list.isBanned(profile)) throw new CommandSyntaxException("Nothing changed. The player is already banned");
        list.ban(profile, reason);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Banned " + profile.getName() + ": " + reason), true);
        ServerPlayer online = list.m_11259_(profile.getId());
        if (online != null) online.f_8906_.m_9942_(Component.m_237113_("You are banned from this server."));
        return 1;
    }

    // The target is an IP address or the name of an online player (whose address is banned).
    private static int banIp(CommandContext<CommandSourceStack> ctx, String reason) throws CommandSyntaxException {
        PlayerList list = ctx.getSource().getServer().m_6846_();
        String target = StringArgumentType.getString(ctx, "target");
        String address;
        if (target.matches("[0-9.:a-fA-F]+") && (target.contains(".") || target.contains(":"))) {
            address = target;
        } else {
            ServerPlayer player = list.m_11255_(target);
            if (player == null) throw new CommandSyntaxException("Invalid IP address or unknown player");
            address = list.getAddress(player);
        }
        if (list.isIpBanned(address)) throw new CommandSyntaxException("Nothing changed. That IP is already banned");
        list.banIp(address, reason);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Banned IP " + address + ": " + reason), true);
        for (ServerPlayer p : list.playersAt(address)) p.f_8906_.m_9942_(Component.m_237113_("You have been IP banned from this server."));
        return 1;
    }
}
