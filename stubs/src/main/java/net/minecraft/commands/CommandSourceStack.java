// Stand-in for Minecraft's CommandSourceStack, which no registry here serves: who runs a command,
// a player or the console.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {

    private final CommandSource source;
    private final Entity entity;
    private final MinecraftServer server;

    public CommandSourceStack(CommandSource source, Entity entity, MinecraftServer server) {
        this.source = source;
        this.entity = entity;
        this.server = server;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerPlayer getPlayerOrException() {
        if (entity instanceof ServerPlayer player) return player;
        // Throws IllegalStateException in this stub, unlike Minecraft, which throws a
        // CommandSyntaxException.
        throw new IllegalStateException("A player is required to run this command here");
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * Ignores broadcastToAdmins, unlike Minecraft, which can also tell operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        source.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        source.sendSystemMessage(message);
    }
}
