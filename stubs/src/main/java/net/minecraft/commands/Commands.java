// Stand-in for Minecraft's Commands, which no registry here serves.
package net.minecraft.commands;

import com.mojang.brigadier.ArgumentBuilder;
import com.mojang.brigadier.arguments.StringArgumentType;

public class Commands {

    public static ArgumentBuilder<CommandSourceStack> literal(String name) {
        return ArgumentBuilder.literal(name);
    }

    /**
     * Takes only StringArgumentType here, unlike Minecraft, which accepts any ArgumentType.
     */
    public static ArgumentBuilder<CommandSourceStack> argument(String name, StringArgumentType type) {
        return ArgumentBuilder.argument(name, type);
    }
}
