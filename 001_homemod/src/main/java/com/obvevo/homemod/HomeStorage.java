package com.obvevo.homemod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public class HomeStorage {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Outer keys are player UUID strings and inner keys are lower-cased home names. Each value is
     * {x, y, z, yaw, pitch}.
     */
    private static Map<String, Map<String, double[]>> data = new HashMap<>();
    private static Path savePath;

    public static void init(MinecraftServer server) {
        // The file lives in the world's root folder, so each world keeps its own homes.
        savePath = server.getWorldPath(LevelResource.ROOT).resolve("homemod_data.json");
        load();
    }

    private static void load() {
        // With no file, as on a fresh world, storage starts out empty.
        if (!Files.exists(savePath)) {
            data = new HashMap<>();
            return;
        }
        try (Reader reader = new FileReader(savePath.toFile())) {
            Type type = new TypeToken<Map<String, Map<String, double[]>>>() {}.getType();
            data = GSON.fromJson(reader, type);
            // Gson returns null for an empty file, which is turned into an empty map.
            if (data == null) data = new HashMap<>();
        } catch (Exception e) {
            HomeMod.LOGGER.error("[HomeMod] Failed to load homes: " + e.getMessage());
            data = new HashMap<>();
        }
    }

    /**
     * Rewrites the whole map on every change. Failures are only logged, so the caller never learns
     * that a write was lost.
     */
    public static void save() {
        try (Writer writer = new FileWriter(savePath.toFile())) {
            GSON.toJson(data, writer);
        } catch (Exception e) {
            HomeMod.LOGGER.error("[HomeMod] Failed to save homes: " + e.getMessage());
        }
    }

    public static void setHome(UUID uuid, String name, double x, double y, double z, float yaw, float pitch, String dimension) {
        data.computeIfAbsent(uuid.toString(), k -> new HashMap<>())
                .put(name.toLowerCase(), new double[]{x, y, z, yaw, pitch});
        data.computeIfAbsent(uuid.toString() + "_dim", k -> new HashMap<>())
                .put(name.toLowerCase(), new double[]{0});
        getDimensions(uuid).put(name.toLowerCase(), dimension);
        save();
    }

    public static double[] getHome(UUID uuid, String name) {
        Map<String, double[]> homes = data.get(uuid.toString());
        if (homes == null) return null;
        // Returns null when the player has no homes or none under that name; /home relies on this
        // to report a missing home.
        return homes.get(name.toLowerCase());
    }

    public static String getHomeDimension(UUID uuid, String name) {
        Map<String, String> dims = dimensions.get(uuid.toString());
        // Homes with no recorded dimension default to the overworld.
        if (dims == null) return "minecraft:overworld";
        return dims.getOrDefault(name.toLowerCase(), "minecraft:overworld");
    }

    public static boolean deleteHome(UUID uuid, String name) {
        Map<String, double[]> homes = data.get(uuid.toString());
        if (homes == null) return false;
        boolean removed = homes.remove(name.toLowerCase()) != null;
        if (removed) save();
        return removed;
    }

    public static Map<String, double[]> getHomes(UUID uuid) {
        // A fresh map is returned when the player has none, so writes to it are not kept.
        return data.getOrDefault(uuid.toString(), new HashMap<>());
    }

    // dimension storage
    private static final Map<String, Map<String, String>> dimensions = new HashMap<>();

    private static Map<String, String> getDimensions(UUID uuid) {
        return dimensions.computeIfAbsent(uuid.toString(), k -> new HashMap<>());
    }
}
