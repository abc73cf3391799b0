// Stand-in for Minecraft's LevelAccessor: any level a block event can happen in.
package net.minecraft.world.level;

public interface LevelAccessor {}
