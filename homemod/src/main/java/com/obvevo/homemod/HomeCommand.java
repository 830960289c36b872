/*
 * Adds three chat commands for players, sethome, home and delhome, each taking a single-word home
 * name. Each command passes the work to HomeStorage, which keeps homes per player UUID. sethome
 * saves the player's position, facing and dimension, and delhome removes a home by name. home
 * looks the home up and replies at once, then waits five seconds on a shared scheduler before
 * giving the teleport back to the server thread. Both home and delhome suggest the player's saved
 * home names, and any source that is not a player gets a failure message and result 0.
 */
package com.obvevo.homemod;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class HomeCommand {

    /**
     * This one background thread only times the delay. The timed task does nothing but queue the
     * teleport with server.execute, so the player and the level are only touched on the server's
     * own thread.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newScheduledThreadPool(1);

    /**
     * Suggests the caller's saved home names, which come back lower-cased as HomeStorage stores
     * them. If the source is not a player, getPlayerOrException throws, the exception is
     * swallowed, and completion offers nothing.
     */
    private static final SuggestionProvider<CommandSourceStack> HOME_SUGGESTIONS = (context, builder) -> {
        try {
            ServerPlayer player = context.getSource().getPlayerOrException();
            Map<String, double[]> homes = HomeStorage.getHomes(player.getUUID());
            homes.keySet().forEach(builder::suggest);
        } catch (Exception ignored) {}
        return builder.buildFuture();
    };

    public static void register(com.mojang.brigadier.CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("sethome")
                .then(Commands.argument("name", StringArgumentType.word())
                        .executes(context -> {
                            String name = StringArgumentType.getString(context, "name");
                            CommandSourceStack source = context.getSource();
                            // The instanceof test below is false both for a null entity and for a
                            // non-player entity, so both go to the failure branch.
                            var entity = source.getEntity();

                            if (entity instanceof ServerPlayer player) {
                                double x = player.getX();
                                double y = player.getY();
                                double z = player.getZ();
                                float yaw = player.getYRot();
                                float pitch = player.getXRot();
                                // The dimension is kept as its identifier string, for example
                                // "minecraft:the_nether", and /home parses it back into a level
                                // key.
                                String dimension = player.level().dimension().identifier().toString();

                                HomeMod.LOGGER.info("[HomeMod] Setting home '" + name + "' at " + x + ", " + y + ", " + z + " in dimension: " + dimension);

                                // Storage lower-cases the name, so setting "Base" replaces an
                                // existing "base" instead of adding a second home.
                                HomeStorage.setHome(player.getUUID(), name, x, y, z, yaw, pitch, dimension);
                                source.sendSuccess(() -> Component.literal("Home '" + name + "' set at " +
                                        String.format("%.1f, %.1f, %.1f", x, y, z)), false);
                                // Brigadier reads 1 as success and 0 as failure.
                                return 1;
                            } else {
                                source.sendFailure(Component.literal("Only players can use /sethome"));
                                return 0;
                            }
                        })));

        dispatcher.register(Commands.literal("home")
                .then(Commands.argument("name", StringArgumentType.word())
                        .suggests(HOME_SUGGESTIONS)
                        .executes(context -> {
                            String name = StringArgumentType.getString(context, "name");
                            CommandSourceStack source = context.getSource();
                            var entity = source.getEntity();

                            if (entity instanceof ServerPlayer player) {
                                // The array holds x, y, z, yaw, pitch and is a fresh copy taken
                                // now. The teleport therefore uses the home as it was when /home
                                // ran, even if the home is reset or deleted during the wait.
                                double[] home = HomeStorage.getHome(player.getUUID(), name);
                                if (home == null) {
                                    source.sendFailure(Component.literal("Home '" + name + "' does not exist!"));
                                    return 0;
                                }

                                source.sendSuccess(() -> Component.literal("Teleporting to '" + name + "' in 5 seconds..."), false);

                                // Only the UUID and plain values are captured, not the player
                                // object, so the player is found again after the wait. If they
                                // have left by then, the teleport is skipped and a line is logged.
                                final java.util.UUID uuid = player.getUUID();
                                final String dimension = HomeStorage.getHomeDimension(uuid, name);
                                final var server = source.getServer();

                                // This task fires after five seconds on SCHEDULER's thread, and
                                // its whole body is queued onto the server thread.
                                SCHEDULER.schedule(() -> {
                                    server.execute(() -> {
                                        HomeMod.LOGGER.info("[HomeMod] Attempting teleport for UUID: " + uuid);
                                        var p = server.getPlayerList().getPlayer(uuid);
                                        if (p == null) {
                                            // A second lookup scans every online player for a
                                            // matching UUID, used when the direct map lookup
                                            // returns null.
                                            p = server.getPlayerList().getPlayers().stream()
                                                    .filter(pl -> pl.getUUID().equals(uuid))
                                                    .findFirst()
                                                    .orElse(null);
                                        }
                                        if (p == null) {
                                            HomeMod.LOGGER.info("[HomeMod] Player not found!");
                                            return;
                                        }
                                        HomeMod.LOGGER.info("[HomeMod] Player found: " + p.getName().getString());
                                        HomeMod.LOGGER.info("[HomeMod] Teleporting to dimension: " + dimension);
                                        HomeMod.LOGGER.info("[HomeMod] Coords: " + home[0] + ", " + home[1] + ", " + home[2]);

                                        var dimKey = net.minecraft.resources.ResourceKey.create(
                                                net.minecraft.core.registries.Registries.DIMENSION,
                                                net.minecraft.resources.Identifier.parse(dimension)
                                        );
                                        var targetLevel = server.getLevel(dimKey);
                                        HomeMod.LOGGER.info("[HomeMod] Target level: " + (targetLevel == null ? "NULL, using overworld" : targetLevel.dimension().toString()));
                                        // If the stored dimension has no loaded level on this
                                        // server, the player is sent to the overworld at the same
                                        // coordinates.
                                        if (targetLevel == null) targetLevel = server.overworld();

                                        // The empty set means no relative axes, so the coordinates
                                        // are absolute. Indices 3 and 4 restore the saved yaw and
                                        // pitch.
                                        p.teleportTo(targetLevel, home[0], home[1], home[2], java.util.Set.of(), (float) home[3], (float) home[4], true);
                                        p.sendSystemMessage(Component.literal("Teleported to '" + name + "'!"));
                                    });
                                }, 5, TimeUnit.SECONDS);
                                // Success is reported now, before the teleport has happened, so a
                                // later "player not found" only shows up in the log.
                                return 1;
                            } else {
                                source.sendFailure(Component.literal("Only players can use /home"));
                                return 0;
                            }
                        })));

        dispatcher.register(Commands.literal("delhome")
                .then(Commands.argument("name", StringArgumentType.word())
                        .suggests(HOME_SUGGESTIONS)
                        .executes(context -> {
                            String name = StringArgumentType.getString(context, "name");
                            CommandSourceStack source = context.getSource();
                            var entity = source.getEntity();

                            if (entity instanceof ServerPlayer player) {
                                boolean deleted = HomeStorage.deleteHome(player.getUUID(), name);
                                if (!deleted) {
                                    source.sendFailure(Component.literal("Home '" + name + "' does not exist!"));
                                    return 0;
                                }
                                source.sendSuccess(() -> Component.literal("Home '" + name + "' deleted."), false);
                                return 1;
                            } else {
                                source.sendFailure(Component.literal("Only players can use /delhome"));
                                return 0;
                            }
                        })));
    }
}
