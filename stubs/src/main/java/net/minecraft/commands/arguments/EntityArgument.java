// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityArgument, written from this project's calls; not the real class.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

// One online player, named or @s; the name is resolved when the command runs.
public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {
    }

    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Only @s and plain names are read here; Minecraft's player argument also accepts the
        // other selectors and UUIDs.
        if (reader.getRemaining().startsWith("@s")) {
            reader.setCursor(reader.getCursor() + 2);
            return "@s";
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw new CommandSyntaxException("Expected a player name");
        return name;
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String target = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        ServerPlayer player = target.equals("@s") ? source.getPlayer() : source.getServer().m_6846_().m_11255_(target);
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }
}
