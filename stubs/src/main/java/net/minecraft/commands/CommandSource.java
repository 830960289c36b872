// Stand-in for Minecraft's CommandSource, which no registry here serves: what a command's replies go to.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

@FunctionalInterface
public interface CommandSource {
    void sendSystemMessage(Component message);
}
