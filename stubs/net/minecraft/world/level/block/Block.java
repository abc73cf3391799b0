// Stand-in for Minecraft's Block: a block type, its item and whether it holds a block entity.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;

public class Block {

    public final boolean hasBlockEntity;
    public Item item;

    public Block(boolean hasBlockEntity) {
        this.hasBlockEntity = hasBlockEntity;
    }

    public Item m_5456_() {
        return item != null ? item : Item.AIR;
    }
}
