/*
 * Stores each custom loot table as a pretty-printed JSON file, named after its sanitized name, in
 * a loot_table_creator folder under the Forge config directory. Each file operation first calls
 * ensureDirectory and then maps the given name through sanitizeName to a path, so callers can pass
 * names as typed and still reach the same file. Failures are logged and returned as an empty
 * Optional, an empty or partial list, or false, rather than thrown. The network packets call these
 * methods on the server and send the outcome back to the player.
 */
package com.lorvarel.loottablecreator.loot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lorvarel.loottablecreator.LootTableCreatorMod;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraftforge.fml.loading.FMLPaths;

public class LootTableManager {

    private static final String CONFIG_DIR = "loot_table_creator";
    /**
     * Pretty printing only affects the files written to disk; the packets serialize with their own
     * compact Gson instances.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Path getConfigPath() {
        return FMLPaths.CONFIGDIR.get().resolve(CONFIG_DIR);
    }

    /** Ensure the config directory exists. */
    public static void ensureDirectory() {
        try {
            // createDirectories does nothing when the folder already exists, so it is cheap to
            // call before every operation; a failure is only logged, and the calling method then
            // meets its own error handling.
            Files.createDirectories(getConfigPath());
        } catch (IOException e) {
            LootTableCreatorMod.LOGGER.error("[LootTableCreator] Failed to create config directory", e);
        }
    }

    /**
     * List all saved table names (filenames without .json extension).
     */
    public static List<String> listTableNames() {
        ensureDirectory();
        List<String> names = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(getConfigPath(), "*.json")) {
            for (Path p : stream) {
                String fileName = p.getFileName().toString();
                // The glob guarantees the .json suffix, so cutting the last 5 characters is exact:
                // "chest_loot.json" becomes "chest_loot". Names are taken from disk as they are,
                // without sanitizing.
                names.add(fileName.substring(0, fileName.length() - 5)); // strip .json
            }
        } catch (IOException e) {
            LootTableCreatorMod.LOGGER.error("[LootTableCreator] Failed to list tables", e);
        }
        // Sorting happens after the try, so a listing cut short by an error still comes back
        // ordered; a directory that cannot be opened yields an empty list.
        Collections.sort(names);
        return names;
    }

    /**
     * Load a table by name.
     */
    public static Optional<CustomLootTable> loadTable(String name) {
        ensureDirectory();
        Path file = getConfigPath().resolve(sanitizeName(name) + ".json");
        // A missing file returns empty without logging; only read or parse failures below are
        // logged.
        if (!Files.exists(file)) return Optional.empty();

        try (Reader reader = new InputStreamReader(
                Files.newInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject obj = GSON.fromJson(reader, JsonObject.class);
            // The raw name, not the sanitized one, is handed to fromJson.
            return Optional.of(CustomLootTable.fromJson(obj, name));
        } catch (Exception e) {
            LootTableCreatorMod.LOGGER.error("[LootTableCreator] Failed to load table: " + name, e);
            return Optional.empty();
        }
    }

    /**
     * Save a table. Returns true on success.
     */
    public static boolean saveTable(CustomLootTable table) {
        ensureDirectory();
        String safeName = sanitizeName(table.name);
        // A name made only of disallowed characters, such as "!!!", sanitizes to "" and is
        // rejected before any file is touched.
        if (safeName.isEmpty()) return false;

        Path file = getConfigPath().resolve(safeName + ".json");
        // newOutputStream with no options creates or truncates, so saving under an existing name
        // replaces that table's file.
        try (Writer writer = new OutputStreamWriter(
                Files.newOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(table.toJson(), writer);
            return true;
        } catch (IOException e) {
            LootTableCreatorMod.LOGGER.error("[LootTableCreator] Failed to save table: " + table.name, e);
            return false;
        }
    }

    /**
     * Delete a table by name.
     */
    public static boolean deleteTable(String name) {
        ensureDirectory();
        Path file = getConfigPath().resolve(sanitizeName(name) + ".json");
        try {
            // Returns false when no file existed, so deleting an unknown name is reported to
            // callers as a failure.
            return Files.deleteIfExists(file);
        } catch (IOException e) {
            LootTableCreatorMod.LOGGER.error("[LootTableCreator] Failed to delete table: " + name, e);
            return false;
        }
    }

    /**
     * Rename a table file.
     */
    public static boolean renameTable(String oldName, String newName) {
        ensureDirectory();
        Path oldFile = getConfigPath().resolve(sanitizeName(oldName) + ".json");
        Path newFile = getConfigPath().resolve(sanitizeName(newName) + ".json");
        // As in saveTable, a name that sanitizes to "" would otherwise move the table to ".json".
        if (sanitizeName(newName).isEmpty()) return false;
        try {
            // REPLACE_EXISTING overwrites any table already stored under the new name; a missing
            // old file throws and the method returns false.
            Files.move(oldFile, newFile, StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            LootTableCreatorMod.LOGGER.error("[LootTableCreator] Failed to rename table", e);
            return false;
        }
    }

    /**
     * Sanitize a name to be a valid filename (lowercase alphanumeric, underscore and hyphen only).
     */
    public static String sanitizeName(String name) {
        // The steps run in order: lowercase, replace each disallowed character with an underscore,
        // collapse runs of underscores, then trim one underscore from each end. "My Table!!"
        // becomes "my table!!", then "my_table__", then "my_table_", then "my_table". Input made
        // only of symbols ends as "". Locale.ROOT makes the lowercasing independent of the
        // server's locale.
        return name.toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9_\\-]", "_")
                .replaceAll("_{2,}", "_")
                .replaceAll("^_|_$", "");
    }

    /**
     * Get the resource location string for a table.
     * loot_table_creator:<filename>
     */
    public static String getTableResourceLocation(String name) {
        // Uses the same sanitizing as the file name, so "My Table" maps to
        // "loot_table_creator:my_table", matching the file my_table.json.
        return "loot_table_creator:" + sanitizeName(name);
    }
}
