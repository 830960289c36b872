// Stand-in for the host, a Minecraft server started by Fabric Loader, which no registry here serves.
// It loads the mod that fabric.mod.json names, builds the commands, starts the server on ./world
// and lets one player join at the place given as arguments (x y z yaw pitch dimension). Then each
// line of standard input runs as a command: "/..." as the player, anything else as the console; a
// line ending in a Tab prints the player's completions of what stands before it; "stop" or the end
// of input stops the server.
package net.fabricmc.loader;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class StandInServer {

    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final MinecraftServer server;

    // Builds the commands, firing CommandRegistrationCallback, then starts the server on the world
    // folder and fires SERVER_STARTED.
    public StandInServer(Path world) throws IOException {
        // Fabric passes a registry access and an environment here; this stub passes null for both.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        server = new MinecraftServer(world);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    // Calls onInitialize on the main entrypoint that fabric.mod.json names.
    public static void loadMod() throws Exception {
        try (Reader in = new InputStreamReader(StandInServer.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
            // Only the first main entrypoint is called, while Fabric Loader calls every one
            // listed.
            String main = mod.getAsJsonObject("entrypoints").getAsJsonArray("main").get(0).getAsString();
            ((ModInitializer) Class.forName(main).getDeclaredConstructor().newInstance()).onInitialize();
        }
    }

    // Runs a command; input that matches none is answered with an error.
    public int run(String command, CommandSourceStack source) {
        try {
            return dispatcher.execute(command, source);
        } catch (IllegalArgumentException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }

    // The server's level of that dimension; one that the server does not have stands for a removed one.
    public ServerLevel level(String dimension) {
        ResourceKey key = ResourceKey.create(Registries.DIMENSION, Identifier.parse(dimension));
        ServerLevel level = server.getLevel(key);
        return level != null ? level : new ServerLevel(key);
    }

    public static void main(String[] args) throws Exception {
        String[] place = {"0", "64", "0", "0", "0", "minecraft:overworld"};
        System.arraycopy(args, 0, place, 0, Math.min(args.length, place.length));
        loadMod();
        StandInServer host = new StandInServer(Path.of("world"));
        MinecraftServer server = host.server;
        ServerPlayer player = new ServerPlayer(server, UUID.nameUUIDFromBytes("Steve".getBytes(StandardCharsets.UTF_8)), "Steve", host.level(place[5]),
                Double.parseDouble(place[0]), Double.parseDouble(place[1]), Double.parseDouble(place[2]),
                Float.parseFloat(place[3]), Float.parseFloat(place[4]));
        server.getPlayerList().placeNewPlayer(player);

        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null && !line.equals("stop"); ) {
            String command = line.startsWith("/") ? line.substring(1) : line;
            CommandSourceStack source = line.startsWith("/") ? player.createCommandSourceStack() : server.createCommandSourceStack();
            server.execute(() -> {
                if (command.endsWith("\t")) {
                    System.out.println("Completions: " + host.dispatcher.getCompletionSuggestions(command.substring(0, command.length() - 1), player.createCommandSourceStack()));
                } else {
                    host.run(command, source);
                }
            });
        }
        server.halt();
        System.exit(0);
    }
}
