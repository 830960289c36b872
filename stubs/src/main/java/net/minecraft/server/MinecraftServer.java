// Stand-in for Minecraft's server, which no registry here serves: a world folder, the three vanilla
// levels, the players online and a server thread that runs the tasks handed to execute.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer implements CommandSource {

    private final Path worldFolder;
    private final Map<ResourceKey, ServerLevel> levels = new HashMap<>();
    private final PlayerList playerList = new PlayerList();
    /**
     * Tasks handed to execute run in order on this one thread, not on Minecraft's tick loop.
     */
    private final ExecutorService serverThread = Executors.newSingleThreadExecutor(task -> new Thread(task, "Server thread"));

    public MinecraftServer(Path worldFolder) throws IOException {
        this.worldFolder = Files.createDirectories(worldFolder);
        // Only the three vanilla levels exist in this stub, where Minecraft also loads dimensions
        // that a world's data packs add.
        for (String dimension : new String[]{"overworld", "the_nether", "the_end"}) {
            ResourceKey key = ResourceKey.create(Registries.DIMENSION, Identifier.parse(dimension));
            levels.put(key, new ServerLevel(key));
        }
    }

    public Path getWorldPath(LevelResource resource) {
        return worldFolder.resolve(resource.id());
    }

    public ServerLevel getLevel(ResourceKey dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse("overworld")));
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public void execute(Runnable task) {
        serverThread.execute(task);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, this);
    }

    @Override
    public void sendSystemMessage(Component message) {
        System.out.println("[to console] " + message.getString());
    }

    // Runs the tasks already handed to execute, then stops the server thread.
    public void halt() throws InterruptedException {
        serverThread.shutdown();
        serverThread.awaitTermination(1, TimeUnit.MINUTES);
    }
}
