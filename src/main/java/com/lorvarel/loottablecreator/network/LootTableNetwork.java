/*
 * Sets up the mod's single Forge SimpleChannel, binds each packet class to a numeric id with its
 * encode, decode and handle methods, and offers two send helpers: one from client to server and
 * one to a single server player. The two sides can only understand each other if both register the
 * same classes in the same order, because the id a message carries is only its position in that
 * sequence.
 */
package com.lorvarel.loottablecreator.network;

import com.lorvarel.loottablecreator.LootTableCreatorMod;
import com.lorvarel.loottablecreator.network.packets.DeleteTablePacket;
import com.lorvarel.loottablecreator.network.packets.GiveContainerPacket;
import com.lorvarel.loottablecreator.network.packets.OpenGuiPacket;
import com.lorvarel.loottablecreator.network.packets.OperationResultPacket;
import com.lorvarel.loottablecreator.network.packets.RequestTableDataPacket;
import com.lorvarel.loottablecreator.network.packets.RequestTableListPacket;
import com.lorvarel.loottablecreator.network.packets.SaveTablePacket;
import com.lorvarel.loottablecreator.network.packets.TableDataPacket;
import com.lorvarel.loottablecreator.network.packets.TableListPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class LootTableNetwork {

    /**
     * Both accept predicates compare against this exact string, so a connection goes through only
     * when the other side offers the same version.
     */
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(LootTableCreatorMod.MOD_ID, "main"),
            () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    public static void register() {
        // Ids are handed out 0, 1, 2 and so on in call order, so OpenGuiPacket gets 0 and
        // OperationResultPacket gets 8; putting a new packet anywhere but the end shifts every
        // later id and breaks talk with a side built with the old order.
        int id = 0;
        CHANNEL.registerMessage(id++, OpenGuiPacket.class,
                OpenGuiPacket::encode, OpenGuiPacket::decode, OpenGuiPacket::handle);
        CHANNEL.registerMessage(id++, RequestTableListPacket.class,
                RequestTableListPacket::encode, RequestTableListPacket::decode, RequestTableListPacket::handle);
        CHANNEL.registerMessage(id++, TableListPacket.class,
                TableListPacket::encode, TableListPacket::decode, TableListPacket::handle);
        CHANNEL.registerMessage(id++, RequestTableDataPacket.class,
                RequestTableDataPacket::encode, RequestTableDataPacket::decode, RequestTableDataPacket::handle);
        CHANNEL.registerMessage(id++, TableDataPacket.class,
                TableDataPacket::encode, TableDataPacket::decode, TableDataPacket::handle);
        CHANNEL.registerMessage(id++, SaveTablePacket.class,
                SaveTablePacket::encode, SaveTablePacket::decode, SaveTablePacket::handle);
        CHANNEL.registerMessage(id++, DeleteTablePacket.class,
                DeleteTablePacket::encode, DeleteTablePacket::decode, DeleteTablePacket::handle);
        CHANNEL.registerMessage(id++, GiveContainerPacket.class,
                GiveContainerPacket::encode, GiveContainerPacket::decode, GiveContainerPacket::handle);
        CHANNEL.registerMessage(id++, OperationResultPacket.class,
                OperationResultPacket::encode, OperationResultPacket::decode, OperationResultPacket::handle);
    }

    public static <M> void sendToServer(M msg) {
        CHANNEL.sendToServer(msg);
    }

    /**
     * PacketDistributor.PLAYER targets only that player's connection rather than every player.
     */
    public static <M> void sendToPlayer(ServerPlayer player, M msg) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }
}
