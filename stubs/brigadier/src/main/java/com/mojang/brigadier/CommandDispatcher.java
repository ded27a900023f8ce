// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher: walks the registered literal
// trees word by word, parses and bounds-checks the arguments and runs the command it ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> nodes = roots;
        ArgumentBuilder<S, ?> current = null;
        Map<String, Object> arguments = new HashMap<>();
        // Each argument gets exactly one space-separated word, whereas Brigadier lets an argument
        // type read more, such as a greedy string.
        for (String word : input.trim().split(" +")) {
            current = child(nodes, word, arguments);
            nodes = current.getArguments();
        }
        if (current == null || current.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command: " + input);
        }
        return current.getCommand().run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S, ?> child(List<ArgumentBuilder<S, ?>> nodes, String word, Map<String, Object> arguments) throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (node instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) {
                return node;
            }
        }
        // Only the first argument child is tried; Brigadier tries each.
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (node instanceof RequiredArgumentBuilder<?, ?> argument) {
                arguments.put(argument.getName(), argument.getType().parse(word));
                return node;
            }
        }
        throw new CommandSyntaxException("Unknown command or argument: " + word);
    }
}
