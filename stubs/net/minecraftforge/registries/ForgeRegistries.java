// Stand-in for Forge's ForgeRegistries: the blocks and items the mod names; an unknown id gives air.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ForgeRegistries {

    private static final ResourceLocation AIR = new ResourceLocation("minecraft", "air");

    public static final Registry<Block> BLOCKS = new Registry<>(new Block(false));
    public static final Registry<Item> ITEMS = new Registry<>(Item.AIR);

    static {
        // Only these containers, stone and water are registered, so any other id, though real in
        // Minecraft, yields air here.
        List<String> containers = new ArrayList<>(List.of("chest", "trapped_chest", "barrel", "shulker_box", "dispenser", "dropper", "hopper"));
        for (String color : "white orange magenta light_blue yellow lime pink gray light_gray cyan purple blue brown green red black".split(" ")) {
            containers.add(color + "_shulker_box");
        }
        containers.forEach(id -> add(id, true, true));
        add("stone", true, false);
        add("water", false, false);
    }

    private static void add(String id, boolean hasItem, boolean hasBlockEntity) {
        ResourceLocation key = new ResourceLocation("minecraft", id);
        Block block = new Block(hasBlockEntity);
        BLOCKS.entries.put(key, block);
        if (hasItem) {
            block.item = new Item(block);
            ITEMS.entries.put(key, block.item);
        }
    }

    /** Stands in for Forge's IForgeRegistry: a defaulted registry, air being the default. */
    public static class Registry<V> {

        private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();
        private final V defaultValue;

        private Registry(V defaultValue) {
            this.defaultValue = defaultValue;
            entries.put(AIR, defaultValue);
        }

        public V getValue(ResourceLocation key) {
            return entries.getOrDefault(key, defaultValue);
        }

        public ResourceLocation getKey(V value) {
            for (Map.Entry<ResourceLocation, V> entry : entries.entrySet()) {
                if (entry.getValue() == value) return entry.getKey();
            }
            return null;
        }
    }
}
