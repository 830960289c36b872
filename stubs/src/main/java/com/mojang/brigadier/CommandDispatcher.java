// Stand-in for Brigadier's CommandDispatcher, which no registry here serves: parses "literal word"
// input against the registered nodes, runs the matching command and completes a partly typed word.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {

    private final ArgumentBuilder<S> root = ArgumentBuilder.literal("");

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    // Throws IllegalArgumentException when the input reaches no command.
    public int execute(String input, S source) {
        Map<String, String> arguments = new HashMap<>();
        String[] words = input.split(" ", -1);
        ArgumentBuilder<S> node = walk(words, words.length, arguments);
        if (node == null || node.command == null) {
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }

    // The completions of the last, partly typed word of the input.
    public List<String> getCompletionSuggestions(String input, S source) {
        Map<String, String> arguments = new HashMap<>();
        String[] words = input.split(" ", -1);
        String partial = words[words.length - 1];
        ArgumentBuilder<S> node = walk(words, words.length - 1, arguments);
        List<String> completions = new ArrayList<>();
        if (node == null) return completions;
        for (ArgumentBuilder<S> child : node.children.values()) {
            // Literal matching is case-sensitive here, while Brigadier compares lower-cased text.
            if (child.type == null && child.name.startsWith(partial)) {
                completions.add(child.name);
            } else if (child.suggestions != null) {
                completions.addAll(child.suggestions.getSuggestions(new CommandContext<>(source, arguments), new SuggestionsBuilder()).join());
            }
        }
        return completions;
    }

    // The node that the first count words lead to, or null; the argument words go into arguments.
    private ArgumentBuilder<S> walk(String[] words, int count, Map<String, String> arguments) {
        ArgumentBuilder<S> node = root;
        for (int i = 0; i < count && node != null; i++) {
            node = child(node, words[i], arguments);
        }
        return node;
    }

    private ArgumentBuilder<S> child(ArgumentBuilder<S> node, String word, Map<String, String> arguments) {
        for (ArgumentBuilder<S> child : node.children.values()) {
            // Takes the first child that accepts the word, whereas Brigadier tries every child and
            // keeps the best parse.
            if (child.type == null ? child.name.equals(word) : child.type.parses(word)) {
                if (child.type != null) arguments.put(child.name, word);
                return child;
            }
        }
        return null;
    }
}
