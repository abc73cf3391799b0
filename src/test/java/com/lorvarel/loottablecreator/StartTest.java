/*
 * Checks what starting the game and placing a container do. The config folder and the command must
 * exist, and the command needs a player with permission. Saved tables are copied into an enabled
 * world datapack at the next start, and a placed chest keeps only its loot table reference.
 */
package com.lorvarel.loottablecreator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvarel.loottablecreator.loot.CustomLootTable;
import com.lorvarel.loottablecreator.loot.LootTableManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

class StartTest {

    @TempDir
    Path dir;

    @Test
    void loadingMakesTheConfigFolderAndRegistersTheCommand() throws Exception {
        Game game = new Game(dir, 4);
        assertTrue(Files.isDirectory(dir.resolve("config/loot_table_creator")));
        // Run from the console, the command answers in chat instead of opening a screen.
        assertEquals("[chat] Only a player can open the loot table editor.\n", game.run("console loottables"));
    }

    @Test
    void theCommandOpensTheListOnlyForAPlayerWithPermission() throws Exception {
        // Level 1 is enough to open the list, while level 0 does not even get the command.
        assertTrue(new Game(dir, 1).run("/loottables", "screen").startsWith("LootTableListScreen\n"));

        Game refused = new Game(dir, 0);
        assertTrue(refused.run("/loottables").startsWith("[chat] Unknown or incomplete command"));
        assertEquals("no screen\n", refused.screen());
    }

    @Test
    void serverStartCopiesSavedTablesIntoTheDatapackAndEnablesIt() throws Exception {
        new Game(dir, 4);
        // The table is saved with the manager alone, and the checks below look at what the second
        // start on the same folder produced.
        LootTableManager.saveTable(new CustomLootTable("Cellar"));

        Game restarted = new Game(dir, 4);
        assertTrue(Files.exists(restarted.packTable("cellar")));
        assertTrue(Files.exists(dir.resolve("saves/world/datapacks/loot_table_creator/pack.mcmeta")));
        // The datapack must be enabled, not just present on disk: its id file/loot_table_creator
        // must be in the list this call returns.
        assertTrue(restarted.main.server.m_129891_().m_10523_().contains("file/loot_table_creator"));
    }

    @Test
    void aPlacedContainerLosesTheCreatorDataAndItsSeed() throws Exception {
        Game game = new Game(dir, 4);
        game.main.server.player.m_150109_().m_36054_(chest(42L, true));
        game.main.server.player.m_150109_().m_36054_(chest(0L, false));
        // One chest carries seed 42 and the Ltc keys, the other carries seed 0 without them; both
        // blocks come out the same apart from position, with only LootTable and a zero seed left.
        game.run("place 0 1 2 3", "place 1 4 5 6");

        assertEquals("{LootTable:\"loot_table_creator:a\",LootTableSeed:0L,id:\"minecraft:chest\",x:1,y:2,z:3}\n",
                game.run("block 1 2 3"));
        assertEquals("{LootTable:\"loot_table_creator:a\",LootTableSeed:0L,id:\"minecraft:chest\",x:4,y:5,z:6}\n",
                game.run("block 4 5 6"));
    }

    /**
     * Builds a chest whose BlockEntityTag names loot_table_creator:a with the given seed, plus
     * LtcData and LtcName strings when creatorData is set.
     */
    private static ItemStack chest(long seed, boolean creatorData) {
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "chest")));
        CompoundTag blockEntityTag = new CompoundTag();
        blockEntityTag.m_128359_("LootTable", "loot_table_creator:a");
        blockEntityTag.m_128356_("LootTableSeed", seed);
        if (creatorData) {
            blockEntityTag.m_128359_("LtcData", "{pools:[]}");
            blockEntityTag.m_128359_("LtcName", "a");
        }
        stack.m_41784_().m_128365_("BlockEntityTag", blockEntityTag);
        return stack;
    }
}
