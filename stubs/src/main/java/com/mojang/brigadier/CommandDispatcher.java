// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher, written from this project's calls; not the real class.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

// Walks the tree word by word (literals before arguments, skipping nodes the source may not
// use) and runs the command of the node where the input ends.
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Failure failure = new Failure();
        Parsed<S> parsed = walk(root, new StringReader(input), source, new LinkedHashMap<>(), failure);
        if (parsed == null) {
            if (failure.message == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input + "<--[HERE]");
            int at = Math.min(failure.cursor, input.length());
            throw new CommandSyntaxException(failure.message + " at position " + at + ": " + input.substring(0, at) + "<--[HERE]");
        }
        return parsed.command().run(new CommandContext<>(source, input, parsed.arguments()));
    }

    private record Parsed<S>(Command<S> command, Map<String, Object> arguments) {}

    // The furthest argument that failed to parse; null message: nothing matched (unknown,
    // incomplete, or not permitted).
    private static final class Failure {
        int cursor = -1;
        String message;

        void note(int at, String why) {
            if (at >= cursor) {
                cursor = at;
                message = why;
            }
        }
    }

    private Parsed<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments, Failure failure) {
        if (!reader.canRead()) {
            if (node.getCommand() != null) return new Parsed<>(node.getCommand(), arguments);
            return null;
        }
        if (node != root) {
            if (reader.peek() != ' ') {
                failure.note(reader.getCursor(), "Expected whitespace to end one argument, but found trailing data");
                return null;
            }
            reader.skip();
        }
        int start = reader.getCursor();
        List<CommandNode<S>> children = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) if (child instanceof LiteralCommandNode) children.add(child);
        for (CommandNode<S> child : node.getChildren()) if (!(child instanceof LiteralCommandNode)) children.add(child);
        // When a literal child matches the next word, Brigadier tries only that literal; this walk
        // goes on to the argument children if the literal's branch finds no command.
        for (CommandNode<S> child : children) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> next = arguments;
            if (child instanceof LiteralCommandNode<S> literal) {
                // A literal matches its exact text followed by a space or the end of the line.
                String text = literal.getLiteral();
                int end = start + text.length();
                if (!reader.getString().startsWith(text, start) || (end < reader.getString().length() && reader.getString().charAt(end) != ' ')) continue;
                reader.setCursor(end);
            } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                Object value;
                try {
                    value = argument.getType().parse(reader);
                } catch (CommandSyntaxException e) {
                    failure.note(reader.getCursor(), e.getMessage());
                    continue;
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    failure.note(reader.getCursor(), "Expected whitespace to end one argument, but found trailing data");
                    continue;
                }
                next = new LinkedHashMap<>(arguments);
                next.put(argument.getName(), value);
            }
            Parsed<S> found = walk(child, reader, source, next, failure);
            if (found != null) return found;
        }
        return null;
    }
}
