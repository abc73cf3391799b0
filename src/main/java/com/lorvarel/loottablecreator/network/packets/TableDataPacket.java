/*
 * Encoding writes the table name and then the JSON with a 524288-character cap, and decode reads
 * them back in the same order with the same cap. Handling is queued and, through DistExecutor,
 * runs only on the client, where both strings go to GuiStateManager.setReceivedTableData.
 */
package com.lorvarel.loottablecreator.network.packets;

import com.lorvarel.loottablecreator.gui.GuiStateManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: sends the full JSON of a requested loot table as a raw string.
 */
public class TableDataPacket {

    public final String tableName;
    public final String jsonData;

    public TableDataPacket(String tableName, String jsonData) {
        this.tableName = tableName;
        this.jsonData = jsonData;
    }

    public static void encode(TableDataPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.tableName);
        buf.m_130072_(msg.jsonData, 32 * 1024 * 16); // allow up to 524288 characters
    }

    public static TableDataPacket decode(FriendlyByteBuf buf) {
        return new TableDataPacket(buf.m_130277_(), buf.m_130136_(32 * 1024 * 16));
    }

    public static void handle(TableDataPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // unsafeRunWhenOn keeps the GuiStateManager call from running on a dedicated server.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () -> GuiStateManager
                                .setReceivedTableData(msg.tableName, msg.jsonData)
                )
        );
        // Marked handled at once, while the GUI update waits on the queue.
        ctx.get().setPacketHandled(true);
    }
}
