/*
 * Holds a named loot table as a list of pools and converts it to and from a chest loot table JSON
 * object. toJson writes the name under an extra __ltc_name key beside the pools, and fromJson
 * reads it back, falling back to a caller-given name when the key is absent. Each LootPool writes
 * its entries inline in loot function form (set_count, set_name, set_lore, set_enchantments,
 * set_nbt) from LootPoolEntry fields. Its fromJson reverses that by scanning each entry's
 * functions by name, and it also accepts bare numbers and string-encoded text components.
 * Conditions pass through as raw JSON objects.
 */
package com.lorvarel.loottablecreator.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class CustomLootTable {

    public String name = "";
    public List<LootPool> pools = new ArrayList<>();

    public CustomLootTable() {}
    public CustomLootTable(String name) { this.name = name; }

    public JsonObject toJson() {
        JsonObject root = new JsonObject();
        // The type is always written as minecraft:chest, and fromJson ignores the type key.
        root.addProperty("type", "minecraft:chest");
        root.addProperty("__ltc_name", name);
        JsonArray poolsArr = new JsonArray();
        for (LootPool pool : pools) poolsArr.add(pool.toJson());
        root.add("pools", poolsArr);
        return root;
    }

    public static CustomLootTable fromJson(JsonObject root, String fallbackName) {
        CustomLootTable table = new CustomLootTable();
        // The stored name wins over fallbackName; e.g. a root without __ltc_name, read with
        // fallbackName "abc", gets the name abc.
        table.name = root.has("__ltc_name") ? root.get("__ltc_name").getAsString() : fallbackName;
        if (root.has("pools")) {
            // Every element must be a JSON object; getAsJsonObject throws on anything else, which
            // ends the whole read.
            root.getAsJsonArray("pools").forEach(p ->
                table.pools.add(LootPool.fromJson(p.getAsJsonObject())));
        }
        return table;
    }

    public static class LootPool {
        /**
         * Defaults give a uniform 1 to 5 rolls and no bonus rolls. A pool read from JSON keeps
         * these when the rolls key is missing or lacks min or max.
         */
        public int minRolls = 1, maxRolls = 5;
        public float bonusRolls = 0f;
        public List<LootPoolEntry> entries = new ArrayList<>();
        /**
         * Stored and written back as given, without inspection.
         */
        public List<JsonObject> conditions = new ArrayList<>();

        public JsonObject toJson() {
            JsonObject obj = new JsonObject();
            JsonObject rolls = new JsonObject();
            rolls.addProperty("type", "minecraft:uniform");
            rolls.addProperty("min", minRolls);
            rolls.addProperty("max", maxRolls);
            obj.add("rolls", rolls);

            // Zero or negative bonus rolls write no bonus_rolls key at all.
            if (bonusRolls > 0) {
                JsonObject br = new JsonObject();
                br.addProperty("type", "minecraft:uniform");
                br.addProperty("min", 0f);
                br.addProperty("max", bonusRolls);
                obj.add("bonus_rolls", br);
            }

            // Entries are written here in loot function form rather than through
            // LootPoolEntry.toJson; only the fields used below appear in this shape.
            JsonArray entries = new JsonArray();
            for (LootPoolEntry e : this.entries) {
                JsonObject eObj = new JsonObject();
                eObj.addProperty("type", "minecraft:item");
                eObj.addProperty("weight", e.weight);
                eObj.addProperty("name", e.itemId);

                JsonArray funcs = new JsonArray();

                // count/amount
                JsonObject setCount = new JsonObject();
                // Written for every entry, even a 1 to 1 count, with the int counts stored as
                // floats. fromJson casts them back, so whole numbers round-trip unchanged.
                setCount.addProperty("function", "minecraft:set_count");
                JsonObject countRange = new JsonObject();
                countRange.addProperty("type", "minecraft:uniform");
                countRange.addProperty("min", (float) e.minCount);
                countRange.addProperty("max", (float) e.maxCount);
                setCount.add("count", countRange);
                funcs.add(setCount);

                // custom name
                if (!e.customName.isEmpty()) {
                    JsonObject setName = new JsonObject();
                    setName.addProperty("function", "minecraft:set_name");
                    JsonObject nameComp = new JsonObject();
                    nameComp.addProperty("text", e.customName);
                    // italic false is written alongside the text; fromJson reads back only the
                    // text.
                    nameComp.addProperty("italic", false);
                    setName.add("name", nameComp);
                    funcs.add(setName);
                }

                // lore (set_lore function)
                if (!e.lore.isEmpty()) {
                    JsonObject setLore = new JsonObject();
                    setLore.addProperty("function", "minecraft:set_lore");
                    JsonArray loreArr = new JsonArray();
                    for (String l : e.lore) {
                        JsonObject loreComp = new JsonObject();
                        loreComp.addProperty("text", l);
                        loreArr.add(loreComp);
                    }
                    setLore.add("lore", loreArr);
                    // replace false is written with the lines; fromJson keeps only each line's
                    // text.
                    setLore.addProperty("replace", false);
                    funcs.add(setLore);
                }

                // enchantments (set_enchantments function)
                if (!e.enchantments.isEmpty()) {
                    // Keyed by enchantment id, so two entries with the same id collapse into one,
                    // and the later level replaces the earlier.
                    JsonObject enchList = new JsonObject();
                    for (LootPoolEntry.EnchantmentEntry ench : e.enchantments) {
                        enchList.addProperty(ench.enchantmentId, ench.level);
                    }
                    JsonObject specificEnch = new JsonObject();
                    specificEnch.addProperty("function", "minecraft:set_enchantments");
                    specificEnch.add("enchantments", enchList);
                    funcs.add(specificEnch);
                }

                // NBT (set_nbt function)
                if (!e.nbtTag.isEmpty()) {
                    JsonObject setNbt = new JsonObject();
                    setNbt.addProperty("function", "minecraft:set_nbt");
                    // The tag is stored as the raw nbtTag string, not parsed.
                    setNbt.addProperty("tag", e.nbtTag);
                    funcs.add(setNbt);
                }

                if (funcs.size() > 0) eObj.add("functions", funcs);
                entries.add(eObj);
            }
            obj.add("entries", entries);

            if (!conditions.isEmpty()) {
                JsonArray conds = new JsonArray();
                // Each stored condition object goes into the array as is.
                conditions.forEach(conds::add);
                obj.add("conditions", conds);
            }
            return obj;
        }

        public static LootPool fromJson(JsonObject obj) {
            LootPool pool = new LootPool();

            // rolls may be a range object or a plain number; a plain 3 sets both min and max to 3,
            // and any other shape keeps the defaults.
            if (obj.has("rolls")) {
                JsonElement rolls = obj.get("rolls");
                if (rolls.isJsonObject()) {
                    JsonObject r = rolls.getAsJsonObject();
                    if (r.has("min")) pool.minRolls = r.get("min").getAsInt();
                    if (r.has("max")) pool.maxRolls = r.get("max").getAsInt();
                } else if (rolls.isJsonPrimitive()) {
                    pool.minRolls = pool.maxRolls = rolls.getAsInt();
                }
            }

            // Bonus rolls are written as a uniform range from 0, so its max is the value; a bare
            // number is read as it stands.
            if (obj.has("bonus_rolls")) {
                JsonElement bonus = obj.get("bonus_rolls");
                if (bonus.isJsonObject() && bonus.getAsJsonObject().has("max")) {
                    pool.bonusRolls = bonus.getAsJsonObject().get("max").getAsFloat();
                } else if (bonus.isJsonPrimitive()) {
                    pool.bonusRolls = bonus.getAsFloat();
                }
            }

            // An entry without a name keeps itemId minecraft:stone, and one without a weight keeps
            // 1, the LootPoolEntry defaults.
            if (obj.has("entries")) {
                obj.getAsJsonArray("entries").forEach(e -> {
                    JsonObject eObj = e.getAsJsonObject();
                    LootPoolEntry entry = new LootPoolEntry();
                    if (eObj.has("name")) entry.itemId = eObj.get("name").getAsString();
                    if (eObj.has("weight")) entry.weight = eObj.get("weight").getAsInt();

                    if (eObj.has("functions")) {
                        eObj.getAsJsonArray("functions").forEach(f -> {
                            JsonObject func = f.getAsJsonObject();
                            // A function object without a function key gets an empty name and
                            // matches none of the branches below, as does any unrecognised
                            // function, so such functions are skipped.
                            String funcName = func.has("function") ? func.get("function").getAsString() : "";

                            // count / amount
                            if (funcName.equals("minecraft:set_count") && func.has("count")) {
                                // A fractional count is cut toward zero by the cast; a bare
                                // number is a fixed count, so min and max take the same value.
                                JsonElement count = func.get("count");
                                if (count.isJsonObject()) {
                                    JsonObject cnt = count.getAsJsonObject();
                                    if (cnt.has("min")) entry.minCount = (int) cnt.get("min").getAsFloat();
                                    if (cnt.has("max")) entry.maxCount = (int) cnt.get("max").getAsFloat();
                                } else if (count.isJsonPrimitive()) {
                                    entry.minCount = entry.maxCount = (int) count.getAsFloat();
                                }
                            }
                            // custom name — handle both string and JSON text component
                            if (funcName.equals("minecraft:set_name") && func.has("name")) {
                                JsonElement nameEl = func.get("name");
                                if (nameEl.isJsonObject()) {
                                    JsonObject nameObj = nameEl.getAsJsonObject();
                                    // A name object without text leaves customName empty.
                                    if (nameObj.has("text")) entry.customName = nameObj.get("text").getAsString();
                                } else if (nameEl.isJsonPrimitive()) {
                                    // name might be a JSON string like {"text":"..."} or plain text
                                    String raw = nameEl.getAsString();
                                    // A string starting with { is tried as JSON; e.g. the string
                                    // {"text":"Blade"} yields Blade. A string that fails to parse,
                                    // is not an object, or lacks text is kept whole.
                                    if (raw.startsWith("{")) {
                                        try {
                                            JsonObject parsed = JsonParser.parseString(raw).getAsJsonObject();
                                            if (parsed.has("text")) entry.customName = parsed.get("text").getAsString();
                                            else entry.customName = raw;
                                        } catch (Exception ex) { entry.customName = raw; }
                                    } else {
                                        entry.customName = raw;
                                    }
                                }
                            }
                            // enchantments (set_enchantments)
                            if (funcName.equals("minecraft:set_enchantments") && func.has("enchantments")) {
                                // Each key becomes an id with its value as the level. Entries are
                                // appended, so several set_enchantments functions add up.
                                func.getAsJsonObject("enchantments").entrySet().forEach(en -> {
                                    LootPoolEntry.EnchantmentEntry ee = new LootPoolEntry.EnchantmentEntry();
                                    ee.enchantmentId = en.getKey();
                                    ee.level = en.getValue().getAsInt();
                                    entry.enchantments.add(ee);
                                });
                            }
                            // NBT
                            if (funcName.equals("minecraft:set_nbt") && func.has("tag")) {
                                // A later set_nbt replaces an earlier one, unlike lore and
                                // enchantments, which append.
                                entry.nbtTag = func.get("tag").getAsString();
                            }
                            // Lore — handle both string and JSON text component
                            if (funcName.equals("minecraft:set_lore") && func.has("lore")) {
                                func.getAsJsonArray("lore").forEach(loreEl -> {
                                    // Object lines without text are dropped, whereas string lines
                                    // are always kept, either parsed or raw.
                                    if (loreEl.isJsonObject()) {
                                        JsonObject loreObj = loreEl.getAsJsonObject();
                                        if (loreObj.has("text"))
                                            entry.lore.add(loreObj.get("text").getAsString());
                                    } else if (loreEl.isJsonPrimitive()) {
                                        String raw = loreEl.getAsString();
                                        if (raw.startsWith("{")) {
                                            try {
                                                JsonObject parsed = JsonParser.parseString(raw).getAsJsonObject();
                                                if (parsed.has("text")) entry.lore.add(parsed.get("text").getAsString());
                                                else entry.lore.add(raw);
                                            } catch (Exception ex) { entry.lore.add(raw); }
                                        } else {
                                            entry.lore.add(raw);
                                        }
                                    }
                                });
                            }
                        });
                    }
                    // An entry is added even when it had no functions, keeping a 1 to 1 count and
                    // empty extras.
                    pool.entries.add(entry);
                });
            }

            if (obj.has("conditions")) {
                // Each condition must be a JSON object; getAsJsonObject throws otherwise.
                obj.getAsJsonArray("conditions").forEach(c ->
                    pool.conditions.add(c.getAsJsonObject()));
            }

            return pool;
        }
    }
}
