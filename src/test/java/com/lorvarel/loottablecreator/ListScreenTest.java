/*
 * Checks the loot table list screen and the Get Block flow through Game. It covers listing order
 * and which buttons are active with and without a selection. It also covers the delete
 * confirmation and giving a chest that carries a table, including refused block ids, a table
 * deleted before Give and a full inventory. give runs the whole select, pick and give sequence and
 * returns the screen that follows.
 */
package com.lorvarel.loottablecreator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvarel.loottablecreator.loot.LootTableManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

class ListScreenTest {

    /** The first row of the table list, and the Chest row of the Get Block list, at 854x480. */
    private static final String FIRST_ROW = "click 300 151";
    private static final String CHEST_ROW = "click 300 180";

    @TempDir
    Path dir;

    @Test
    void theListShowsSavedTablesSortedAndASelectionSwitchesTheButtonsOn() throws Exception {
        Game game = new Game(dir, 4);
        assertTrue(game.run("/loottables", "screen").contains(" No loot tables yet. Press Create to make one.\n"));

        game.save("beta");
        game.save("alpha");
        // The list is closed and reopened so that it is rebuilt with both saved tables; alpha,
        // saved second, must still come first.
        String list = game.run("key 256", "/loottables", "screen");
        assertTrue(list.indexOf(" alpha\n") > 0 && list.indexOf(" alpha\n") < list.indexOf(" beta\n"));
        assertButtons(game.screen(), false);
        game.run(FIRST_ROW);
        assertButtons(game.screen(), true);
        // Clicking the selected row again clears the selection and switches the three buttons back
        // off.
        game.run(FIRST_ROW);
        assertButtons(game.screen(), false);
    }

    private static void assertButtons(String screen, boolean active) {
        for (String label : List.of("Delete", "Edit", "Get Block")) {
            assertTrue(screen.contains("\"" + label + "\" active=" + active), label);
        }
        // Create stays active whatever the selection.
        assertTrue(screen.contains("\"Create\" active=true"));
    }

    @Test
    void deleteAsksAndOnlyYesRemovesTheTableAndItsDatapackFile() throws Exception {
        Game game = Game.withTableSelected(dir, "crypt");

        game.click("Delete");
        assertTrue(game.screen().startsWith("ConfirmDeleteScreen\n"));
        // No must leave both the config file and the datapack file in place.
        game.click("No");
        assertTrue(Files.exists(game.table("crypt")) && Files.exists(game.packTable("crypt")));

        game.click("Delete");
        game.click("Yes");
        assertFalse(Files.exists(game.table("crypt")) || Files.exists(game.packTable("crypt")));
        assertTrue(game.screen().contains(" Loot table deleted.\n"));
    }

    @Test
    void getBlockGivesAChestCarryingTheTable() throws Exception {
        Game game = new Game(dir, 4);
        // Saved as Vault, the table is referred to as loot_table_creator:vault in the chest's tag,
        // with a seed of 0.
        game.save("Vault");
        assertTrue(give(game, CHEST_ROW).contains(" Container given.\n"));
        assertEquals("slot 0: minecraft:chest x1 {BlockEntityTag:{LootTable:\"loot_table_creator:vault\",LootTableSeed:0L}}\n",
                game.run("inv"));
    }

    @Test
    void getBlockRefusesIdsThatGiveNoItem() throws Exception {
        new Game(dir, 4).save("vault");
        for (String id : List.of("Not An Id!", "minecraft:nothing", "minecraft:water")) {
            // A new game each time, so the status shown is this id's own.
            Game game = new Game(dir, 4);
            // These lines take the place of the row click in give, and type the id into the screen
            // instead.
            String other = "scroll 300 200 -17\nclick 300 276\ntype " + id;
            assertTrue(give(game, other).contains(" That is not a block that can be given.\n"), id);
            assertEquals("", game.run("inv"));
        }
    }

    @Test
    void getBlockForATableDeletedMeanwhileGivesNothing() throws Exception {
        Game game = Game.withTableSelected(dir, "vault");
        game.click("Get Block");
        // The table is removed behind the open screen, after the block list is shown but before
        // Give is pressed.
        LootTableManager.deleteTable("vault");
        game.run(CHEST_ROW);
        game.click("Give");
        assertTrue(game.screen().contains(" That loot table no longer exists.\n"));
        assertEquals("", game.run("inv"));
    }

    @Test
    void getBlockWithAFullInventoryDropsTheChest() throws Exception {
        Game game = new Game(dir, 4);
        game.save("vault");
        // 36 stacks of stone leave no free slot for the chest.
        for (int i = 0; i < 36; i++) {
            game.main.server.player.m_150109_().m_36054_(
                    new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "stone"))));
        }
        assertTrue(give(game, CHEST_ROW).contains(" Container given.\n"));
        // The give still reports success, and the chest appears as dropped at the end of the
        // inventory listing.
        assertTrue(game.run("inv").endsWith("dropped: minecraft:chest x1 {BlockEntityTag:{LootTable:\"loot_table_creator:vault\",LootTableSeed:0L}}\n"));
    }

    /** Selects the first table, picks a block with the given console lines and presses Give. */
    private static String give(Game game, String pickBlock) {
        game.run("/loottables", FIRST_ROW);
        game.click("Get Block");
        // The block-picking lines are split on newlines so that each runs as its own console line.
        game.run(pickBlock.split("\n"));
        game.click("Give");
        return game.screen();
    }
}
