/*
 * Tests the mod's /sethome, /home and /delhome end to end through StandInServer: each test builds
 * a server on the temporary world folder, joins TestPlayer instances to it and runs command
 * strings through host.run. It then checks the returned int (1 on success, 0 on failure), what
 * each player was told and the homemod_data.json file at the folder's root. StandInServer's
 * constructor fires the static command-registration and server-started events, so building a
 * second server on the same folder is how a test restarts a world and makes the mod read its saved
 * file.
 */
package com.obvevo.homemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.loader.StandInServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs HomeMod as the stand-in server loads it, on a fresh world folder for each test. */
class HomeModTest {

    @TempDir
    Path world;

    /** A player of the stand-in server who keeps what it is told. */
    static class TestPlayer extends ServerPlayer {
        /**
         * Holds every reply in arrival order, success and failure alike, since CommandSourceStack
         * sends both through sendSystemMessage; the delayed teleport message arrives after its
         * command has returned, and a CopyOnWriteArrayList lets the test read the list while such
         * a write may happen.
         */
        final List<String> told = new CopyOnWriteArrayList<>();

        TestPlayer(StandInServer host, UUID uuid, String dimension, double x, double y, double z, float yaw, float pitch) {
            // host.level gives a level the server lacks for any dimension but the three vanilla
            // ones, such as mymod:mining below.
            super(host.server, uuid, "Tester", host.level(dimension), x, y, z, yaw, pitch);
            // Joining the server's PlayerList puts the player online; the /home test takes one off
            // that list to show that an offline player is not moved.
            host.server.getPlayerList().placeNewPlayer(this);
        }

        @Override
        public void sendSystemMessage(Component message) {
            // Records the text where the base ServerPlayer would print it.
            told.add(message.getString());
        }
    }

    @BeforeAll
    static void loadMod() throws Exception {
        // Runs once for all tests: the mod's onInitialize adds its listeners to static events, so
        // calling it per test would add them again.
        StandInServer.loadMod();
    }

    private JsonObject savedHomes(ServerPlayer player) throws Exception {
        // Throws if the world has no homemod_data.json; the file maps each player's UUID string to
        // that player's homes by name, and a player with no entry gives null.
        JsonObject file = JsonParser.parseString(Files.readString(world.resolve("homemod_data.json"))).getAsJsonObject();
        return file.getAsJsonObject(player.getUUID().toString());
    }

    private static void assertAt(ServerPlayer player, String dimension, double x, double y, double z, float yaw, float pitch) {
        // The parameter types box x, y and z as Double and the rotations as Float, so an int
        // argument such as 90 still equals getYRot's 90.0f.
        assertEquals(List.of(dimension, x, y, z, yaw, pitch), List.of(player.level().dimension().identifier().toString(),
                player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot()));
    }

    @Test
    void loadingRegistersTheThreeCommands() throws Exception {
        StandInServer host = new StandInServer(world);
        // Completing an empty input lists every root literal in registration order, so this also
        // checks that nothing else is registered.
        assertEquals(List.of("sethome", "home", "delhome"), host.dispatcher.getCompletionSuggestions("", host.server.createCommandSourceStack()));
    }

    @Test
    void sethomeSavesThePlaceAtOnceInTheWorldFile() throws Exception {
        StandInServer host = new StandInServer(world);
        TestPlayer player = new TestPlayer(host, UUID.randomUUID(), "minecraft:the_nether", 10, 64, -5, 90, 10);

        assertEquals(1, host.run("sethome Base", player.createCommandSourceStack()));
        // The reply keeps the name's typed case while the file key below is lower case;
        // coordinates print as Java prints a double, 10 as 10.0.
        assertEquals(List.of("Home 'Base' set at 10.0, 64.0, -5.0"), player.told);
        // Gson compares these numbers by value, so a saved 10.0 matches the 10 written here.
        assertEquals(JsonParser.parseString("{x: 10, y: 64, z: -5, yaw: 90, pitch: 10, dimension: 'minecraft:the_nether'}"),
                savedHomes(player).get("base"));

        // A file that cannot be loaded keeps its homes: the next /sethome does not write over it.
        String cutShort = Files.readString(world.resolve("homemod_data.json")).substring(0, 60);
        // Keeps the first 60 characters, cutting the JSON mid-object; one saved home is longer
        // than that, the UUID key alone being 36 characters.
        Files.writeString(world.resolve("homemod_data.json"), cutShort);
        StandInServer restarted = new StandInServer(world);
        // A different player, so the save would add a new entry rather than change an old one.
        restarted.run("sethome other", new TestPlayer(restarted, UUID.randomUUID(), "minecraft:overworld", 0, 64, 0, 0, 0).createCommandSourceStack());
        assertEquals(cutShort, Files.readString(world.resolve("homemod_data.json")));
    }

    /** One wait of the delay shows the teleports of three players, on a world restarted after their /sethome. */
    @Test
    void homeTeleportsAfterTheDelayIntoTheDimensionSavedBeforeARestart() throws Exception {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        // Exceptions thrown in tasks on the server thread reach this default handler, not the
        // test, so they are collected for the final check.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        UUID inNether = UUID.randomUUID(), inRemovedDimension = UUID.randomUUID(), leaving = UUID.randomUUID();
        StandInServer first = new StandInServer(world);
        // mymod:mining is none of the server's three levels, so after the restart it is a
        // dimension the server lacks.
        for (TestPlayer player : List.of(new TestPlayer(first, inNether, "minecraft:the_nether", 10, 64, -5, 90, 10),
                new TestPlayer(first, inRemovedDimension, "mymod:mining", 1, 2, 3, 0, 0),
                new TestPlayer(first, leaving, "minecraft:overworld", 7, 8, 9, 0, 0))) {
            first.run("sethome spot", player.createCommandSourceStack());
        }
        // Homes are kept per world: the same name set in another world leaves this one's as it was.
        StandInServer other = new StandInServer(world.resolve("other"));
        // The file of world/other sits in its own folder; the nether home checked below shows this
        // save left the first world's home as it was.
        other.run("sethome spot", new TestPlayer(other, inNether, "minecraft:the_end", 0, 0, 0, 0, 0).createCommandSourceStack());

        StandInServer second = new StandInServer(world);
        TestPlayer backToNether = new TestPlayer(second, inNether, "minecraft:overworld", 0, 64, 0, 0, 0);
        TestPlayer toOverworld = new TestPlayer(second, inRemovedDimension, "minecraft:the_end", 0, 64, 0, 0, 0);
        TestPlayer leaver = new TestPlayer(second, leaving, "minecraft:overworld", 0, 64, 0, 0, 0);
        for (TestPlayer player : List.of(backToNether, toOverworld, leaver)) {
            // Returns 1 at once and only announces the move; the teleport comes after the delay.
            assertEquals(1, second.run("home spot", player.createCommandSourceStack()));
            assertEquals(List.of("Teleporting to 'spot' in 5 seconds..."), player.told);
        }
        // Taking leaver off the player list before the delay ends; the checks below expect it
        // neither moved nor told anything more.
        second.server.getPlayerList().getPlayers().remove(leaver);
        // Six seconds covers the five-second delay with one to spare.
        Thread.sleep(6000);
        // halt lets every task already handed to the server thread finish before the checks.
        second.server.halt();

        assertAt(backToNether, "minecraft:the_nether", 10, 64, -5, 90, 10);
        assertEquals("Teleported to 'spot'!", backToNether.told.get(1));
        // A home in a dimension the server lacks lands in the overworld at its saved coordinates
        // and rotation.
        assertAt(toOverworld, "minecraft:overworld", 1, 2, 3, 0, 0);
        assertAt(leaver, "minecraft:overworld", 0, 64, 0, 0, 0);
        assertEquals(1, leaver.told.size());
        assertEquals(List.of(), thrown);
    }

    @Test
    void delhomeRemovesTheHome() throws Exception {
        StandInServer host = new StandInServer(world);
        TestPlayer player = new TestPlayer(host, UUID.randomUUID(), "minecraft:overworld", 0, 64, 0, 0, 0);
        host.run("sethome base", player.createCommandSourceStack());

        assertEquals(1, host.run("delhome base", player.createCommandSourceStack()));
        // The player's entry must remain in the file, even without homes, or savedHomes gives null
        // here.
        assertFalse(savedHomes(player).has("base"));
        assertEquals(0, host.run("home base", player.createCommandSourceStack()));
        assertEquals(List.of("Home 'base' set at 0.0, 64.0, 0.0", "Home 'base' deleted.", "Home 'base' does not exist!"), player.told);
    }

    @Test
    void homeAndDelhomeCompleteThePlayersHomes() throws Exception {
        StandInServer host = new StandInServer(world);
        TestPlayer player = new TestPlayer(host, UUID.randomUUID(), "minecraft:overworld", 0, 64, 0, 0, 0);
        host.run("sethome a", player.createCommandSourceStack());
        host.run("sethome b", player.createCommandSourceStack());

        for (String command : List.of("home ", "delhome ")) {
            // Sorted because the order of suggestions is not checked.
            assertEquals(List.of("a", "b"), host.dispatcher.getCompletionSuggestions(command, player.createCommandSourceStack()).stream().sorted().toList());
        }
    }

    @Test
    void namesAreCaseInsensitive() throws Exception {
        StandInServer host = new StandInServer(world);
        TestPlayer player = new TestPlayer(host, UUID.randomUUID(), "minecraft:overworld", 0, 64, 0, 0, 0);
        host.run("sethome Base", player.createCommandSourceStack());
        // Moving first lets the x check below tell whether the second save replaced the first.
        player.teleportTo(player.level(), 20, 70, 20, Set.of(), 0, 0, false);
        host.run("sethome base", player.createCommandSourceStack());

        assertEquals(Set.of("base"), savedHomes(player).keySet());
        assertEquals(20, savedHomes(player).getAsJsonObject("base").get("x").getAsDouble());
        assertEquals(1, host.run("home BASE", player.createCommandSourceStack()));
    }

    /** Both with no homes at all and with homes under other names. */
    @Test
    void homeAndDelhomeOfAMissingNameFail() throws Exception {
        StandInServer host = new StandInServer(world);
        TestPlayer player = new TestPlayer(host, UUID.randomUUID(), "minecraft:overworld", 0, 64, 0, 0, 0);
        for (String before : List.of("delhome none", "sethome other")) {
            host.run(before, player.createCommandSourceStack());
            // Drops the setup command's reply so that told holds only the two failures.
            player.told.clear();
            assertEquals(0, host.run("home x", player.createCommandSourceStack()));
            assertEquals(0, host.run("delhome x", player.createCommandSourceStack()));
            assertEquals(List.of("Home 'x' does not exist!", "Home 'x' does not exist!"), player.told);
        }
    }

    @Test
    void theConsoleIsRefusedAndGetsNoCompletions() throws Exception {
        StandInServer host = new StandInServer(world);
        List<String> told = new CopyOnWriteArrayList<>();
        // A source with no entity, like the server's own console, whose replies are collected
        // here.
        CommandSourceStack console = new CommandSourceStack(message -> told.add(message.getString()), null, host.server);
        for (String command : List.of("sethome", "home", "delhome")) {
            // Giving each command a name lets the input reach the command, so the refusal comes
            // from the command and not from a dispatcher parse error.
            assertEquals(0, host.run(command + " x", console));
            assertEquals("Only players can use /" + command, told.get(told.size() - 1));
            assertEquals(List.of(), host.dispatcher.getCompletionSuggestions(command + " ", console));
        }
    }
}
