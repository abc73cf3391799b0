// Stand-in for Minecraft's BlockEntity: a placed block's saved data (id, x, y, z and the rest).
package net.minecraft.world.level.block.entity;

import net.minecraft.nbt.CompoundTag;

public class BlockEntity {

    private CompoundTag data;

    public BlockEntity(CompoundTag data) {
        this.data = data;
    }

    public CompoundTag serializeNBT() {
        return data.copy();
    }

    public void deserializeNBT(CompoundTag tag) {
        data = tag.copy();
    }
}
