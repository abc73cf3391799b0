/*
 * Copies the tables listed by LootTableManager into a folder pack named loot_table_creator and
 * keeps that pack in the server's selected set. On server start, every stored table is written out
 * and the pack is enabled. saveAndReload and deleteAndReload each change one file and then pass a
 * rebuilt selection to m_129861_ so the data reloads. All paths come from getPackRoot, and each
 * file name first goes through LootTableManager.sanitizeName.
 */
package com.lorvarel.loottablecreator.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorvarel.loottablecreator.LootTableCreatorMod;
import com.lorvarel.loottablecreator.loot.CustomLootTable;
import com.lorvarel.loottablecreator.loot.LootTableManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "loot_table_creator", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LootTableRegistry {

    /**
     * Pretty printing makes each written table file a multi-line JSON document; one instance is
     * shared by every write.
     */
    private static final Gson GSON       = new GsonBuilder().setPrettyPrinting().create();
    private static final String PACK_NAME = "loot_table_creator";
    /**
     * Written only when pack.mcmeta does not exist yet, so an existing file is never overwritten.
     */
    private static final String PACK_MCMETA = """
            {
              "pack": {
                "pack_format": 15,
                "description": "Loot Table Creator runtime tables"
              }
            }""";

    // -----------------------------------------------------------------------
    // Lifecycle — runs after every world/server start
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        // Both steps run in one queued task, in this order, so the table files are on disk before
        // ensurePackEnabled rescans the repository and looks for file/loot_table_creator.
        server.execute(() -> {
            syncAllToDatapack(server);
            ensurePackEnabled(server);
        });
    }

    // -----------------------------------------------------------------------
    // Write all stored tables to the datapack folder
    // -----------------------------------------------------------------------

    public static void syncAllToDatapack(MinecraftServer server) {
        Path packRoot = getPackRoot(server);
        // With no pack root nothing is written; the cause was already logged by getPackRoot.
        if (packRoot == null) return;

        ensurePackMeta(packRoot);

        List<String> names = LootTableManager.listTableNames();
        int count = 0;
        // The count covers successful writes only. For example, with three names, one of which
        // loads empty and one whose write fails, the log reports 1.
        for (String name : names) {
            Optional<CustomLootTable> opt = LootTableManager.loadTable(name);
            if (opt.isEmpty()) continue;
            if (writeTableFile(packRoot, name, opt.get())) count++;
        }
        LootTableCreatorMod.LOGGER.info("[LootTableCreator] Synced {} table(s) to datapack folder.", count);
    }

    // -----------------------------------------------------------------------
    // Write a single table and reload data packs
    // -----------------------------------------------------------------------

    public static void saveAndReload(String name, String oldName, CustomLootTable table, MinecraftServer server) {
        Path packRoot = getPackRoot(server);
        if (packRoot == null) return;

        ensurePackMeta(packRoot);

        // Remove old file if renamed
        if (!oldName.isEmpty() && !oldName.equals(table.name)) {
            // The rename test compares oldName with table.name, while the new file is written
            // under name. An empty oldName skips the delete.
            deleteTableFile(packRoot, oldName);
        }

        writeTableFile(packRoot, name, table);
        // If the pack is not yet selected, ensurePackEnabled may itself call m_129861_;
        // triggerReload then calls it again.
        ensurePackEnabled(server);
        triggerReload(server);
    }

    // -----------------------------------------------------------------------
    // Delete a table and reload data packs
    // -----------------------------------------------------------------------

    public static void deleteAndReload(String name, MinecraftServer server) {
        Path packRoot = getPackRoot(server);
        // When the root cannot be found, the delete is skipped, but a reload still happens.
        if (packRoot != null) deleteTableFile(packRoot, name);
        triggerReload(server);
    }

    // -----------------------------------------------------------------------
    // File I/O helpers
    // -----------------------------------------------------------------------

    private static boolean writeTableFile(Path packRoot, String name, CustomLootTable table) {
        try {
            Path lootDir = packRoot
                    .resolve("data").resolve("loot_table_creator").resolve("loot_tables");
            Files.createDirectories(lootDir);

            // The write and delete paths are built the same way from the sanitized name, so
            // deleting a name removes exactly the file that writing it produced.
            String safeName = LootTableManager.sanitizeName(name);
            Path file = lootDir.resolve(safeName + ".json");

            String json = GSON.toJson(table.toJson());
            // With default options, writeString creates the file or truncates an existing one, so
            // saving a table again replaces its whole content.
            Files.writeString(file, json, StandardCharsets.UTF_8);
            LootTableCreatorMod.LOGGER.debug("[LootTableCreator] Wrote datapack file: {}", file);
            return true;
        } catch (IOException e) {
            LootTableCreatorMod.LOGGER.error("[LootTableCreator] Failed to write table file: " + name, e);
            // Returning false keeps a failed write out of the count in syncAllToDatapack.
            return false;
        }
    }

    private static void deleteTableFile(Path packRoot, String name) {
        try {
            String safeName = LootTableManager.sanitizeName(name);
            Path file = packRoot
                    .resolve("data").resolve("loot_table_creator")
                    .resolve("loot_tables").resolve(safeName + ".json");
            // A missing file is not an error here, but the debug line is logged either way.
            Files.deleteIfExists(file);
            LootTableCreatorMod.LOGGER.debug("[LootTableCreator] Deleted datapack file: {}", file);
        } catch (IOException e) {
            LootTableCreatorMod.LOGGER.error("[LootTableCreator] Failed to delete table file: " + name, e);
        }
    }

    private static void ensurePackMeta(Path packRoot) {
        try {
            // createDirectories succeeds if the folder already exists, so this is safe to call
            // before every write.
            Files.createDirectories(packRoot);
            Path meta = packRoot.resolve("pack.mcmeta");
            if (!Files.exists(meta)) {
                Files.writeString(meta, PACK_MCMETA, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            LootTableCreatorMod.LOGGER.error("[LootTableCreator] Failed to create pack.mcmeta", e);
        }
    }

    private static void ensurePackEnabled(MinecraftServer server) {
        try {
            PackRepository repo = server.m_129891_();
            repo.m_10506_(); // re-scan disk
            // Copying into a LinkedHashSet keeps the existing selection order and puts an added id
            // at the end.
            LinkedHashSet<String> selected = new LinkedHashSet<>(
                    repo.m_10523_());

            String packId = "file/" + PACK_NAME;
            // m_129861_ is called only when the id is missing from the selection and present in
            // m_10514_; otherwise nothing is changed.
            if (!selected.contains(packId) && repo.m_10514_().contains(packId)) {
                selected.add(packId);
                LootTableCreatorMod.LOGGER.info("[LootTableCreator] Enabling datapack '{}'", packId);
                server.m_129861_(selected);
            }
        } catch (Exception e) {
            // Failures here are logged at debug level only and do not stop the caller.
            LootTableCreatorMod.LOGGER.debug("[LootTableCreator] ensurePackEnabled: {}", e.getMessage());
        }
    }

    private static void triggerReload(MinecraftServer server) {
        try {
            PackRepository repo = server.m_129891_();
            repo.m_10506_();
            LinkedHashSet<String> selected = new LinkedHashSet<>(repo.m_10523_());

            // Ensure our pack is selected
            String packId = "file/" + PACK_NAME;
            // Unlike ensurePackEnabled, this path always calls m_129861_, even when the id is
            // already selected or not found; adding an id the set already holds changes nothing.
            if (repo.m_10514_().contains(packId)) {
                selected.add(packId);
            }

            // The reload is asynchronous, so this method returns before it finishes. A failed
            // reload skips the completion log and is logged as failed.
            server.m_129861_(selected)
                    .thenRun(() -> LootTableCreatorMod.LOGGER.info("[LootTableCreator] Data reload complete."))
                    .exceptionally(ex -> {
                        LootTableCreatorMod.LOGGER.error("[LootTableCreator] Reload failed", ex);
                        // exceptionally needs a return value, so null stands for the void result.
                        return null;
                    });
        } catch (Exception e) {
            LootTableCreatorMod.LOGGER.error("[LootTableCreator] triggerReload error", e);
        }
    }

    private static Path getPackRoot(MinecraftServer server) {
        try {
            // A null return tells every caller to skip file work.
            Path datapacks = server.m_129843_(LevelResource.f_78180_);
            return datapacks.resolve(PACK_NAME);
        } catch (Exception e) {
            LootTableCreatorMod.LOGGER.error("[LootTableCreator] Cannot determine datapack path", e);
            return null;
        }
    }
}
