// Stand-in for Minecraft's Inventory: 36 slots, 0 to 8 the hotbar.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {

    public final ItemStack[] items = new ItemStack[36];

    public Inventory() {
        Arrays.setAll(items, i -> new ItemStack(Item.AIR));
    }

    /**
     * Takes the first empty slot; Minecraft first merges into matching stacks.
     */
    public boolean m_36054_(ItemStack stack) {
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot].m_41619_()) {
                items[slot] = stack;
                return true;
            }
        }
        return false;
    }

    public ItemStack m_8020_(int slot) {
        return items[slot];
    }
}
