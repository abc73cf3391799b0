// Stand-in for Minecraft's ServerLevel: the world's block entities by position.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ServerLevel implements LevelAccessor {

    public final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** The world is never written to disk here, so there is no chunk to mark for saving. */
    public void m_151543_(BlockPos pos) {}
}
