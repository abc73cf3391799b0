/*
 * Client request with no data that makes the server reply with a TableListPacket holding all
 * stored table names.
 */
package com.lorvarel.loottablecreator.network.packets;

import com.lorvarel.loottablecreator.loot.LootTableManager;
import com.lorvarel.loottablecreator.network.LootTableNetwork;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class RequestTableListPacket {

    /**
     * Carries no data, so nothing is written and decode simply makes a new instance.
     */
    public static void encode(RequestTableListPacket msg, FriendlyByteBuf buf) {}

    public static RequestTableListPacket decode(FriendlyByteBuf buf) {
        return new RequestTableListPacket();
    }

    public static void handle(RequestTableListPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // permission level 1 required
            if (!player.m_20310_(1)) return;

            List<String> names = LootTableManager.listTableNames();
            // The names are the file names without .json, already sorted by listTableNames.
            LootTableNetwork.sendToPlayer(player, new TableListPacket(names));
        });
        ctx.get().setPacketHandled(true);
    }
}
