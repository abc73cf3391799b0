/*
 * Carries no data; its arrival alone makes the client open the main loot table screen through
 * GuiOpener.
 */
package com.lorvarel.loottablecreator.network.packets;

import com.lorvarel.loottablecreator.gui.GuiOpener;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: opens the loot table list.
 */
public class OpenGuiPacket {

    public static void encode(OpenGuiPacket msg, FriendlyByteBuf buf) {}

    public static OpenGuiPacket decode(FriendlyByteBuf buf) {
        return new OpenGuiPacket();
    }

    public static void handle(OpenGuiPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork runs the opening on the main thread, and DistExecutor keeps the GuiOpener
        // call from running anywhere but a client.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> GuiOpener.openMainGui())
        );
        ctx.get().setPacketHandled(true);
    }
}
