// Stand-in for Forge's NetworkEvent: a received message's context.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {

    public static class Context {

        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** Server-bound work runs on the server's next tick, client-bound work on the client's. */
        public void enqueueWork(Runnable work) {
            if (sender != null) sender.m_20194_().execute(work);
            else Minecraft.m_91087_().tasks.add(work);
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /**
         * Ignored here; Forge records whether the packet was handled.
         */
        public void setPacketHandled(boolean handled) {}
    }
}
