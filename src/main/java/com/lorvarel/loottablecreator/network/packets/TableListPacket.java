/*
 * Sends a list of table names from the server to the client, written as a count followed by each
 * name, and hands the decoded list to GuiStateManager.setTableList on the client's main thread.
 */
package com.lorvarel.loottablecreator.network.packets;

import com.lorvarel.loottablecreator.gui.GuiStateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: the names of the saved tables.
 */
public class TableListPacket {

    public final List<String> names;

    public TableListPacket(List<String> names) {
        this.names = names;
    }

    public static void encode(TableListPacket msg, FriendlyByteBuf buf) {
        // The count goes first so that decode knows how many strings follow; an empty list writes
        // only the count and decodes to an empty list.
        buf.m_130130_(msg.names.size());
        for (String name : msg.names) buf.m_130070_(name);
    }

    public static TableListPacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        List<String> names = new ArrayList<>();
        // Names are read back in the order they were written, so any sorting the sender applied is
        // kept.
        for (int i = 0; i < count; i++) names.add(buf.m_130277_());
        return new TableListPacket(names);
    }

    public static void handle(TableListPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () -> GuiStateManager.setTableList(msg.names)
                )
        );
        ctx.get().setPacketHandled(true);
    }
}
