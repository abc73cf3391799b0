/*
 * Holds one item drop for a loot pool: item id, weight, count range, a chance value, custom model
 * data, name, lore, NBT string and enchantments. toJson and fromJson use a flat shape of their
 * own, with item, count as a min/max object, bonus_rolls_chance, and enchantments as an id/level
 * array. This differs from the loot function form that CustomLootTable.LootPool writes for the
 * same fields. Optional fields are written only when they differ from their empty or zero
 * defaults, and fromJson restores those defaults when a key is absent, so such values round-trip.
 */
package com.lorvarel.loottablecreator.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class LootPoolEntry {

    public String itemId = "minecraft:stone";
    public int weight = 1;
    public int minCount = 1;
    public int maxCount = 1;
    /**
     * Written and read under the key bonus_rolls_chance in this class's own JSON.
     */
    public float chance = 1.0f;

    /** Enchantments: list of (enchantmentId, level) pairs */
    public List<EnchantmentEntry> enchantments = new ArrayList<>();
    public int customModelData = 0;
    public String customName = "";
    /** Lore lines */
    public List<String> lore = new ArrayList<>();
    /** NBT tag string (for set_nbt function) */
    public String nbtTag = "";

    public LootPoolEntry() {}

    /**
     * Sets only the four core fields; the rest keep their defaults.
     */
    public LootPoolEntry(String itemId, int weight, int minCount, int maxCount) {
        this.itemId = itemId;
        this.weight = weight;
        this.minCount = minCount;
        this.maxCount = maxCount;
    }

    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("item", itemId);
        obj.addProperty("weight", weight);

        JsonObject count = new JsonObject();
        count.addProperty("min", minCount);
        count.addProperty("max", maxCount);
        obj.add("count", count);

        obj.addProperty("bonus_rolls_chance", chance);

        // Zero custom model data and empty strings or lists are omitted, and fromJson leaves the
        // default in place when the key is missing.
        if (customModelData != 0) obj.addProperty("custom_model_data", customModelData);
        if (!customName.isEmpty()) obj.addProperty("custom_name", customName);
        if (!lore.isEmpty()) {
            JsonArray loreArr = new JsonArray();
            lore.forEach(loreArr::add);
            obj.add("lore", loreArr);
        }
        if (!nbtTag.isEmpty()) obj.addProperty("nbt", nbtTag);
        if (!enchantments.isEmpty()) {
            JsonArray enchArr = new JsonArray();
            for (EnchantmentEntry e : enchantments) {
                JsonObject eObj = new JsonObject();
                eObj.addProperty("id", e.enchantmentId);
                eObj.addProperty("level", e.level);
                enchArr.add(eObj);
            }
            obj.add("enchantments", enchArr);
        }

        return obj;
    }

    public static LootPoolEntry fromJson(JsonObject obj) {
        LootPoolEntry entry = new LootPoolEntry();
        if (obj.has("item")) entry.itemId = obj.get("item").getAsString();
        if (obj.has("weight")) entry.weight = obj.get("weight").getAsInt();
        if (obj.has("count")) {
            // count must be an object here; a bare number makes this call fail with an exception.
            JsonObject count = obj.getAsJsonObject("count");
            if (count.has("min")) entry.minCount = count.get("min").getAsInt();
            if (count.has("max")) entry.maxCount = count.get("max").getAsInt();
        }
        if (obj.has("bonus_rolls_chance")) entry.chance = obj.get("bonus_rolls_chance").getAsFloat();
        if (obj.has("custom_model_data")) entry.customModelData = obj.get("custom_model_data").getAsInt();
        if (obj.has("custom_name")) entry.customName = obj.get("custom_name").getAsString();
        if (obj.has("nbt")) entry.nbtTag = obj.get("nbt").getAsString();
        if (obj.has("lore")) {
            // Each lore element is read with getAsString, so lines must be JSON primitives.
            obj.getAsJsonArray("lore").forEach(e -> entry.lore.add(e.getAsString()));
        }
        if (obj.has("enchantments")) {
            obj.getAsJsonArray("enchantments").forEach(e -> {
                JsonObject eObj = e.getAsJsonObject();
                EnchantmentEntry ee = new EnchantmentEntry();
                // A missing id or level falls back to minecraft:sharpness or 1 from
                // EnchantmentEntry.
                if (eObj.has("id")) ee.enchantmentId = eObj.get("id").getAsString();
                if (eObj.has("level")) ee.level = eObj.get("level").getAsInt();
                entry.enchantments.add(ee);
            });
        }
        return entry;
    }

    /**
     * One enchantment id with its level; these defaults apply wherever fromJson finds a key
     * missing.
     */
    public static class EnchantmentEntry {
        public String enchantmentId = "minecraft:sharpness";
        public int level = 1;
    }
}
