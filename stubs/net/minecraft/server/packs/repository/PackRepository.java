// Stand-in for Minecraft's PackRepository: vanilla and the world's folder data packs, and which are selected.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

public class PackRepository {

    private final Path datapacks;
    private final Set<String> available = new LinkedHashSet<>();
    private final Set<String> selected = new LinkedHashSet<>(List.of("vanilla"));

    public PackRepository(Path datapacks) {
        this.datapacks = datapacks;
    }

    public void m_10506_() {
        available.clear();
        available.add("vanilla");
        // Only folders holding pack.mcmeta are found here; Minecraft's folder source also lists
        // zip files.
        try (Stream<Path> folders = Files.list(datapacks)) {
            folders.filter(folder -> Files.exists(folder.resolve("pack.mcmeta"))).sorted()
                    .forEach(folder -> available.add("file/" + folder.getFileName()));
        } catch (IOException e) {
            // No datapacks folder yet: vanilla alone.
        }
        selected.retainAll(available);
    }

    public Collection<String> m_10523_() {
        return List.copyOf(selected);
    }

    public Collection<String> m_10514_() {
        return List.copyOf(available);
    }

    public void setSelected(Collection<String> ids) {
        selected.clear();
        ids.stream().filter(available::contains).forEach(selected::add);
    }
}
