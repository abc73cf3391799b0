/*
 * Defines the loottables command, whose only job is to tell the calling player's client to open
 * the editor by sending it an OpenGuiPacket. Sources that are not a ServerPlayer get a translated
 * error and a result of 0 instead.
 */
package com.lorvarel.loottablecreator.command;

import com.mojang.brigadier.CommandDispatcher;
import com.lorvarel.loottablecreator.network.LootTableNetwork;
import com.lorvarel.loottablecreator.network.packets.OpenGuiPacket;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class LootTablesCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("loottables")
                        .requires(source -> source.m_6761_(1))
                        .executes(ctx -> {
                            CommandSourceStack source = ctx.getSource();
                            var entity = source.m_81373_();
                            // Only a ServerPlayer has a client connection to send the packet to,
                            // so any other entity, or no entity at all, falls through to the error
                            // branch.
                            if (entity instanceof ServerPlayer serverPlayer) {
                                LootTableNetwork.sendToPlayer(serverPlayer, new OpenGuiPacket());
                                return 1;
                            }
                            source.m_81352_(Component.m_237115_("commands.loottables.not_player"));
                            return 0;
                        })
        );
    }
}
