// Stand-in for Minecraft's LevelResource: a named folder inside the world folder.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    public static final LevelResource f_78180_ = new LevelResource("datapacks");
}
