// Stand-in for Brigadier's CommandContext, which no registry here serves.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {

    private final S source;
    private final Map<String, String> arguments;

    public CommandContext(S source, Map<String, String> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    /**
     * An unknown name gives null in this stub, unlike Brigadier, which throws.
     */
    public String getArgument(String name) {
        return arguments.get(name);
    }
}
