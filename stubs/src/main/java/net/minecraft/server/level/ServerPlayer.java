// Stand-in for Minecraft's ServerPlayer, which no registry here serves: a place, a rotation and the
// messages the player is told, which are printed.
package net.minecraft.server.level;

import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class ServerPlayer extends Entity implements CommandSource {

    private final MinecraftServer server;
    private final UUID uuid;
    private final String name;
    private ServerLevel level;
    private double x, y, z;
    private float yRot, xRot;

    public ServerPlayer(MinecraftServer server, UUID uuid, String name, ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        this.server = server;
        this.uuid = uuid;
        this.name = name;
        teleportTo(level, x, y, z, Set.of(), yRot, xRot, false);
    }

    public UUID getUUID() { return uuid; }
    public Component getName() { return Component.literal(name); }
    public ServerLevel level() { return level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }

    /**
     * Ignores relatives and resetCamera and only sets the place and rotation, unlike Minecraft,
     * which can treat fields as relative and moves the player between levels.
     */
    public void teleportTo(ServerLevel level, double x, double y, double z, Set<?> relatives, float yRot, float xRot, boolean resetCamera) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
        System.out.printf("%s is at %.1f, %.1f, %.1f (yaw %.1f, pitch %.1f) in %s%n", name, x, y, z, yRot, xRot, level.dimension().identifier());
    }

    @Override
    public void sendSystemMessage(Component message) {
        // Prints the message, where Minecraft sends it to the player's client.
        System.out.println("[to " + name + "] " + message.getString());
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, this, server);
    }
}
