/*
 * Keeps every player's homes in one in-memory map and mirrors it to a pretty-printed JSON file in
 * the world's root folder. init must run first, because it sets the save path and loads the file.
 * Each set, and each successful delete, rewrites the whole file. Readers return copies as
 * five-number arrays of x, y, z, yaw and pitch, with the dimension fetched separately. Names are
 * lower-cased on every path, so lookups ignore case.
 */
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
     * Outer keys are player UUID strings and inner keys are lower-cased home names.
     */
    private static Map<String, Map<String, HomeData>> data = new HashMap<>();
    private static Path savePath;
    // Set when the file could not be loaded, so that save() leaves the homes it holds in place.
    private static boolean loadFailed;

    public static void init(MinecraftServer server) {
        // The file sits next to the world's own data, so each world has its own homes.
        savePath = server.getWorldPath(LevelResource.ROOT).resolve("homemod_data.json");
        load();
    }

    private static void load() {
        loadFailed = false;
        // With no file yet, storage starts empty, and the first save creates the file.
        if (!Files.exists(savePath)) {
            data = new HashMap<>();
            return;
        }
        try (Reader reader = new FileReader(savePath.toFile())) {
            Type type = new TypeToken<Map<String, Map<String, HomeData>>>(){}.getType();
            data = GSON.fromJson(reader, type);
            // Gson yields null for an empty file, so an empty map takes its place.
            if (data == null) data = new HashMap<>();
        } catch (Exception e) {
            HomeMod.LOGGER.error("[HomeMod] Failed to load homes: " + e.getMessage());
            data = new HashMap<>();
            loadFailed = true;
        }
    }

    /**
     * Rewrites the whole map on every change. Failures are only logged, so the caller never learns
     * that a write was lost. After a failed load nothing is written, so the unreadable file keeps
     * its homes.
     */
    public static void save() {
        if (loadFailed) {
            HomeMod.LOGGER.error("[HomeMod] Not saving homes: " + savePath + " could not be loaded");
            return;
        }
        try (Writer writer = new FileWriter(savePath.toFile())) {
            GSON.toJson(data, writer);
        } catch (Exception e) {
            HomeMod.LOGGER.error("[HomeMod] Failed to save homes: " + e.getMessage());
        }
    }

    public static void setHome(UUID uuid, String name, double x, double y, double z, float yaw, float pitch, String dimension) {
        // The player's inner map is created on their first home, and a home with the same
        // lower-cased name is replaced.
        data.computeIfAbsent(uuid.toString(), k -> new HashMap<>()).put(name.toLowerCase(), new HomeData(x, y, z, yaw, pitch, dimension));
        save();
    }

    public static double[] getHome(UUID uuid, String name) {
        Map<String, HomeData> homes = data.get(uuid.toString());
        if (homes == null) return null;
        HomeData home = homes.get(name.toLowerCase());
        if (home == null) return null;
        return new double[]{ home.x, home.y, home.z, home.yaw, home.pitch };
    }

    public static String getHomeDimension(UUID uuid, String name) {
        Map<String, HomeData> homes = data.get(uuid.toString());
        // Unknown players, unknown names and homes whose JSON has no dimension all fall back to
        // the overworld.
        if (homes == null) return "minecraft:overworld";
        HomeData home = homes.get(name.toLowerCase());
        if (home == null) return "minecraft:overworld";
        return home.dimension != null ? home.dimension : "minecraft:overworld";
    }

    public static boolean deleteHome(UUID uuid, String name) {
        Map<String, HomeData> homes = data.get(uuid.toString());
        if (homes == null) return false;
        // Nothing is written when the name was not there, so a failed delete leaves the file
        // untouched.
        boolean removed = homes.remove(name.toLowerCase()) != null;
        if (removed) save();
        return removed;
    }

    public static Map<String, double[]> getHomes(UUID uuid) {
        Map<String, HomeData> homes = data.get(uuid.toString());
        // An empty map is returned rather than null, so callers can iterate without a check.
        if (homes == null) return new HashMap<>();
        Map<String, double[]> result = new HashMap<>();
        for (Map.Entry<String, HomeData> entry : homes.entrySet()) {
            HomeData h = entry.getValue();
            result.put(entry.getKey(), new double[]{ h.x, h.y, h.z, h.yaw, h.pitch });
        }
        return result;
    }

    /**
     * These public field names become the JSON keys, for example
     * {"x":1.5,"y":64.0,...,"dimension":"minecraft:overworld"}.
     */
    public static class HomeData {
        public double x, y, z;
        public float yaw, pitch;
        public String dimension;
        public HomeData(double x, double y, double z, float yaw, float pitch, String dimension) {
            this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch; this.dimension = dimension;
        }
    }
}
