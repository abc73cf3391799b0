/*
 * Server-side handler that gives the sender an item of a chosen block whose block entity data
 * points at one of the custom loot tables. It checks, in order, that the block id parses, that the
 * registry has the block, that the table exists in the config folder and that the block has an
 * item form. The first check that fails sends an invalid_block or table_not_found error and stops.
 * Only after all checks pass does it build the NBT, give the item and report success.
 */
package com.lorvarel.loottablecreator.network.packets;

import com.lorvarel.loottablecreator.loot.LootTableManager;
import com.lorvarel.loottablecreator.network.LootTableNetwork;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class GiveContainerPacket {

    public final String tableName;
    public final String blockId;

    public GiveContainerPacket(String tableName, String blockId) {
        this.tableName = tableName;
        this.blockId = blockId;
    }

    public static void encode(GiveContainerPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.tableName);
        // The order, tableName then blockId, must match the order of reads in decode.
        buf.m_130070_(msg.blockId);
    }

    public static GiveContainerPacket decode(FriendlyByteBuf buf) {
        return new GiveContainerPacket(buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(GiveContainerPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Senders that fail the check with argument 1 are dropped without a reply.
            if (!player.m_20310_(1)) return;

            // Resolve block
            ResourceLocation blockLoc = ResourceLocation.m_135820_(msg.blockId);
            // A null result is treated as an unparseable block id.
            if (blockLoc == null) {
                LootTableNetwork.sendToPlayer(player,
                        new OperationResultPacket(false,
                                "gui.loot_table_creator.error.invalid_block"));
                return;
            }

            Block block = ForgeRegistries.BLOCKS.getValue(blockLoc);
            if (block == null) {
                LootTableNetwork.sendToPlayer(player,
                        new OperationResultPacket(false,
                                "gui.loot_table_creator.error.invalid_block"));
                return;
            }

            // Resolve table name
            List<String> names = LootTableManager.listTableNames();
            String safeName = LootTableManager.sanitizeName(msg.tableName);
            // Either the sanitized or the raw name may match the listing, so "Chest Loot" passes
            // when chest_loot.json exists.
            if (!names.contains(safeName) && !names.contains(msg.tableName)) {
                LootTableNetwork.sendToPlayer(player,
                        new OperationResultPacket(false,
                                "gui.loot_table_creator.error.table_not_found"));
                return;
            }

            // Build the item stack
            ItemStack stack = new ItemStack(block.m_5456_());
            if (stack.m_41619_()) {
                // Block has no item form (e.g. fluid blocks, air)
                LootTableNetwork.sendToPlayer(player,
                        new OperationResultPacket(false,
                                "gui.loot_table_creator.error.invalid_block"));
                return;
            }

            // Build BlockEntityTag with LootTable reference
            String tableResourceId = "loot_table_creator:" + safeName;
            CompoundTag beTag = new CompoundTag();
            beTag.m_128359_("LootTable", tableResourceId);
            beTag.m_128356_("LootTableSeed", 0L);
            CompoundTag nbt = stack.m_41784_();
            nbt.m_128365_("BlockEntityTag", beTag);
            // The compound fetched above is written back onto the stack after the BlockEntityTag
            // child has been added to it.
            stack.m_41751_(nbt);

            // Give to player
            boolean added = player.m_150109_().m_36054_(stack);
            // When the first inventory call returns false, the stack goes to the second player
            // call instead, and success is reported in both cases.
            if (!added) {
                player.m_36176_(stack, false);
            }

            LootTableNetwork.sendToPlayer(player,
                    new OperationResultPacket(true, "gui.loot_table_creator.given"));
        });
        ctx.get().setPacketHandled(true);
    }
}
