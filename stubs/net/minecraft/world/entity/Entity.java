// Stand-in for Minecraft's Entity: anything that can run a command.
package net.minecraft.world.entity;

public abstract class Entity {}
