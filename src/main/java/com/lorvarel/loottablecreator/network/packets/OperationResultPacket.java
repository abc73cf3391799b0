/*
 * Moves a success flag and a message key from the server to the client, where handle passes both
 * to GuiStateManager.setLastResult.
 */
package com.lorvarel.loottablecreator.network.packets;

import com.lorvarel.loottablecreator.gui.GuiStateManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: whether an operation succeeded, and the translation key of its message.
 */
public class OperationResultPacket {

    public final boolean success;
    public final String messageKey;

    public OperationResultPacket(boolean success, String messageKey) {
        this.success = success;
        this.messageKey = messageKey;
    }

    /**
     * The flag is written before the key, and decode must read them in this same order.
     */
    public static void encode(OperationResultPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.success);
        buf.m_130070_(msg.messageKey);
    }

    public static OperationResultPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so readBoolean runs before
        // m_130277_, which matches the write order in encode.
        return new OperationResultPacket(buf.readBoolean(), buf.m_130277_());
    }

    public static void handle(OperationResultPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The update is queued to the main thread and runs only on a client, so GUI state is not
        // touched from the network thread.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () -> GuiStateManager.setLastResult(msg.success, msg.messageKey)
                )
        );
        ctx.get().setPacketHandled(true);
    }
}
