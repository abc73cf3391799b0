// Stand-in for Minecraft's ServerPlayer: the one player on the integrated server.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Entity {

    private final MinecraftServer server;
    private final Inventory inventory;
    private final int permissionLevel;
    /** Stacks dropped on the ground beside the player. */
    public final List<ItemStack> dropped = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, Inventory inventory, int permissionLevel) {
        this.server = server;
        this.inventory = inventory;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer m_20194_() {
        return server;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    /**
     * Only records the stack, empty ones too, and ignores throwRandomly; Minecraft spawns an item
     * entity in the world.
     */
    public void m_36176_(ItemStack stack, boolean throwRandomly) {
        dropped.add(stack);
    }
}
