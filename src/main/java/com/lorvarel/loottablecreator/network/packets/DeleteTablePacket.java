/*
 * Client request to delete a stored table by name, handled on the server. The handler deletes the
 * file through LootTableManager and, only if that succeeded, has LootTableRegistry drop and reload
 * it. It then always replies with a result message and a fresh table list.
 */
package com.lorvarel.loottablecreator.network.packets;

import com.lorvarel.loottablecreator.loot.LootTableManager;
import com.lorvarel.loottablecreator.network.LootTableNetwork;
import com.lorvarel.loottablecreator.util.LootTableRegistry;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DeleteTablePacket {

    public final String tableName;

    public DeleteTablePacket(String tableName) {
        this.tableName = tableName;
    }

    public static void encode(DeleteTablePacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.tableName);
    }

    public static DeleteTablePacket decode(FriendlyByteBuf buf) {
        // Reads back the single string that encode writes.
        return new DeleteTablePacket(buf.m_130277_());
    }

    public static void handle(DeleteTablePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Senders that fail the check with argument 1 are dropped silently, with no reply.
            if (!player.m_20310_(1)) return;

            boolean ok = LootTableManager.deleteTable(msg.tableName);
            if (ok) {
                LootTableRegistry.deleteAndReload(
                        msg.tableName, player.m_20194_());
            }

            LootTableNetwork.sendToPlayer(player,
                    new OperationResultPacket(ok,
                            ok ? "gui.loot_table_creator.deleted"
                                    : "gui.loot_table_creator.error.delete_failed"));

            // The list is resent even after a failed delete, so the client sees the folder's
            // current contents.
            LootTableNetwork.sendToPlayer(player,
                    new TableListPacket(LootTableManager.listTableNames()));
        });
        // Marked handled at once; the queued work runs later on the server thread.
        ctx.get().setPacketHandled(true);
    }
}
