// Stand-in for Brigadier's StringArgumentType, which no registry here serves: only the single word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType {

    private StringArgumentType() {}

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        // A missing argument gives null here; Brigadier throws.
        return context.getArgument(name);
    }

    public boolean parses(String word) {
        return word.matches("[0-9A-Za-z_.+-]+");
    }
}
