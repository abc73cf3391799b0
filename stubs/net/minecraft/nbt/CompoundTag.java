// Stand-in for Minecraft's CompoundTag: named strings, numbers and compounds, written as SNBT with sorted keys.
package net.minecraft.nbt;

import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

public class CompoundTag implements Tag {

    private final Map<String, Object> values = new TreeMap<>();

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void m_128365_(String key, Tag value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public void m_128473_(String key) {
        values.remove(key);
    }

    public long m_128454_(String key) {
        return values.get(key) instanceof Number n ? n.longValue() : 0L;
    }

    public boolean m_128456_() {
        return values.isEmpty();
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof CompoundTag tag ? tag.copy() : value));
        return copy;
    }

    /** Puts a copy of each of the other's values in, over this one's. */
    public void merge(CompoundTag other) {
        // Nested compounds are replaced whole; Minecraft merges them key by key.
        values.putAll(other.copy().values);
    }

    @Override
    public String toString() {
        StringJoiner snbt = new StringJoiner(",", "{", "}");
        // Keys go unquoted and strings in double quotes; Minecraft quotes unusual keys and
        // single-quotes strings holding a double quote.
        values.forEach((key, value) -> snbt.add(key + ":" + (value instanceof String s
                ? "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
                : value instanceof Long l ? l + "L" : value)));
        return snbt.toString();
    }
}
