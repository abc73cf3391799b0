// Stand-in for Minecraft's Component: literal text, or a key looked up in the loaded en_us.json.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

public class Component implements FormattedText {

    /** The loaded language file's texts by key, filled by the start. */
    public static final Map<String, String> LANG = new HashMap<>();

    private final String key;
    private final String literal;
    private final Object[] args;

    private Component(String key, String literal, Object[] args) {
        this.key = key;
        this.literal = literal;
        this.args = args;
    }

    public static Component m_237115_(String key) {
        return new Component(key, null, new Object[0]);
    }

    public static Component m_237110_(String key, Object... args) {
        return new Component(key, null, args);
    }

    public static Component m_237113_(String text) {
        return new Component(null, text, null);
    }

    @Override
    public String getString() {
        return key == null ? literal : String.format(LANG.getOrDefault(key, key), args);
    }

    @Override
    public String toString() {
        return getString();
    }
}
