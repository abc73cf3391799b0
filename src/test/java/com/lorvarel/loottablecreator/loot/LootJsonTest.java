/*
 * Checks the JSON of loot tables and entries. A full table and a full entry must each rebuild to
 * equal JSON, and CustomLootTable.fromJson must also accept the shorter forms that other tables
 * use.
 */
package com.lorvarel.loottablecreator.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.jupiter.api.Test;

class LootJsonTest {

    /**
     * Fills every optional part of an entry: a custom name, one lore line, an NBT string and one
     * enchantment.
     */
    private static LootPoolEntry fullEntry() {
        LootPoolEntry entry = new LootPoolEntry("minecraft:bow", 5, 2, 6);
        entry.customName = "Longbow";
        entry.lore.add("Carved from yew");
        entry.nbtTag = "{Damage:3}";
        LootPoolEntry.EnchantmentEntry power = new LootPoolEntry.EnchantmentEntry();
        power.enchantmentId = "minecraft:power";
        power.level = 4;
        entry.enchantments.add(power);
        return entry;
    }

    @Test
    void aLootTableSurvivesItsOwnJson() {
        CustomLootTable table = new CustomLootTable("Tower Top");
        CustomLootTable.LootPool pool = new CustomLootTable.LootPool();
        pool.minRolls = 2;
        pool.maxRolls = 3;
        pool.bonusRolls = 1.5f;
        pool.entries.add(fullEntry());
        pool.conditions.add(JsonParser.parseString("{\"condition\":\"minecraft:random_chance\",\"chance\":0.5}").getAsJsonObject());
        table.pools.add(pool);

        JsonObject json = table.toJson();
        // The name comes back from the JSON itself, so the fallback given here goes unused.
        CustomLootTable read = CustomLootTable.fromJson(json, "fallback");
        assertEquals("Tower Top", read.name);
        assertEquals(1.5f, read.pools.get(0).bonusRolls);
        // Comparing whole JsonObjects covers everything written, the pool condition included.
        assertEquals(json, read.toJson());
    }

    @Test
    void fromJsonReadsTheShortFormsOtherTablesUse() {
        // rolls and bonus_rolls are plain numbers, the set_name and lore values mix plain text,
        // JSON text and a broken JSON string, and set_count is a single number.
        JsonObject json = JsonParser.parseString("{\"pools\":[{\"rolls\":3,\"bonus_rolls\":2,\"entries\":["
                + "{\"name\":\"minecraft:apple\",\"functions\":[{\"function\":\"minecraft:set_name\",\"name\":\"Plain\"},"
                + "{\"function\":\"minecraft:set_lore\",\"lore\":[\"plain line\",\"{\\\"text\\\":\\\"json line\\\"}\",\"{broken\"]}]},"
                + "{\"name\":\"minecraft:bread\",\"functions\":[{\"function\":\"minecraft:set_name\",\"name\":\"{\\\"text\\\":\\\"Json\\\"}\"},"
                + "{\"function\":\"minecraft:set_count\",\"count\":4}]}"
                + "]}]}").getAsJsonObject();
        CustomLootTable table = CustomLootTable.fromJson(json, "fallback");
        CustomLootTable.LootPool pool = table.pools.get(0);

        assertEquals("fallback", table.name);
        // A single rolls number sets both ends of the range, and the count below works the same
        // way.
        assertEquals(List.of(3, 3), List.of(pool.minRolls, pool.maxRolls));
        assertEquals(2f, pool.bonusRolls);
        assertEquals("Plain", pool.entries.get(0).customName);
        // A lore line given as JSON text is read for its text, while a line that fails to parse is
        // kept as written.
        assertEquals(List.of("plain line", "json line", "{broken"), pool.entries.get(0).lore);
        assertEquals("Json", pool.entries.get(1).customName);
        assertEquals(List.of(4, 4), List.of(pool.entries.get(1).minCount, pool.entries.get(1).maxCount));
    }

    @Test
    void anEntrySurvivesItsOwnFormat() {
        LootPoolEntry entry = fullEntry();
        entry.chance = 0.25f;
        entry.customModelData = 7;
        JsonObject json = entry.toJson();
        // An entry's own format names the item under item, not under the name key that entries use
        // inside table JSON.
        assertEquals("minecraft:bow", json.get("item").getAsString());
        assertEquals(json, LootPoolEntry.fromJson(json).toJson());
        // An empty object reads back as a default entry.
        assertEquals(new LootPoolEntry().toJson(), LootPoolEntry.fromJson(new JsonObject()).toJson());
    }
}
