// Stand-in for Minecraft's integrated server: the world folder, its data packs, commands and work for the next tick.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {

    public final Queue<Runnable> tasks = new ArrayDeque<>();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final ServerLevel level = new ServerLevel(this);
    private final Path worldDir;
    private final PackRepository packRepository;
    public ServerPlayer player;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.packRepository = new PackRepository(m_129843_(LevelResource.f_78180_));
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public PackRepository m_129891_() {
        return packRepository;
    }

    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.id());
    }

    /**
     * Only changes the selection and returns an already completed future, whereas Minecraft's
     * reloadResources also reloads the packs' data before its future completes.
     */
    public CompletableFuture<Void> m_129861_(Collection<String> selectedIds) {
        packRepository.setSelected(selectedIds);
        return CompletableFuture.completedFuture(null);
    }
}
