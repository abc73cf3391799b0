/*
 * Client request for one table's contents. The server loads the table from disk and answers with a
 * TableDataPacket carrying it re-serialized as compact JSON.
 */
package com.lorvarel.loottablecreator.network.packets;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorvarel.loottablecreator.loot.CustomLootTable;
import com.lorvarel.loottablecreator.loot.LootTableManager;
import com.lorvarel.loottablecreator.network.LootTableNetwork;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class RequestTableDataPacket {

    /**
     * Compact output keeps the reply short, and it must fit the 524288-character limit that
     * TableDataPacket uses when encoding.
     */
    private static final Gson GSON = new GsonBuilder().create();

    public final String tableName;

    public RequestTableDataPacket(String tableName) {
        this.tableName = tableName;
    }

    public static void encode(RequestTableDataPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.tableName);
    }

    public static RequestTableDataPacket decode(FriendlyByteBuf buf) {
        return new RequestTableDataPacket(buf.m_130277_());
    }

    public static void handle(RequestTableDataPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Senders that fail the check with argument 1 get no reply.
            if (!player.m_20310_(1)) return;

            Optional<CustomLootTable> table = LootTableManager.loadTable(msg.tableName);
            // A missing or unreadable table sends nothing back, so the client receives neither
            // data nor an error.
            if (table.isPresent()) {
                String json = GSON.toJson(table.get().toJson());
                // The reply echoes the name as the client sent it, not the sanitized file name.
                LootTableNetwork.sendToPlayer(player,
                        new TableDataPacket(msg.tableName, json));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
