// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack, written from this project's calls; not the real class.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

// Either the server console (permission level 4) or a player (level from the op list).
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    private CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public static CommandSourceStack forServer(MinecraftServer server) {
        return new CommandSourceStack(server, null, 4);
    }

    public static CommandSourceStack forPlayer(ServerPlayer player) {
        MinecraftServer server = player.f_8924_;
        return new CommandSourceStack(server, player, server.m_6846_().getOpLevel(player.m_36316_()));
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * The broadcastToOps flag is ignored and the message goes to this source alone; in Minecraft a
     * true flag also relays the message to online operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        send(message.get());
    }

    public void m_81352_(Component message) {
        send(message);
    }

    private void send(Component message) {
        if (player != null) player.m_213846_(message);
        else server.sendSystemMessage(message);
    }
}
