/*
 * Drives the loot table editor end to end through Game. Each test starts a game on its own
 * temporary folder, feeds it console lines, clicks widgets by label and fills text boxes by index.
 * It then checks the printed screen text, the files in the config folder and the world datapack,
 * or the names LootTableManager lists. createTable and editTable lead to an open editor; two tests
 * skip the screens and send packets straight through LootTableNetwork, relying on Game.run to
 * process the queued work.
 */
package com.lorvarel.loottablecreator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvarel.loottablecreator.gui.GuiStateManager;
import com.lorvarel.loottablecreator.loot.CustomLootTable;
import com.lorvarel.loottablecreator.loot.LootPoolEntry;
import com.lorvarel.loottablecreator.loot.LootTableManager;
import com.lorvarel.loottablecreator.network.LootTableNetwork;
import com.lorvarel.loottablecreator.network.packets.DeleteTablePacket;
import com.lorvarel.loottablecreator.network.packets.GiveContainerPacket;
import com.lorvarel.loottablecreator.network.packets.RequestTableDataPacket;
import com.lorvarel.loottablecreator.network.packets.SaveTablePacket;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

class EditorTest {

    /** The editor's text boxes, in the order it adds them. */
    private static final int NAME = 0, BONUS = 3, ITEM = 4, WEIGHT = 5, MIN_COUNT = 6, MAX_COUNT = 7,
            CUSTOM_NAME = 8, ENCHANT_LEVEL = 10, LORE = 11, NBT = 12;

    @TempDir
    Path dir;

    /**
     * Leaves the editor open on a new table with its name typed but not saved; each test saves it
     * itself, by button or by keys.
     */
    private static Game createTable(Path dir, String name) throws Exception {
        Game game = new Game(dir, 4);
        game.run("/loottables");
        game.click("Create");
        game.fill(NAME, name);
        return game;
    }

    /**
     * The table is saved through Game.save before Edit is pressed, so the editor opens on the
     * server's copy, whose files already exist in both folders.
     */
    private static Game editTable(Path dir, String name) throws Exception {
        Game game = Game.withTableSelected(dir, name);
        game.click("Edit");
        return game;
    }

    /**
     * Reads the config-folder copy, not the datapack copy, and parses it as a JSON object.
     */
    private static JsonObject savedJson(Game game, String fileName) throws Exception {
        return JsonParser.parseString(Files.readString(game.table(fileName))).getAsJsonObject();
    }

    @Test
    void createAndSaveWritesTheTableAndListsIt() throws Exception {
        // A table that is really named new_table, as Create names a table it starts.
        Game game = createTable(dir, "new_table");
        game.click("Save");
        game.click("Back");
        game.click("Create");
        game.fill(NAME, "Sunken Ship");
        // Saving this second table must not be treated as a rename of new_table, the name Create
        // started it with; the assertions below check that new_table's files are still there.
        game.click("Save");
        assertTrue(game.screen().contains(" Loot table saved.\n"));
        assertTrue(Files.exists(game.table("sunken_ship")) && Files.exists(game.packTable("sunken_ship")));
        assertTrue(Files.exists(game.table("new_table")) && Files.exists(game.packTable("new_table")));
        game.click("Back");
        String list = game.screen();
        assertTrue(list.contains(" sunken_ship\n") && list.contains(" new_table\n"));
    }

    @Test
    void aBlankNameIsRefusedAndWritesNothing() throws Exception {
        // An empty name is caught before anything is written and gets its own message, unlike the
        // "!!!" name in the rename test, which fails later, at save time.
        Game game = createTable(dir, "");
        game.click("Save");
        assertTrue(game.screen().contains(" The name cannot be empty.\n"));
        assertEquals(List.of(), LootTableManager.listTableNames());
    }

    @Test
    void editOpensTheServersCopyAndARenameReplacesTheFiles() throws Exception {
        Game game = editTable(dir, "Old Name");
        String editor = game.screen();
        assertTrue(editor.startsWith("LootTableEditorScreen\n") && editor.contains(" \"Old Name\" "));

        // "!!!" has no letters or digits, so it cleans to an empty file name; the save fails and
        // the old file stays.
        game.fill(NAME, "!!!");
        game.click("Save");
        assertTrue(game.screen().contains(" Could not save the loot table.\n") && Files.exists(game.table("old_name")));
        // "OLD NAME" cleans to old_name, the same file, so this save must overwrite the file
        // rather than delete it as a rename would.
        game.fill(NAME, "OLD NAME");
        game.click("Save");
        assertTrue(Files.exists(game.table("old_name")));

        // A real rename: the old config and datapack files go, and the new ones appear.
        game.fill(NAME, "New Name");
        game.click("Save");
        assertFalse(Files.exists(game.table("old_name")) || Files.exists(game.packTable("old_name")));
        assertTrue(Files.exists(game.table("new_name")) && Files.exists(game.packTable("new_name")));
    }

    @Test
    void anEntrySavesEveryFunctionItWasGiven() throws Exception {
        Game game = createTable(dir, "Armory");
        game.click("Add Entry");
        game.click("Entry");
        game.fill(ITEM, "minecraft:iron_sword");
        game.fill(WEIGHT, "7");
        game.fill(MIN_COUNT, "2");
        game.fill(MAX_COUNT, "4");
        game.fill(CUSTOM_NAME, "Old Blade");
        game.click("Extra");
        // The index picks the second visible widget labelled +, because Game.click skips that many
        // matches.
        game.click("+", 1);
        game.fill(ENCHANT_LEVEL, "3");
        game.fill(LORE, "Found below");
        game.click("+", 2);
        game.fill(NBT, "{Damage:5}");
        // This key line is what saves: the JSON read next is the file it wrote, and no Save button
        // is pressed.
        game.run("key 83 ctrl");

        // The match is on Gson's exact string, so key order, the float form of the counts (2
        // becomes 2.0) and the order of the functions all count. No enchantment id is typed, so
        // sharpness is the id the added row starts with.
        assertEquals("{\"type\":\"minecraft:item\",\"weight\":7,\"name\":\"minecraft:iron_sword\",\"functions\":["
                        + "{\"function\":\"minecraft:set_count\",\"count\":{\"type\":\"minecraft:uniform\",\"min\":2.0,\"max\":4.0}},"
                        + "{\"function\":\"minecraft:set_name\",\"name\":{\"text\":\"Old Blade\",\"italic\":false}},"
                        + "{\"function\":\"minecraft:set_lore\",\"lore\":[{\"text\":\"Found below\"}],\"replace\":false},"
                        + "{\"function\":\"minecraft:set_enchantments\",\"enchantments\":{\"minecraft:sharpness\":3}},"
                        + "{\"function\":\"minecraft:set_nbt\",\"tag\":\"{Damage:5}\"}]}",
                savedJson(game, "armory").getAsJsonArray("pools").get(0).getAsJsonObject()
                        .getAsJsonArray("entries").get(0).toString());
    }

    @Test
    void theLastPoolCannotBeRemoved() throws Exception {
        Game game = createTable(dir, "Armory");
        // The label is the minus sign character, not a hyphen, and Game.click matches the quoted
        // label exactly.
        game.click("−");
        assertTrue(game.screen().contains(" A table needs at least one pool.\n"));
        game.click("Save");
        assertEquals(1, savedJson(game, "armory").getAsJsonArray("pools").size());
    }

    @Test
    void aHotbarClickCopiesTheItemAndItsTag() throws Exception {
        Game game = createTable(dir, "Armory");
        ItemStack chest = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "chest")));
        CompoundTag blockEntityTag = new CompoundTag();
        blockEntityTag.m_128359_("LootTable", "loot_table_creator:x");
        chest.m_41784_().m_128365_("BlockEntityTag", blockEntityTag);
        game.main.server.player.m_150109_().m_36054_(chest);

        game.click("Add Entry");
        game.run("click 354 465");
        String editor = game.screen();
        assertTrue(editor.contains(" \"minecraft:chest\" "));
        assertTrue(editor.contains(" \"{BlockEntityTag:{LootTable:\"loot_table_creator:x\"}}\" "));

        // The barrel is put straight into items[8], and the second click must pick it up and put
        // its id in the entry.
        game.main.server.player.m_150109_().items[8] = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "barrel")));
        game.run("click 514 476");
        assertTrue(game.screen().contains(" \"minecraft:barrel\" "));
    }

    @Test
    void backAsksFirstOnlyWithUnsavedChanges() throws Exception {
        Game game = editTable(dir, "Armory");
        // No star after the title means the freshly opened table counts as unchanged, so Back
        // leaves at once.
        assertFalse(game.screen().contains(" Loot Table Editor *\n"));
        game.click("Back");
        assertTrue(game.screen().startsWith("LootTableListScreen\n"));

        game.click("Edit");
        game.fill(NAME, "Arsenal");
        game.click("Back");
        assertTrue(game.screen().startsWith("ConfirmExitScreen\n"));
        game.click("No");
        assertTrue(game.screen().contains(" \"Arsenal\" "));
        // key 256 must raise the same confirmation as the Back button.
        game.run("key 256");
        assertTrue(game.screen().startsWith("ConfirmExitScreen\n"));
        game.click("Yes");
        assertTrue(game.screen().startsWith("LootTableListScreen\n"));
        // Yes leaves without saving: Arsenal was never written, and armory remains the only table.
        assertEquals(List.of("armory"), LootTableManager.listTableNames());
    }

    @Test
    void bonusRollsTypedAsTheBoxShowsThemAreKeptUnderAnyLocale() throws Exception {
        Locale before = Locale.getDefault();
        // Under German defaults the decimal separator is a comma. If the box were written or
        // parsed with the default locale it would show 1,5, typing 5 would give 1,55, and the
        // saved value would not be 1.55.
        Locale.setDefault(Locale.GERMANY);
        try {
            Game game = createTable(dir, "Bonus");
            game.fill(BONUS, "1.5");
            // Selecting the pool again writes the box from the model; then a 5 is typed after it.
            game.run("click 200 142", "click 607 154", "type 5", "key 83 ctrl");
            // Bonus rolls are saved as the max of a range, so the value is read from
            // bonus_rolls.max.
            assertEquals(1.55f, savedJson(game, "bonus").getAsJsonArray("pools").get(0).getAsJsonObject()
                    .getAsJsonObject("bonus_rolls").get("max").getAsFloat());
        } finally {
            // The default locale is restored even when an assertion fails, so later tests run
            // under the usual locale.
            Locale.setDefault(before);
        }
    }

    @Test
    void aTableLongerThanAPlainPacketStringSavesAndLoads() throws Exception {
        Game game = new Game(dir, 4);
        CustomLootTable hoard = new CustomLootTable("Hoard");
        hoard.pools.add(new CustomLootTable.LootPool());
        // 300 entries with long custom names push the JSON past 32767 characters, which the next
        // assertion checks, so the test really carries a string that long.
        for (int i = 0; i < 300; i++) {
            LootPoolEntry entry = new LootPoolEntry("minecraft:gold_ingot", 1, 1, 3);
            entry.customName = "Coin of the old kingdom number " + i;
            hoard.pools.get(0).entries.add(entry);
        }
        String json = new Gson().toJson(hoard.toJson());
        assertTrue(json.length() > 32767);

        AtomicReference<CustomLootTable> received = new AtomicReference<>();
        GuiStateManager.onTableDataReceived(received::set);
        LootTableNetwork.sendToServer(new SaveTablePacket(json, ""));
        LootTableNetwork.sendToServer(new RequestTableDataPacket("hoard"));
        // Running any line processes the queued save, the request and the reply; the inv output
        // itself is not used.
        game.run("inv");
        assertEquals(300, received.get().pools.get(0).entries.size());
    }

    @Test
    void aPlayerWithoutPermissionChangesNothingThroughPackets() throws Exception {
        // A permission-4 game first saves keep, so there is a table to delete and to give.
        new Game(dir, 4).save("keep");
        Game game = new Game(dir, 0);
        LootTableNetwork.sendToServer(new SaveTablePacket(new Gson().toJson(new CustomLootTable("intruder").toJson()), ""));
        LootTableNetwork.sendToServer(new DeleteTablePacket("keep"));
        LootTableNetwork.sendToServer(new GiveContainerPacket("keep", "minecraft:chest"));
        // The inv line also lets the three packets be handled; an empty inventory means no
        // container was given.
        assertEquals("", game.run("inv"));
        assertEquals(List.of("keep"), LootTableManager.listTableNames());
        // The datapack copy survived as well, so the refused delete touched neither folder.
        assertTrue(Files.exists(game.packTable("keep")));
    }
}
