// Stand-in for Minecraft's Item: an item type, which may place a block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class Item {

    public static final Item AIR = new Item(null);

    /** The block this item places, or null. */
    public final Block block;

    public Item(Block block) {
        this.block = block;
    }
}
