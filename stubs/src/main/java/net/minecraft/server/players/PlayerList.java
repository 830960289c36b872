// Stand-in for Minecraft's PlayerList, which no registry here serves: the players online.
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {

    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    /**
     * Only adds the player, unlike Minecraft, which also sets up the connection and announces the
     * join.
     */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
    }
}
