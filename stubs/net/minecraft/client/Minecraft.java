// Stand-in for Minecraft's client game object: the open screen, the player and the integrated server.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;

public class Minecraft {

    private static Minecraft instance;

    public final Font font = new Font();
    public final int width, height;
    /** Work for the client's next tick. */
    public final Queue<Runnable> tasks = new ArrayDeque<>();
    public LocalPlayer f_91074_;
    public MinecraftServer server;
    public Screen screen;

    public Minecraft(int width, int height) {
        this.width = width;
        this.height = height;
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /**
     * Null just clears the screen here. Minecraft may open its title or death screen instead.
     */
    public void m_91152_(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(font, width, height);
    }
}
