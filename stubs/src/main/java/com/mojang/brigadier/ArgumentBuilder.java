// Stand-in for Brigadier's literal and argument builders, which no registry here serves. A builder
// is also the node of the command tree that it builds.
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.LinkedHashMap;
import java.util.Map;

public class ArgumentBuilder<S> {

    final String name;
    final StringArgumentType type; // null for a literal
    final Map<String, ArgumentBuilder<S>> children = new LinkedHashMap<>();
    SuggestionProvider<S> suggestions;
    Command<S> command;

    private ArgumentBuilder(String name, StringArgumentType type) {
        this.name = name;
        this.type = type;
    }

    public static <S> ArgumentBuilder<S> literal(String name) {
        return new ArgumentBuilder<>(name, null);
    }

    public static <S> ArgumentBuilder<S> argument(String name, StringArgumentType type) {
        return new ArgumentBuilder<>(name, type);
    }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
        // A same-named child replaces the old one here; Brigadier merges the two.
        children.put(child.name, child);
        return this;
    }

    public ArgumentBuilder<S> suggests(SuggestionProvider<S> provider) {
        suggestions = provider;
        return this;
    }

    public ArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }
}
