// Stand-in for Minecraft 26.1: a named tree of saved values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {

    private final Map<String, Object> entries = new LinkedHashMap<>();

    public Object get(String key) {
        return entries.get(key);
    }

    public void put(String key, Object value) {
        entries.put(key, value);
    }

    /** The entries as a plain tree, for a save file. */
    public Map<String, Object> entries() {
        return entries;
    }
}
