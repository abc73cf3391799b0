// Stand-in for Minecraft's CommandSourceStack: who runs a command, at what permission level, and where failures show.
package net.minecraft.commands;

import java.io.PrintStream;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {

    private final Entity entity;
    private final int permissionLevel;
    private final PrintStream chat;

    public CommandSourceStack(Entity entity, int permissionLevel, PrintStream chat) {
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.chat = chat;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public Entity m_81373_() {
        return entity;
    }

    public void m_81352_(Component message) {
        chat.println("[chat] " + message.getString());
    }
}
