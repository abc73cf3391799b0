/*
 * Client request to create a table, or to save it under a new name, sent as raw JSON plus the
 * previous name. The server parses the JSON into a CustomLootTable and writes it through
 * LootTableManager. On success it removes the old file if this was a rename and reloads the table
 * through LootTableRegistry. It then replies with a result and a refreshed list. Any exception
 * during this sequence produces only a save_failed reply.
 */
package com.lorvarel.loottablecreator.network.packets;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lorvarel.loottablecreator.loot.CustomLootTable;
import com.lorvarel.loottablecreator.loot.LootTableManager;
import com.lorvarel.loottablecreator.network.LootTableNetwork;
import com.lorvarel.loottablecreator.util.LootTableRegistry;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SaveTablePacket {

    private static final Gson GSON = new GsonBuilder().create();

    public final String jsonData;
    public final String oldName; // empty = new table

    public SaveTablePacket(String jsonData, String oldName) {
        this.jsonData = jsonData;
        this.oldName = oldName;
    }

    public static void encode(SaveTablePacket msg, FriendlyByteBuf buf) {
        // jsonData is written first, with the larger limit, and oldName second; decode must read
        // them in that order and with the same limit.
        buf.m_130072_(msg.jsonData, 32 * 1024 * 16); // up to 524288 characters
        buf.m_130070_(msg.oldName);
    }

    public static SaveTablePacket decode(FriendlyByteBuf buf) {
        return new SaveTablePacket(buf.m_130136_(32 * 1024 * 16), buf.m_130277_());
    }

    public static void handle(SaveTablePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!player.m_20310_(1)) return;

            try {
                JsonObject obj = GSON.fromJson(msg.jsonData, JsonObject.class);
                // "unnamed" is passed to fromJson together with the JSON; the name checked below
                // is whatever fromJson sets.
                CustomLootTable table = CustomLootTable.fromJson(obj, "unnamed");

                // Only blank names are caught here. A name like "!!!" passes this check but
                // sanitizes to "" in saveTable, which then returns false and leads to save_failed.
                if (table.name.isBlank()) {
                    LootTableNetwork.sendToPlayer(player,
                            new OperationResultPacket(false,
                                    "gui.loot_table_creator.error.empty_name"));
                    return;
                }

                // The new file is written before anything is deleted, so a failed save leaves the
                // old table in place.
                boolean ok = LootTableManager.saveTable(table);
                if (ok) {
                    // If rename, delete old file once the new one is written; a name that maps to
                    // the same file is kept.
                    if (!msg.oldName.isEmpty() && !LootTableManager.sanitizeName(msg.oldName)
                            .equals(LootTableManager.sanitizeName(table.name))) {
                        // For example, an oldName of "Chest" and a new name of "chest" both
                        // sanitize to "chest", so the file that was just written is not removed.
                        LootTableManager.deleteTable(msg.oldName);
                    }
                    // The registry receives the raw old name, even when it maps to the same file
                    // as the new one.
                    LootTableRegistry.saveAndReload(table.name, msg.oldName, table, player.m_20194_());
                }

                LootTableNetwork.sendToPlayer(player,
                        new OperationResultPacket(ok,
                                ok ? "gui.loot_table_creator.saved"
                                        : "gui.loot_table_creator.error.save_failed"));

                // Refresh list
                LootTableNetwork.sendToPlayer(player,
                        new TableListPacket(LootTableManager.listTableNames()));

            } catch (Exception e) {
                // Malformed JSON, or any other failure, lands here and skips the list refresh.
                LootTableNetwork.sendToPlayer(player,
                        new OperationResultPacket(false,
                                "gui.loot_table_creator.error.save_failed"));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
