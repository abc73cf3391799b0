/*
 * Listens for block placements on a server level and, in a task queued through execute,
 * reserializes the placed block entity, drops its LtcData and LtcName keys, zeroes a nonzero
 * LootTableSeed, and loads the tag back only when one of these edits happened.
 */
package com.lorvarel.loottablecreator.util;

import com.lorvarel.loottablecreator.LootTableCreatorMod;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "loot_table_creator", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LootTableInjector {

    // Strips leftover creator data and loot seed from a placed block entity on the next server tick
    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        // Any level that is not a ServerLevel is ignored, so the cleanup only runs on the server
        // side.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        BlockPos pos = event.getPos();

        serverLevel.m_7654_().execute(() -> {
            // Only pos is captured, so the block entity is looked up again when the task runs; if
            // none is there by then, the task ends without doing anything.
            BlockEntity be = serverLevel.m_7702_(pos);
            if (be == null) return;

            CompoundTag tag = be.serializeNBT();
            boolean changed = false;

            if (tag.m_128441_("LtcData")) {
                tag.m_128473_("LtcData");
                changed = true;
            }
            if (tag.m_128441_("LtcName")) {
                tag.m_128473_("LtcName");
                changed = true;
            }
            // The seed counts as a change only when the key is present and its m_128454_ value is
            // nonzero; it is set to 0 through m_128356_ rather than removed.
            if (tag.m_128441_("LootTableSeed") && tag.m_128454_("LootTableSeed") != 0L) {
                tag.m_128356_("LootTableSeed", 0L);
                changed = true;
            }

            // An unchanged tag is never loaded back. An exception from deserializeNBT or m_151543_
            // is logged at debug level with only its message.
            if (changed) {
                try {
                    be.deserializeNBT(tag);
                    serverLevel.m_151543_(pos);
                } catch (Exception e) {
                    LootTableCreatorMod.LOGGER.debug(
                            "[LootTableCreator] LootTableInjector cleanup error at {}: {}", pos, e.getMessage());
                }
            }
        });
    }
}
